/*
 * Shows the UV index for the position stored in the shared "settings" preferences and passes the
 * same values on to the home-screen widgets. ObtenPreferencias loads or seeds the preferences and
 * applies the chosen language. onCreate must run it before building GetUVindex with pos, and must
 * inflate the layout before update, because update looks up every view by id. update asks
 * GetUVindex for the city id, index and protection text, colours the index, toggles the protection
 * icons, broadcasts the values to the widgets and then starts the consent request and ad banner.
 * onResume reads the preferences again, so changes made while another screen was in front show on
 * return.
 */
package es.cyvelio.android.indiceuv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.data.GetUVindex;
import es.cyvelio.android.indiceuv.intefaz.Fx;
import es.cyvelio.android.indiceuv.intefaz.Publicidad;

import java.util.Locale;

@SuppressLint("ApplySharedPref")
public class Main extends Activity implements View.OnClickListener {
    Configuration config;
    Locale locale;
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "GPSmanager";
    private Ciudades misciudades;
    private GetUVindex miindiceUV;
    private Context contexto;
    private Double latitud=0.0,longitud=latitud;
    // GUI
    private TextView miciudad, mifototipo, milocion, miUV, indicetxt,tipopos;
    private ImageView gafas, sombrilla, sombrero, camiseta;
    private boolean geoloc, haygps;
    private Intent miIntent;
    private String sindatos;
    private SharedPreferences prefs;
    @SuppressLint("CommitPrefEdits")
    private SharedPreferences.Editor editor;
    /**
     * pos and fototipo are refilled from the preferences on every ObtenPreferencias call; indiceUV
     * holds the last value update got from GetUVindex.
     */
    private int pos, indiceUV, fototipo;
    // Publicidad
    private Publicidad publi;
    private LinearLayout publicidad;
    /**
     * Numeric language code kept under the "idioma" key; dameidioma turns it into the language
     * passed to Locale.
     */
    private int nidioma;
    // banner de consentimiento de publicidad
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;


    /**
     * Picks a background for the given view and a level text in indicetxt by bands: 0 to 2 baja, 3
     * to 5 moderado, 6 to 7 alta, 8 to 10 muyalta, above 10 extremo. An index of 6 fails the first
     * two tests and lands on alta, and negative values fall into the first band. indicetxt must
     * already be found, so update looks it up before calling here.
     */
    private void PonColor(int unindice, TextView tema1) {

        if (unindice <= 2) {
            tema1.setBackgroundResource(R.drawable.baja);
            indicetxt.setText(R.string.n_bajo);
        } else if (unindice <= 5) {
            tema1.setBackgroundResource(R.drawable.moderado);
            indicetxt.setText(R.string.n_moderado);
        } else if (unindice <= 7) {
            tema1.setBackgroundResource(R.drawable.alta);
            indicetxt.setText(R.string.n_alto);
        } else if (unindice <= 10) {
            tema1.setBackgroundResource(R.drawable.muyalta);
            indicetxt.setText(R.string.n_muyalto);
        } else {
            tema1.setBackgroundResource(R.drawable.extremo);
            indicetxt.setText(R.string.n_extremo);
        }

    }

    /**
     * On first run it writes the defaults and uses them directly; later runs read each key,
     * falling back to the same defaults if one is missing. It then sets the default Locale and
     * this Activity's resource configuration, so strings resolved afterwards come in the chosen
     * language, including the setText calls that update repeats on each redraw.
     */
    private void ObtenPreferencias() {


        if (!prefs.getBoolean("initialized", false)) {
            editor.putBoolean("initialized", true);
            editor.putInt("pos", 1);
            editor.putInt("fototipo", 1);
            editor.putInt("idioma", 1);
            editor.putBoolean("geoloc", true);
            fototipo = 1;
            nidioma = 1;
            geoloc = true;
            // commit writes before returning, so the seeded keys are already stored when this
            // method goes on.
            editor.commit();
            pos = 1;

        } else {
            pos = prefs.getInt("pos", 1);
            fototipo = prefs.getInt("fototipo", 1);
            geoloc = prefs.getBoolean("geoloc", true);
            nidioma = prefs.getInt("idioma", 1);
        }

        // idioma elegido
        locale = new Locale(dameidioma(nidioma));
        // setDefault changes the default Locale for the whole process, not just for this screen.
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    // Este metodo convierte el idioma ordinal en el nombre que Locale define
    private String dameidioma(int codidioma) {
        // Any code outside 0 to 3 keeps this initial value: 3 gives "pt", while 7 gives "es".
        String ididioma = "es";
        switch (codidioma) {
            case 0:
                ididioma = "en";
                break;
            case 1:
                ididioma = "es";
                break;
            case 2:
                ididioma = "fra";
                break;
            case 3:
                ididioma = "pt";
                break;
        }

        return ididioma;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences come first because GetUVindex is built with the stored pos, and
        // setContentView must come before update because update finds every view by id. On a fresh
        // launch update also runs from onStart and onResume, so it runs three times.
        super.onCreate(savedInstanceState);

        contexto = this;
        // The widgets open the same "settings" file, so keys and defaults
        // must stay in step across these classes.
        prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Obtenemos preferencias realizadas
        ObtenPreferencias();
        misciudades = new Ciudades(contexto);


        sindatos = getResources().getString(R.string.nohaydatos);
        miindiceUV = new GetUVindex(this,pos);

        setContentView(R.layout.main);
        update();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws with the fields as they stand; the preferences are read again only in onResume,
        // which follows.
        update();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here picks up a position, phototype or language changed while another screen
        // was in front, before redrawing.
        ObtenPreferencias();
        update();

    }

    private void update() {
        // Every call looks the views up again and registers the click listener on the four
        // tappable regions again.
        mifototipo = findViewById(R.id.mifototipo);
        milocion = findViewById(R.id.locion);
        miUV = findViewById(R.id.indiceUV);
        miciudad = findViewById(R.id.miciudad);
        indicetxt = findViewById(R.id.indice_txt);
        tipopos=findViewById(R.id.tipopos);
        sombrilla = findViewById(R.id.sombrilla);
        sombrero=findViewById(R.id.sombrero);
        camiseta = findViewById(R.id.camiseta);
        gafas = findViewById(R.id.gafas);
        // asignamos onclick a los layout
        RelativeLayout miboton;
        miboton = findViewById(R.id.datos_pral);
        miboton.setOnClickListener(this);
        miboton = findViewById(R.id.datos_proteccion);
        miboton.setOnClickListener(this);
        miboton = findViewById(R.id.titulo2);
        miboton.setOnClickListener(this);
        miboton = findViewById(R.id.ayuda);
        miboton.setOnClickListener(this);
      // Textos
        TextView mitexto=findViewById(R.id.seccion);
        mitexto.setText(R.string.consejos);
        mitexto=findViewById(R.id.TextView01);
        mitexto.setText(R.string.consejo4);
        mitexto=findViewById(R.id.TextView02);
        mitexto.setText(R.string.consejo3);
        mitexto=findViewById(R.id.TextView03);
        mitexto.setText(R.string.consejo2);
        mitexto=findViewById(R.id.TextView04);
        mitexto.setText(R.string.consejo1);
        mitexto=findViewById(R.id.textView2);
        mitexto.setText(R.string.consejo5);
        mitexto=findViewById(R.id.TextView05);
        mitexto.setText(R.string.consejo6);
        mitexto=findViewById(R.id.TextView06);
        mitexto.setText(R.string.consejo7);
        mitexto=findViewById(R.id.TextView07);
        mitexto.setText(R.string.consejo8);
        mitexto=findViewById(R.id.TextView11);
        mitexto.setText(R.string.ayuda);
        mitexto=findViewById(R.id.TextView13);
        mitexto.setText(R.string.ajustes);

        // Refreshes GetUVindex for the current pos; dameciudad, dameUV and dameproteccion below
        // read what this call leaves.
        miindiceUV.update(pos);
        tipopos.setText(R.string.posicionamiento_manual);
        String laciudad = "";
        int id = miindiceUV.dameciudad();
        indiceUV = miindiceUV.dameUV();
        PonColor(indiceUV, miUV);
        // Concatenating with "" passes text; an int alone would make setText treat it as a
        // resource id.
        miUV.setText("" + indiceUV);

        laciudad = misciudades.damenombreciudad(id);

        // Names longer than nine characters switch to the smaller titulo2 dimension. getDimension
        // returns pixels, so they are passed as a pixel size.
        if (laciudad.length() > 9) {
            miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titulo2));
        } else {
            miciudad.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.titulo));
        }

        miciudad.setText(laciudad);

        // Información de fototipo y locion
        if (fototipo > 0) {
            if (fototipo == 1)
                mifototipo.setText(R.string.fototipoI);
            if (fototipo == 2)
                mifototipo.setText(R.string.fototipoII);
            if (fototipo == 3)
                mifototipo.setText(R.string.fototipoIII);
            if (fototipo == 4)
                mifototipo.setText(R.string.fototipoIV);
            milocion.setText(miindiceUV.dameproteccion(indiceUV, fototipo));
        }
        //iconos condicionales

        if (indiceUV >= 3) {
            gafas.setVisibility(View.VISIBLE);
        } else {
            gafas.setVisibility(View.INVISIBLE);
        }
        if(indiceUV>=6){
            sombrero.setVisibility(View.VISIBLE);
        } else {
            sombrero.setVisibility(View.INVISIBLE);
        }
        if(indiceUV>=8){
            camiseta.setVisibility(View.VISIBLE);
        } else{
            camiseta.setVisibility(View.INVISIBLE);
            }
        if(indiceUV>=10){
            sombrilla.setVisibility(View.VISIBLE);
        } else {
            sombrilla.setVisibility(View.INVISIBLE);
        }
        // actualización widget
        Intent intent = new Intent(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY);
        intent.putExtra("ciudad", laciudad);
        intent.putExtra("proteccion", miindiceUV.dameproteccion(indiceUV, fototipo));
        intent.putExtra("indiceUV", indiceUV);
        contexto.sendBroadcast(intent);
        // Runs on every redraw, so each refresh repeats the consent request and builds a new
        // banner.
        insertaPubli(R.id.publi);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Returning true lets the menu inflated from R.menu.menu be shown.
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opciones del menú
        Intent miIntent;
        // Each handled item returns true to mark it consumed. Refresh makes GetUVindex fetch again
        // before update redraws, and unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.About:
                miIntent = new Intent(this,
                        Ayuda.class);
                startActivity(miIntent);
                return true;

            case R.id.indice:
                miIntent = new Intent(this,
                        Indice.class);
                startActivity(miIntent);
                return true;
            case R.id.refresh:
                miindiceUV.fuerzaUpdate();
                update();
                return true;
            case R.id.locion:
                miIntent = new Intent(this, Fototipo.class);
                startActivity(miIntent);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /*
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent miIntent;
        // Each of the four regions registered in update calls Fx.vibra(30, this) and then opens
        // its screen; other views fall to the empty default.
        switch (v.getId()) {
            case R.id.datos_pral:
               Fx.vibra(30,this);
               miIntent=new Intent(contexto, Indice.class);
               startActivity(miIntent);

                break;
            case R.id.datos_proteccion:
                Fx.vibra(30,this);
                miIntent=new Intent(contexto,Fototipo.class);
                startActivity(miIntent);
                break;
            case R.id.titulo2:
                Fx.vibra(30,this);
                miIntent=new Intent(contexto,Prefs.class);
                startActivity(miIntent);
                break;
            case R.id.ayuda:
                Fx.vibra(30,this);
                miIntent=new Intent(this,Ayuda.class);
                startActivity(miIntent);
                break;
            default:
                break;
        }

    }

    public void insertaPubli(int id) {
        // Este regulador de UMP permite pedir permiso para la publi personalizada
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Kept in a field because the listeners and loadForm read it later, so it must be set
        // before the request is sent.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            Log.d("publi", "cargo form");
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.d("publi", "error carga form");
                    }
                });


        // publicidad must be assigned before getAdSize, which reads its width.
        publicidad=findViewById(R.id.publi);
        publi = new Publicidad(this, getAdSize());
      publi.insertaPubli(publicidad);
    }




    public void loadForm() {
        // Stores the loaded form and shows it only while the consent status is REQUIRED. Each
        // dismissal loads the form again, and that load shows it again only if consent is still
        // REQUIRED, so the cycle stops once it is not. Load failures are ignored.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        Main.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    Main.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED)
                                            {
                                                Log.d("publi", "estado " + consentInformation.getConsentStatus());
                                            }
                                            loadForm();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                    }
                }
        );

    }

    private AdSize getAdSize() {


        // Determine the screen width (less decorations) to use for the ad width.
        float widthPixels = publicidad.getWidth();
        int adWidth =0;

        // You can determine the ad width by retrieving the width and height (in pixels) and converting the width to density-independent pixels (dp).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
             WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
             Rect bounds = windowMetrics.getBounds();

             if(widthPixels==0){
                 widthPixels=bounds.width();
             }

             float density = getResources().getDisplayMetrics().density;
             // Pixels divided by density give dp, and the cast truncates: 1080 px at density 2.75
             // gives 392.7, so 392.
             adWidth = (int) (widthPixels / density);

             return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            return AdSize.BANNER;
        }

    }

}
