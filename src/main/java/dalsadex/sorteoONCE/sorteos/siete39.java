/*
 * Shows the draw passed in the launching intent (date, winning numbers, reintegro). When the
 * intent also carries a "url" extra, it fetches a previous result from the web site to fill a
 * second block of views. The fetch runs in two chained background threads. getBeforeData downloads
 * the page named by that extra and pulls a link from it; getExtraData downloads the linked page,
 * scrapes fecha, numero and serie into fields, and posts refreshData to the UI thread. Those three
 * fields are the state shared between the worker threads and the UI thread. Caught network, parse
 * and index errors are only printed or ignored, so the second block keeps its layout contents.
 */
package dalsadex.sorteoONCE.sorteos;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dalsadex.sorteoONCE.R;
import dalsadex.sorteoONCE.baseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

/**
 * Subclasses can change the prefix put before the scraped last figure by overriding etiquetaSerie.
 */
public class siete39 extends baseActivity {
	
	/**
	 * XPath for the block on the first page whose second direct child element holds the link to
	 * the next page to fetch.
	 */
	private static final String node_before = "//div[@class='intcont']";
	/**
	 * XPath for the result block on the linked page; getExtraData reads its direct children by
	 * position.
	 */
	private static final String node_extras = "//div[@class='escrutinio']";
	
	private AdView adView;
    /**
     * Base address; extraURL and the scraped href are both appended to it unchanged, so both must
     * be paths relative to it.
     */
    private static final String new_option_url = "https://www.juegosonce.com/";
    /**
     * Path from the intent's "url" extra; null means no previous result is fetched.
     */
    private String extraURL;
    /**
     * These three are written by getExtraData on a worker thread and read by refreshData on the UI
     * thread, with runOnUiThread as the handoff.
     */
    private String fecha;
    private String numero;
    private String serie;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The banner is built in code and appended as the last child of mainLayout, after the
		// views the layout already holds.
		adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	
	    LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
	    layout.addView(adView);
		
	    // Requests from the emulator and from the devices listed here are marked as test requests.
	    AdRequest.Builder request = new AdRequest.Builder();
	    request.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
	    request.addTestDevice("74895181135B3D8BC698CE664F595C78");
	    request.addTestDevice("CBAB27FF03D98FAA188263D5ED7709C4");
	    request.addTestDevice("5DB984C3644B025F9E5F27485CAD069F");
	    request.addTestDevice("4C42BCD8403ED56BEEB08AC0F702D3AE");
	    request.addTestDevice("4F5ED8334066AA248A57C46D7DD88D5F");
	    request.addTestDevice("76D14B8535203AD57621D3F731691019");
	    adView.loadAd(request.build());

	    // These locals shadow the fields of the same names; the fields are only set later by
	    // getExtraData.
	    TextView fecha = (TextView) findViewById(R.id.text_fecha);
		// The intent is expected to carry the extras fecha, numero and reintegro.
		fecha.setText(getIntent().getExtras().getString("fecha"));
		
		TextView label_numero = (TextView) findViewById(R.id.label_numero);
		label_numero.setText("Números ganadores");
		
		TextView numero = (TextView) findViewById(R.id.text_numero);
		numero.setText(getIntent().getExtras().getString("numero"));
		numero.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		
		TextView label_serie = (TextView) findViewById(R.id.label_serie);
		label_serie.setText("Reintegro");
		// GONE collapses the label's space, while the INVISIBLE views below keep theirs.
		label_serie.setVisibility(View.GONE);
		
		TextView serie = (TextView) findViewById(R.id.text_serie);
		serie.setText(getIntent().getExtras().getString("reintegro"));

		TextView masserie = (TextView) findViewById(R.id.text_masserie);
		masserie.setVisibility(View.INVISIBLE);
		
		TextView label_masserie = (TextView) findViewById(R.id.label_masserie);
		label_masserie.setVisibility(View.INVISIBLE);

        TextView label_serie2 = (TextView) findViewById(R.id.label_serie2);
        label_serie2.setVisibility(View.GONE);

        extraURL = getIntent().getExtras().getString("url");
        // Without a "url" extra no thread starts and the second block keeps the layout's contents.
        if(extraURL!=null){
            // Network access runs off the UI thread because Android refuses it on the main thread.
            Thread getBefore = new Thread() {
                public void run() {
                    getBeforeData();
                }
            };
            getBefore.start();
        }


	}

    /**
     * Downloads base plus extraURL and cleans it into a tag tree. It takes the href of the second
     * direct child of the first intcont div and hands it to getExtraData on a new thread. Nothing
     * more happens if no such div exists.
     */
    private void getBeforeData(){
        try {

            HtmlCleaner cleaner = new HtmlCleaner();
            CleanerProperties props = cleaner.getProperties();

            // These options let the cleaner accept markup inside attribute values and multi-word
            // attributes, decode character references to Unicode and drop comments.
            props.setAllowHtmlInsideAttributes(true);
            props.setAllowMultiWordAttributes(true);
            props.setRecognizeUnicodeChars(true);
            props.setOmitComments(true);

            URL url = new URL(new_option_url + extraURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            // The reader uses the platform default charset; clean consumes the whole body before
            // the reader is closed.
            InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
            TagNode node = cleaner.clean( isReader );

            isReader.close();

            Object[] info_before = node.evaluateXPath(node_before);
            if(info_before.length > 0){
                TagNode divSorteo = (TagNode)info_before[0];
                // getAllElements(false) returns only direct child elements, so the indices count
                // children, not descendants.
                TagNode[] tds = divSorteo.getAllElements(false);

                // With fewer than two children this throws ArrayIndexOutOfBoundsException, which
                // the last catch prints.
                final String infoBefore = tds[1].getAttributeByName("href");

                // infoBefore is final so the anonymous thread can capture it.
                Thread getExtras = new Thread() {
                    public void run() {
                        getExtraData(infoBefore);
                    }
                };
                getExtras.start();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XPatherException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads base plus urlData and finds the first escrutinio div. It reads that div's direct
     * children by position: child 0's second child gives the date, child 2's children give the
     * numbers, and child 4 gives the last figure. Only on success is refreshData posted to the UI
     * thread.
     */
    private void getExtraData(String urlData){
        try {

            HtmlCleaner cleaner = new HtmlCleaner();
            CleanerProperties props = cleaner.getProperties();

            props.setAllowHtmlInsideAttributes(true);
            props.setAllowMultiWordAttributes(true);
            props.setRecognizeUnicodeChars(true);
            props.setOmitComments(true);

            URL url = new URL(new_option_url + urlData);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
            TagNode node = cleaner.clean( isReader );

            isReader.close();

            Object[] info_extras = node.evaluateXPath(node_extras);

            if(info_extras.length > 0){
                TagNode divSorteo = (TagNode)info_extras[0];
                TagNode[] tds = divSorteo.getAllElements(false);

                // Any exception from a missing child here is swallowed before refreshData is
                // posted, so partial results are never shown.
                try{
                    TagNode[] premios = tds[0].getAllElements(false);
                    fecha = premios[1].getText().toString();

                    // Reset before appending, so each number is followed by one space; li texts 3,
                    // 5, 7 give "3 5 7 " with a trailing space.
                    numero = "";
                    TagNode[] lis_number = tds[2].getAllElements(false);
                    for(TagNode li : lis_number){
                        numero += li.getText().toString() + " ";
                    }

                    // All whitespace is stripped from the figure before the prefix is added; a
                    // cell text " 4\n" becomes "Reintegro 4" with the default prefix.
                    serie = etiquetaSerie() + tds[4].getText().toString().replaceAll("\\s+","");

                    // Views may only be touched on the UI thread, so the update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    });

                }catch (Exception e){
                    // unexpected page structure: the extra results are not shown
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XPatherException e) {
            e.printStackTrace();
        }
    }

    /**
     * The word shown before the previous draw's last figure: the reintegro here, the serie on the
     * cupón screens.
     */
    protected String etiquetaSerie() {
        return "Reintegro ";
    }

    /**
     * Copies the scraped fields into the second block of views. It must run on the UI thread,
     * which the runOnUiThread call in getExtraData provides.
     */
    public void refreshData(){
        TextView fecha2 = (TextView) findViewById(R.id.text_fecha2);
        fecha2.setText(fecha);

        TextView numero2 = (TextView) findViewById(R.id.text_numero2);
        numero2.setText(numero);
        numero2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        TextView serie2 = (TextView) findViewById(R.id.text_serie2);
        serie2.setText(serie);

        TextView label_numero2 = (TextView) findViewById(R.id.label_numero2);
        label_numero2.setText("Números ganadores");
    }
    
	/**
	 * The banner pauses before the activity does, resumes after it, and is destroyed before the
	 * activity is torn down.
	 */
	@Override
	public void onPause() {
	   adView.pause();
	   super.onPause();
	}

	@Override
	public void onResume() {
	   super.onResume();
	   adView.resume();
	}

	@Override
	protected void onDestroy() {
	   adView.destroy();
	   super.onDestroy();
	}
}
