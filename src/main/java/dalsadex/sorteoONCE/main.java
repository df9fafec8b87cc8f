/*
 * Fetches the lottery results home page on a worker thread, parses it with HtmlCleaner and XPath,
 * and shows each draw in its own tab. onCreate starts a thread whose run() calls getData().
 * getData() downloads and cleans the page, then hands the results section to processData(), which
 * fills the per-draw String fields. run() then posts message 0 to the handler, and tabData()
 * builds the tabs on the main thread, passing those fields as intent extras. The worker thread
 * writes the fields and the main thread reads them, so tabData() must run only after processData()
 * has finished, which the message order ensures.
 */
package dalsadex.sorteoONCE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import dalsadex.sorteoONCE.anteriores.anteriores;
import dalsadex.sorteoONCE.sorteos.cuponazo;
import dalsadex.sorteoONCE.sorteos.eurojackpot;
import dalsadex.sorteoONCE.sorteos.extraordinario;
import dalsadex.sorteoONCE.sorteos.findesemana;
import dalsadex.sorteoONCE.sorteos.ordinario;
import dalsadex.sorteoONCE.sorteos.siete39;
import dalsadex.sorteoONCE.sorteos.super11;
import dalsadex.sorteoONCE.sorteos.triplex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class main extends TabActivity implements Runnable
{
    private static final String option_url = "http://www.juegosonce.com/wmx/dicadi/pub/index.cfm";
    private static final String node_webView = "//div[@class='contentInfo2 a12']";
    private static final String new_option_url = "https://www.juegosonce.com/";
    private static final String new_node_base = "//section[@class='cont resultadoshome']";
    private static final String new_node_extra = "//div[@class='dest1 extra madre']";
    private static final String node_banners = "//div[@class='banners']";
    /**
     * Holds the most recently cleaned page tree. It is static, so it is shared by every instance,
     * and each call to getData() overwrites it.
     */
    private static TagNode node;

    private ProgressDialog dialogCarga;
    public HtmlCleaner cleaner;
    /**
     * One intent per tab. They are created in tabData() and carry the values parsed for that draw.
     */
    public Intent iextra,iordi,icupo,ifinde,isiete,itriple,ieuro,isuper;


    /**
     * True while the worker fetches the home page. Only run() clears it.
     */
    public boolean cargando;

    //INFO TO ORDINARIO
    private String ordi_dia, ordi_number, ordi_paga;

    // INFO TO CUPONAZO
    private String cupo_dia, cupo_number, cupo_serie, cupo_url_Extra;


    // INFO TO SERZ FINDE
    private String finde_dia, finde_number, finde_serie, finde_url_Extra;


    // INFO TO EUROPEAN JACKPOD
    private String euro_dia, euro_numbers, euro_soles;



    // INFO TO 7/39
    private String siete_dia, siete_numbers, siete_reint, siete_url_Extra;


    // INFO TO SUPER
    private String super_dia, super_numbers;

    // INFO TO TRIPLEX
    private String triplex_dia, triplex_number;





    /**
     * Runs on the main thread. The network work is handed to run() so the UI is not blocked while
     * the page downloads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        ((ONCEApplication)this.getApplication()).setCurrentActivity(this);
        ((ONCEApplication)this.getApplication()).initAdRequest();

        // The last two arguments make the dialog indeterminate and cancelable, so the back key can
        // close it before the data arrives.
        dialogCarga = ProgressDialog.show(main.this, "Información", "Conectando con el servidor de datos", true, true);
        //Mientras se obtengan los datos se mostrara la ventana de espera hasta que se redirija por ella misma al TAB Principal


        cargando=true;

            //Thread Handler:
            Thread thread = new Thread(this); // Implementamos run (Manejador de Thread)
            // From here, run() executes on the worker thread, while onCreate returns immediately.
            thread.start();

        // The loading dialog stays up until run() dismisses it. The handler's message 0 then
        // builds the tabs on the main thread.




    }

    /**
     * Downloads the home page and cleans it into a TagNode tree. If the results section is
     * present, it passes that section to processData(), telling it whether the extraordinary-draw
     * block is also on the page. Connection and XPath failures are reported through the handler,
     * and a malformed URL is only printed.
     */
    private void getData(){ // getData es el Método que obtiene los datos desde URL

        try{
            cleaner = new HtmlCleaner();
            CleanerProperties props = cleaner.getProperties();

            // These cleaner options let loosely written markup survive cleaning, turn character
            // entities into Unicode characters, and drop HTML comments so they never show up as
            // child elements.
            props.setAllowHtmlInsideAttributes(true);
            props.setAllowMultiWordAttributes(true);
            props.setRecognizeUnicodeChars(true);
            props.setOmitComments(true);


            URL url= new URL(new_option_url);
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);

            // The reader uses the platform default charset because none is passed.
            InputStreamReader isReader  = new InputStreamReader(conn.getInputStream());
            node = cleaner.clean(isReader);
            isReader.close();

            // Only the first match of the base section is used later. The extra lookup is used
            // only for its count: any match shifts the block positions that processData() reads.
            Object[] info_sorteos = node.evaluateXPath(new_node_base);
            int isExtra = node.evaluateXPath(new_node_extra).length;

            // When the section is missing, processData() is skipped without any warning. All the
            // draw fields stay null, and the tabs are still built with empty extras.
            if(info_sorteos.length>0){

                processData(info_sorteos, (isExtra>0) );
            }



        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

            // Error en la Conexión
            e.printStackTrace();

            // After this error message, run() continues and also sends message 0, so the tabs are
            // still created, but without data.
            handler.sendEmptyMessage(1);
            dialogCarga.dismiss();

        } catch (XPatherException e) {

            // Error al obtener los nodos con la información
            e.printStackTrace();
            // The same applies here: message 2 is followed by run()'s message 0, so both the
            // warning and the empty tabs appear.
            handler.sendEmptyMessage(2);
            dialogCarga.dismiss();
        }


    }

    //*****************

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The item ids 1 and 2 given here are the values that onOptionsItemSelected switches on.
        menu.add(0, 1, 1, "Sorteos Anteriores");
        menu.add(0, 2, 1, "Aviso");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent anteriores;

        // Any other id falls through the switch and is still reported as handled by returning
        // true.
        switch(item.getItemId())
        {
            case 1:
                anteriores = new Intent(this, anteriores.class);
                startActivity(anteriores);
                break;
            case 2:
                AlertDialog.Builder msg = new AlertDialog.Builder(this);
                msg.setTitle("Aviso");
                msg.setMessage("Los datos mostrados en esta aplicación son provisionales.\n" +
                        "Para confirmalos consultar las listas oficiales de la ONCE.");
                msg.setPositiveButton("Aceptar", null);
                msg.show();
                break;
        }
        return true;
    }

    // FUNCION DE CONSULTA EN OTRO HILO: Usando handler
    @Override
    public void run() {
        // getData() runs fully on this thread, including processData(). The fields are therefore
        // complete before message 0 asks the main thread to read them.
        getData();
        cargando=false;

        handler.sendEmptyMessage(0);
        dialogCarga.dismiss();

    }

    //*************************************************************************

    // ESTRUCTURA PRINCIPAL DE DATOS EN TABS
    private void tabData() //Para crear múltiples pestañas(Structura general de la App)
    {
        // The tabs are added in call order, and that order is the order shown on screen.
        TabHost tabHost = getTabHost();

        //******* DATOS AL EXTRAORDINARIO
        iextra = new Intent(this, extraordinario.class);

        // This tab gets no extras. Its activity receives only the class to start.
        tabHost.addTab(tabHost.newTabSpec("tab7").setIndicator("Extraordinario", getResources().getDrawable(R.drawable.logito)).setContent(iextra));

        //******* DATOS ALORDINARIO
        iordi = new Intent(this, ordinario.class);
        // Each tab uses fecha for the draw date and numero for the result, plus draw-specific keys
        // such as serie, url, reintegro or soles. The values can be null when their parse block
        // failed.
        iordi.putExtra("fecha", ordi_dia);
        iordi.putExtra("numero", ordi_number);
        iordi.putExtra("serie", ordi_paga);

        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Ordinario", getResources().getDrawable(R.drawable.logito)).setContent(iordi));

        //******** DATOS AL CUPONAZO
        icupo = new Intent(this, cuponazo.class);
        icupo.putExtra("fecha", cupo_dia);
        icupo.putExtra("numero", cupo_number);
        icupo.putExtra("serie", cupo_serie);
        icupo.putExtra("url", cupo_url_Extra);

        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("Cuponazo", getResources().getDrawable(R.drawable.logito)).setContent(icupo));

        //******** DATOS A SERZ FIN DE SEMANA
        ifinde = new Intent(this, findesemana.class);
        ifinde.putExtra("fecha", finde_dia);
        ifinde.putExtra("numero", finde_number);
        ifinde.putExtra("serie", finde_serie);
        ifinde.putExtra("url", finde_url_Extra);

        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Fin de semana", getResources().getDrawable(R.drawable.logito)).setContent(ifinde));

        //********* DATOS A 7/39
        isiete = new Intent(this, siete39.class);
        isiete.putExtra("fecha", siete_dia);
        isiete.putExtra("numero", siete_numbers);
        isiete.putExtra("reintegro", siete_reint);
        isiete.putExtra("url", siete_url_Extra);

        // 7/39, Super 11, EuroJackPot and Triplex use their own icons. The other tabs share
        // logito.
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("7/39", getResources().getDrawable(R.drawable.logito739)).setContent(isiete));

        //********** DATOS A SUPER11
        isuper = new Intent(this, super11.class);
        isuper.putExtra("fecha", super_dia);
        isuper.putExtra("numero", super_numbers);

        tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("Super 11", getResources().getDrawable(R.drawable.logitosuper11)).setContent(isuper));

        //************ DATOS AL EJ
        ieuro = new Intent(this, eurojackpot.class);
        ieuro.putExtra("fecha", euro_dia);
        ieuro.putExtra("numero", euro_numbers);
        ieuro.putExtra("soles", euro_soles);

        tabHost.addTab(tabHost.newTabSpec("tab6").setIndicator("EuroJackPot", getResources().getDrawable(R.drawable.logitoeuro)).setContent(ieuro));

        //************* DATOS A TRIPLEX
        itriple = new Intent(this, triplex.class);
        itriple.putExtra("fecha", triplex_dia);
        itriple.putExtra("numero", triplex_number);

        tabHost.addTab(tabHost.newTabSpec("tab7").setIndicator("Triplex", getResources().getDrawable(R.drawable.logitotriple)).setContent(itriple));

    }

    //*************************************************************************

    /**
     * @param info_sorteos Nodo donde se encuentran los datos de los Sorteos.
     */
    private void processData( Object[] info_sorteos, Boolean extra) {

        // These hold the children of three consecutive result blocks. first covers the Ordinario,
        // Cuponazo and fin de semana cards, second covers EuroJackPot, 7/39 and Triplex, and
        // third[2] holds Super 11.
        TagNode[] first = null;
        TagNode[] second = null;
        TagNode[] third = null;

        // If this lookup fails, first, second and third stay null. Every block below then throws
        // and is caught, and each of the seven sends message 3, so up to seven identical warnings
        // can appear.
        try {// SI EXTRA
            TagNode infosorteos = (TagNode) info_sorteos[0];
            TagNode[] bloques = infosorteos.getAllElements(false);

            // When the extraordinary block is on the page, it takes a slot ahead of the others, so
            // every block index moves up by one: 3,4,5 instead of 2,3,4.
            if(extra){

                first = bloques[3].getAllElements(false);
                second = bloques[4].getAllElements(false);
                third = bloques[5].getAllElements(false);

            } else {//NO EXTRA
                first = bloques[2].getAllElements(false);
                second = bloques[3].getAllElements(false);
                third = bloques[4].getAllElements(false);
            }

            //TODO extraordinario
        } catch (Exception e) {

        }



        // Each draw is parsed in its own try block. A layout change in one card then loses only
        // that draw and sends one message 3, and the remaining draws are still read.
        try{ //ORDINARIO
            TagNode[] ordi = first[0].getAllElements(false);

            // The first four whitespace-separated words form the date. If there are fewer than
            // four, the indexing throws and the draw is reported through message 3.
            String[] ordiwords = ordi[2].getAllElements(false)[0].getText().toString().trim().split("\\s+");
            ordi_dia = ordiwords[0]+" "+ordiwords[1]+" "+ordiwords[2]+" "+ordiwords[3];

            // All whitespace is removed from the number, so text such as "1 2 3 4 5" becomes
            // "12345".
            ordi_number = ordi[4].getText().toString().replaceAll("\\s+","");
            ordi_paga = ordi[7].getText().toString();

        } catch (Exception e){
            handler.sendEmptyMessage(3);
        }

        try{ //CUPONAZO

            TagNode[] cupo = first[1].getAllElements(false);

            String[] cupowords = cupo[2].getAllElements(false)[0].getText().toString().split("\\s+");
            cupo_dia = cupowords[0]+" "+cupowords[1]+" "+cupowords[2]+" "+cupowords[3];

            cupo_number = cupo[4].getText().toString().replaceAll("\\s+","");
            cupo_serie = cupo[6].getText().toString();

            // The link to the extra-results page is read from the href attribute of the eighth
            // child.
            cupo_url_Extra=  cupo[7].getAttributeByName("href");
            Log.i("",cupo_url_Extra);


        } catch (Exception e){
            handler.sendEmptyMessage(3);
        }

        try{

            TagNode[] finde = first[2].getAllElements(false);

            String[] findewords = finde[2].getAllElements(false)[0].getText().toString().split("\\s+");
            finde_dia = findewords[0]+" "+findewords[1]+" "+findewords[2]+" "+findewords[3];

            finde_number = finde[4].getText().toString().replaceAll("\\s+","");
            finde_serie = finde[6].getText().toString();

            finde_url_Extra = finde[7].getAttributeByName("href");


        } catch (Exception e){
            handler.sendEmptyMessage(3);

        }

        try{
            TagNode[] euro = second[0].getAllElements(false);

            String[] eurowords = euro[2].getAllElements(false)[0].getText().toString().split("\\s+");
            euro_dia = eurowords[0]+" "+eurowords[1]+" "+eurowords[2]+" "+eurowords[3];

            // Splitting on whitespace can leave an empty first token when the text starts with
            // whitespace. The loop skips empty tokens and joins the rest with single spaces, so "
            // 12  34 " becomes "12 34 ", with a trailing space.
            String[] euro_numbers_array = euro[4].getText().toString().split("\\s+");

            euro_numbers = "";
            for(String numero : euro_numbers_array ){
                if(!numero.equals("")){
                    euro_numbers += numero+" ";
                }
            }

            String[] euro_soles_array = euro[6].getText().toString().split("\\s+");
            euro_soles = "";
            for(String numero : euro_soles_array ){
                if(!numero.equals("")){
                    euro_soles += numero+" ";
                }
            }



        } catch (Exception e){
            handler.sendEmptyMessage(3);

        }

        try{
            TagNode[] siete = second[1].getAllElements(false);

            String[] sietewords = siete[2].getAllElements(false)[0].getText().toString().split("\\s+");
            siete_dia = sietewords[0]+" "+sietewords[1]+" "+sietewords[2]+" "+sietewords[3];

            String[] siete_numbers_array = siete[4].getText().toString().split("\\s+");

            siete_numbers = "";
            for(String numero : siete_numbers_array ){
                if(!numero.equals("")){
                    siete_numbers += numero+" ";
                }
            }

            // The word Reintegro is prefixed here, so the tab receives display-ready text.
            siete_reint = "Reintegro "+siete[5].getText().toString();


            siete_url_Extra = siete[6].getAttributeByName("href");

        } catch (Exception e){
            handler.sendEmptyMessage(3);
        }

        try{
            // Super 11 uses a different card layout: the date is in the first child and the
            // numbers are in the third, not the third and fifth.
            TagNode[] superonce = third[2].getAllElements(false);

            String[] superwords = superonce[0].getAllElements(false)[0].getText().toString().split("\\s+");
            super_dia = superwords[0]+" "+superwords[1]+" "+superwords[2]+" "+superwords[3];

            String[] super_numbers_array = superonce[2].getText().toString().split("\\s+");

            super_numbers =  "";
            for (int i = 0; i<super_numbers_array.length; i++) {
                if (!super_numbers_array[i].equals("")) {

                    super_numbers = super_numbers + super_numbers_array[i] + " ";
                    // The break is keyed to the array index, not to the count of numbers kept.
                    // With a leading empty token, index 0 is skipped, so breaks fall after indexes
                    // 5 and 10, which are the 5th and 10th numbers. Without a leading empty token,
                    // the first break comes right after the first number.
                    if (i % 5 == 0) {
                        super_numbers += "\n"; // \n para separar los números
                    }
                }
            }


        } catch (Exception e){
            handler.sendEmptyMessage(3);
        }

        try{
            // Triplex is read from the third card of the second block, using the same date and
            // number positions as EuroJackPot.
            TagNode[] tripleonce = second[2].getAllElements(false);

            String[] triplewords = tripleonce[2].getAllElements(false)[0].getText().toString().split("\\s+");
            triplex_dia = triplewords[0]+" "+triplewords[1]+" "+triplewords[2]+" "+triplewords[3];

            String[] triple_numbers_array = tripleonce[4].getText().toString().split("\\s+");

            triplex_number = "";
            for (int i = 0; i<triple_numbers_array.length; i++) {
                if (!triple_numbers_array[i].equals("")) {

                        triplex_number += triple_numbers_array[i] + " ";
                }
            }

        } catch (Exception e){
            handler.sendEmptyMessage(3);

        }



    }


    //***************************************************************************
    //			PANTALLAS DE AVISO
    //***************************************************************************
    private Handler handler = new Handler()
    {
        // The handler is created when the activity is constructed on the main thread, so every
        // message runs there and may touch views and dialogs.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {

                // The message codes are 0 to build the tabs, 1 for a connection failure, 2 for an
                // XPath failure and 3 for a draw that could not be parsed. Codes 1 and 2 come from
                // getData() and code 3 from processData().
                case 0:
                    //OK, DATA IS AVALIABLE
                    tabData();
                    break;

                case 1://ERROR AL CONECTAR AL SERVIDOR
                    mensaje1();
                    break;

                case 2://ERROR AL OBTENER LOS MENSAJES (Falla interfaz principal de JuegosONCE)
                    mensaje2();
                    break;

                case 3://ERROR AL CAPTURAR LOS DATOS ESPECIFICOS
                    mensaje3();
                    break;

            }
        }
    };

    /**
     * Each warning builds a new dialog, so repeated messages stack several dialogs on screen.
     */
    void mensaje1()
    {
        AlertDialog.Builder msg = new AlertDialog.Builder(this);
        msg.setTitle("Aviso");
        msg.setMessage("No ha sido posible contactar con el servidor de datos.");
        msg.setPositiveButton("Aceptar", null);
        msg.show();
    }

    void mensaje2()
    {
        AlertDialog.Builder msg = new AlertDialog.Builder(this);
        msg.setTitle("Aviso");
        msg.setMessage("Error en los datos obtenidos.");
        msg.setPositiveButton("Aceptar", null);
        msg.show();
    }

    void mensaje3()
    {
        // This message points the user to the Sorteos Anteriores menu entry, the same item 1
        // handled in onOptionsItemSelected.
        AlertDialog.Builder msg = new AlertDialog.Builder(this);
        msg.setTitle("Aviso");
        msg.setMessage("Error en el servidor principal de datos: Algún dato no se ha podido obtener correctamente.\n" +
                "En el menú Sorteos Anteriores puede acceder al servidor secundario para consultar los datos que falten.");
        msg.setPositiveButton("Aceptar", null);
        msg.show();
    }


}
