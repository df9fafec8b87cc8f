/*
 * Downloads one month of draw results for the type, month and year chosen in anteriores, parses
 * the HTML and lists each draw as a row that expands to show its numbers. onCreate builds the URL
 * from the intent extras, shows a progress dialog and starts a worker thread running run().
 * getData fetches and cleans the page and selects the draw blocks with the XPath for the chosen
 * type. run then posts message 0, and handler calls poner_daticos on the UI thread to fill fechas
 * and datos, which SpeechListAdapter reads by position. fechas, datos and info_cupo are written on
 * the worker thread and read on the UI thread.
 */
package dalsadex.sorteoONCE.anteriores;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dalsadex.sorteoONCE.ONCEApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class sorteos_param extends ListActivity implements Runnable{
	private final static String URL_BASE="https://www.juegosonce.es/historico-resultados-";
	/**
	 * Both arrays hold 32 slots, matching mExpanded and the adapter's row count; each starts as ""
	 * and is appended to, so unused rows show blank.
	 */
	private String[] datos={"","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","",""};
	private String[] fechas={"","","","","","","","","","","","","","","","","","","","","","","","","","","","","","","",""};
	private final static String[] tipos={"cupones-once-","7-39-once-","superonce-","eurojackpot-","triplex-once-"};
	private final static String[] mes={"enero-","febrero-","marzo-","abril-","mayo-","junio-","julio-","agosto-","septiembre-","octubre-","noviembre-","diciembre-"};
	private final static String[] anio={"2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000","1999","1998","1997","1996"};
	/**
	 * Indexed by tipo in parallel with tipos; types 0 and 4 use the same selector and are told
	 * apart later in poner_daticos.
	 */
	private final static String[] rutas={"//div[@class='intcont']","//div[@class='s39']","//div[@class='s11']","//div[@class='ej']","//div[@class='intcont']"};
	private String option_url;
	private HtmlCleaner cleaner;
	private Object[] info_cupo;
	private ProgressDialog dialogCarga = null;
	private static TagNode node; 
	private Thread thread;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		( (ONCEApplication) getApplication()).setCurrentActivity(this);
		( (ONCEApplication) getApplication()).initAdRequest();
		setListAdapter(new SpeechListAdapter(this));
		// inicializacion de variables
		option_url=URL_BASE+tipos[getIntent().getExtras().getInt("tipo")]+mes[getIntent().getExtras().getInt("mes")]+anio[getIntent().getExtras().getInt("ano")];
		option_url=option_url+"?mes="+(getIntent().getExtras().getInt("mes")+1)+"&anio="+anio[getIntent().getExtras().getInt("ano")];
		// Indeterminate dialog; it is dismissed in run() after the fetch, or earlier in a getData
		// catch.
		dialogCarga =ProgressDialog.show(this, "Información", "Conectando con el servidor de datos",	true);
		thread=new Thread(this);
		thread.start();	
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		( (SpeechListAdapter) getListAdapter()).toggle(position);
	}

	public void run(){
		// Runs on the worker thread. Message 0 is sent even after a failure; poner_daticos then
		// finds info_cupo still null and returns, so only the error dialog from message 1 or 2
		// shows.
		getData();
		handler.sendEmptyMessage(0);
		if (dialogCarga!=null) {dialogCarga.dismiss();}
	}
	// funcion para sacar los datos de la ONCE
	public void getData(){
		try{
			cleaner = new HtmlCleaner();
			CleanerProperties props = cleaner.getProperties();

			// Lenient parsing settings so malformed markup still yields a tree, and HTML comments
			// are dropped so they do not appear among children when the tree is walked.
			props.setAllowHtmlInsideAttributes(true);
			props.setAllowMultiWordAttributes(true);
			props.setRecognizeUnicodeChars(true);
			props.setOmitComments(true);
			URL url=new URL(option_url);
			URLConnection conn = url.openConnection() ;
			InputStream input=conn.getInputStream();
			node = cleaner.clean(input);
			input.close();
			// Result is an array of matching TagNodes; an empty array (no block on the page) leads
			// poner_daticos to its "check the dates" alert.
			info_cupo = node.evaluateXPath(rutas[getIntent().getExtras().getInt("tipo")]);
		}
		catch(MalformedURLException e){
			e.printStackTrace();
			handler.sendEmptyMessage(2);
			if (dialogCarga!=null){dialogCarga.dismiss();}
		}
		catch(IOException e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
			if (dialogCarga!=null){dialogCarga.dismiss();}
		}
		catch(XPatherException e){
			e.printStackTrace();
			handler.sendEmptyMessage(2);
			if (dialogCarga!=null){dialogCarga.dismiss();}
		}
	}

	// imprimir resultados
	private void poner_daticos(){
		// la descarga fallo y ya se ha avisado al usuario
		if(info_cupo==null){
			return;
		}
		if(info_cupo.length>0){
			// Cupón layout: only the second match (index 1) is read. Each direct div child whose
			// first element is not an aside is one draw. j counts finished draws, so rows stay
			// packed even when children are skipped.
			if (getIntent().getExtras().getInt("tipo") == 0){
				TagNode[] info=((TagNode)info_cupo[1]).getAllElements(false);
				int j=0;
				for (int i=0; i<info.length;i++){
					TagNode[] infocupo= info[i].getAllElements(false); 
					if(info[i].getName().equals("div") && !infocupo[0].getName().equals("aside")){
						for (Object child: infocupo[0].getChildren()){				
							if(child instanceof TagNode){
								// For an element child, its first child's text is used; for a bare
								// text child, its trimmed text. Pieces are joined with spaces.
								fechas[j] += ((TagNode) child).getChildren().get(0).toString()+" ";
							}
							else fechas[j] += child.toString().trim()+" ";
						}
						TagNode[] datos_nodos=infocupo[1].getAllElements(false);
						datos[j] += datos_nodos[0].getChildren().get(0).toString()+": ";
						for (TagNode child: (datos_nodos[2].getAllElements(false))){
							datos[j] += child.getChildren().get(0).toString()+"";
						}
						// If the draw lacks the fourth or fifth element, the catch blanks both
						// slots at j and leaves j unchanged, so the next draw overwrites that row.
						try {
							datos[j] += "\n"+datos_nodos[3].getChildren().get(0).toString()+" ";
							for (TagNode child: (datos_nodos[4].getAllElements(false))){
								// Spaces are removed from each piece so the digits join into one
								// number.
								datos[j] += child.getChildren().get(0).toString().replace(" ","");
							}
							j++;
						}
						catch(Throwable e){
							e.printStackTrace();
							fechas[j] = "";
							datos[j] = "";
						}
					}	
				}
			}
			// 7/39 layout: every match is one draw and fills row i. The second element holds a
			// label, a list, a second label and a second list, written as two lines.
			if (getIntent().getExtras().getInt("tipo") == 1){
				for (int i = 0; i < info_cupo.length; i++) {
					TagNode[] infocupo = ((TagNode) info_cupo[i]).getAllElements(false);
					for (Object child : infocupo[0].getChildren()) {
						if (child instanceof TagNode) {
							fechas[i] += ((TagNode) child).getChildren().get(0).toString()+" ";
						} else
							fechas[i] += child.toString().trim()+" ";
					}
					TagNode[] datos_nodos=infocupo[1].getAllElements(false);
					datos[i] += datos_nodos[0].getChildren().get(0).toString()+" ";
					for (TagNode child: (datos_nodos[1].getAllElements(false))){
						datos[i] += child.getChildren().get(0).toString()+" ";
					}
					datos[i] += "\n"+datos_nodos[2].getChildren().get(0).toString()+" ";
					for (TagNode child: (datos_nodos[3].getAllElements(false))){
						datos[i] += child.getChildren().get(0).toString()+" ";
					}
				}
			}
			if (getIntent().getExtras().getInt("tipo") == 2){
				for (int i = 0; i < info_cupo.length; i++) {
					TagNode[] infocupo = ((TagNode) info_cupo[i]).getAllElements(false);
					// Types 2 and 3 reset fechas[i] to "" before appending; datos[i] is appended
					// to its initial "" as in the other types.
					fechas[i] = "";
					for (Object child : infocupo[0].getChildren()) {
						if (child instanceof TagNode) {
							fechas[i] += ((TagNode) child).getChildren().get(0).toString()+" ";
						} else
							fechas[i] += child.toString().trim()+" ";
					}
					TagNode[] datos_nodos=infocupo[1].getAllElements(false);
					datos[i] += datos_nodos[0].getChildren().get(0).toString()+" ";
					for (TagNode child: (datos_nodos[1].getAllElements(false))){
						datos[i] += child.getChildren().get(0).toString()+" ";
					}
				}
			}
			if (getIntent().getExtras().getInt("tipo") == 3){
				for (int i = 0; i < info_cupo.length; i++) {
					TagNode[] infocupo = ((TagNode) info_cupo[i]).getAllElements(false);
					fechas[i] = "";
					for (Object child : infocupo[0].getChildren()) {
						if (child instanceof TagNode) {
							fechas[i] += ((TagNode) child).getChildren().get(0).toString()+" ";
						} else
							fechas[i] += child.toString().trim()+" ";
					}
					TagNode[] datos_nodos=infocupo[1].getAllElements(false);
					// Here the labels come from the text of the label node's first child element,
					// each followed by ": ".
					datos[i] += datos_nodos[0].getAllElements(false)[0].getText().toString()+": ";
					for (TagNode child: (datos_nodos[1].getAllElements(false))){
						datos[i] += child.getChildren().get(0).toString()+" ";
					}
					datos[i] += datos_nodos[2].getAllElements(false)[0].getText().toString()+": ";
					for (TagNode child: (datos_nodos[3].getAllElements(false))){
						datos[i] += child.getChildren().get(0).toString()+" ";
					}
				}
			}
			if(getIntent().getExtras().getInt("tipo") == 4){
				// Triplex layout: draws are the children of the first child element of the first
				// match.
				TagNode[] infocupo= ((TagNode)info_cupo[0]).getAllElements(false)[0].getAllElements(false);
				int j=0;
				for (int i=0; i<infocupo.length;i++){
					TagNode nodo = infocupo[i];
					try{
						// Only div children with class "Triplex" count. A child without a class
						// attribute makes the equals call throw, and the catch skips it without
						// advancing j.
						if (nodo.getName().equals("div") && nodo.getAttributeByName("class").equals("Triplex")){
							TagNode[] nodos= nodo.getAllElements(false);
							// Both texts are split on runs of whitespace and token 0 is dropped.
							// The date is tokens 1–4 joined by single spaces and the result is
							// token 1 alone; fewer tokens throws and the row is skipped.
							String[] fecha= nodos[0].getText().toString().split("\\s+");
							String[] dato= nodos[1].getText().toString().split("\\s+");
							fechas[j]=fecha[1]+" "+fecha[2]+" "+fecha[3]+" "+fecha[4];
							datos[j]=dato[1];
							j++;
						}
					}
					catch (Throwable e){
						e.printStackTrace();
					}
				}
			}
		}
		else{
			// An empty match means the page had no block for that month; pressing Aceptar closes
			// the activity.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Aviso");
			alertDialog.setMessage("Error: Revise los datos en ese intervalo temporal.\n Si son correctos probablemente el servidor de datos no este operativo en estos momentos.\n Int\ufffdntelo de nuevo en unos minutos.");
			alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
						finish();
					}
					catch(Throwable e){
						e.printStackTrace();
					}
				}});
			alertDialog.show(); 
		}
	}

	/** Nested class that encapsulate the 'speech' dialog */
	private class SpeechView extends LinearLayout {
		private TextView mTitle;
		private TextView mDialogue;
		/**
		 * Title at size 18 and results at size 28; the results view is GONE unless expanded, so a
		 * collapsed row shows only its date.
		 */
		public SpeechView(Context context, String title, String dialogue, boolean expanded) {
			super(context);
			this.setOrientation(VERTICAL);
			// Here we build the child views in code. They could also have
			// been specified in an XML file.
			mTitle = new TextView(context);
			mTitle.setText(title);
			addView(mTitle, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mTitle.setTextSize(18);
			mTitle.setPadding(10,10,10,10);
			mDialogue = new TextView(context);
			mDialogue.setText(dialogue);
			addView(mDialogue, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mDialogue.setTextSize(28);
			mDialogue.setVisibility( expanded ? VISIBLE : GONE );
		}

		/**
		 * Convenience method to set the title of a SpeechView
		 */
		public void setTitle(String title) {
			mTitle.setText(title);
		}

		/**
		 * Convenience method to set the dialogue of a SpeechView
		 */
		public void setDialogue(String words) {
			mDialogue.setText(words);
		}

		/**
		 * Convenience method to expand or hide the dialogue
		 */
		public void setExpanded(boolean expanded) {  
			mDialogue.setVisibility( expanded ? VISIBLE : GONE ); // show the Dialogue
		}

	}
	/** Adapter that shows each draw's date as the title and its results as the dialogue */
	private class SpeechListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * 32 flags, matching the data arrays; every row starts collapsed.
		 */
		private boolean[] mExpanded = { false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false }; // holds what items are expanded

		public SpeechListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			// Always 32 rows, however many draws were parsed.
			return fechas.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechView sv;
			// Recycled rows are updated in place, so their title, text and expanded state must all
			// be reset for the new position.
			if( convertView == null ) {
				sv = new SpeechView(mContext, fechas[position], datos[position], mExpanded[position] );
			} else {
				sv = (SpeechView)convertView;
				sv.setTitle(fechas[position]);
				sv.setDialogue(datos[position]);
				sv.setExpanded( mExpanded[position] );
			}
			return sv;
		}
		/** Switch the state of the view at the position */
		public void toggle(int position) {  
			// notifyDataSetChanged makes getView run again, which applies the new visibility.
			mExpanded[position] = !mExpanded[position];
			this.notifyDataSetChanged();
		}
	}
	// esto de pegar implica tiempo de espera para que se descargue
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After parsing, row 0 is toggled twice: its state ends unchanged, but each call runs
			// notifyDataSetChanged, so the list redraws with the filled arrays.
			switch (msg.what) {
			case 0:
				poner_daticos();
				((SpeechListAdapter)getListAdapter()).toggle(0);
				((SpeechListAdapter)getListAdapter()).toggle(0);
				break;
			// 1 comes from an IOException; 2 from a malformed URL or an XPath error. Both show the
			// same dialog.
			case 1:
				mensaje1();
				break;
			case 2:
				mensaje1();
				break;
			}
		}
	};
	// Diálogos
	private void mensaje1(){
		// The dialog only informs: Aceptar has no listener, so the activity stays open with its
		// blank rows.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);alertDialog.setTitle("Aviso");alertDialog.setMessage("No ha sido posible contactar con el servidor de datos.");
		alertDialog.setPositiveButton("Aceptar", null);alertDialog.show();
	}

}
