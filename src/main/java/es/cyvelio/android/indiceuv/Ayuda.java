/*
 * Shows the help menu: onCreate loads or seeds the shared "settings" preferences and applies the
 * stored language before inflating the layout, then wires five rows to onClick. The title row
 * closes the screen and the other four each start one help sub-screen. Every onStart places a
 * banner ad in the publi container, sized by getAdSize from the container's width or, if that is
 * still 0, the window width.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import es.cyvelio.android.indiceuv.intefaz.Fx;
import es.cyvelio.android.indiceuv.intefaz.Publicidad;

import java.util.Locale;

public class Ayuda extends Activity implements View.OnClickListener {


    Configuration config;
    Locale locale;
    private Context contexto;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Stored language id read from the idioma key; 1 and unknown values end up as Spanish.
     */
    private int nidioma;
    private Publicidad publi;
    /**
     * Ad container assigned in insertaPubli; getAdSize reads its width, so it must be set first.
     */
    private LinearLayout publicidad;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contexto = this;
        prefs = getApplicationContext().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Must run before setContentView, because the layout resolves its strings against the
        // locale the resources hold at inflation time.
        ObtenPreferencias();

        setContentView(R.layout.ayuda);

        RelativeLayout titulo = findViewById(R.id.titulo2);
        titulo.setOnClickListener(this);

        RelativeLayout ciudad = findViewById(R.id.ciudad);
        ciudad.setOnClickListener(this);

        RelativeLayout piel = findViewById(R.id.piel);
        piel.setOnClickListener(this);

        RelativeLayout objetos = findViewById(R.id.objetos);
        objetos.setOnClickListener(this);

        RelativeLayout consejos = findViewById(R.id.consejos);
        consejos.setOnClickListener(this);
    }

    private void ObtenPreferencias() {
        // First run: seed pos, fototipo, geoloc and idioma with defaults and set the flag, so any
        // later screen reads idioma instead.
        if (!prefs.getBoolean("initialized", false)) {
            editor.putBoolean("initialized", true);
            editor.putInt("pos", 1);
            editor.putInt("fototipo", 1);
            editor.putBoolean("geoloc", true);
            editor.putInt("idioma", 1);
            editor.commit();
            nidioma = 1;

        } else {

            nidioma = prefs.getInt("idioma", 1);
        }

        locale = new Locale(dameidioma(nidioma));
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }

    /**
     * Maps a language id to a code: 0 gives "en", 2 "fra", 3 "pt"; 1, negatives and any other
     * value give "es".
     */
    private String dameidioma(int id) {
        String idioma;
        switch (id) {
            case 0:
                idioma = "en";
                break;
            case 2:
                idioma = "fra";
                break;
            case 3:
                idioma = "pt";
                break;
            default:
                idioma = "es";
                break;
        }

        return idioma;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each start, including a return from a sub-screen, so a new Publicidad is built
        // every time.
        insertaPubli(R.id.publi);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.titulo2:
                Fx.vibra(30, this);
                // The title row acts as back and closes only this screen.
                finish();
                break;

            case R.id.ciudad:
                Fx.vibra(30, this);
                i = new Intent(contexto, AyudaCiudad.class);
                startActivity(i);
                break;

            case R.id.piel:
                Fx.vibra(30, this);
                i = new Intent(contexto, AyudaPiel.class);
                startActivity(i);
                break;

            case R.id.objetos:
                Fx.vibra(30, this);
                i = new Intent(contexto, AyudaObjetos.class);
                startActivity(i);
                break;

            case R.id.consejos:
                Fx.vibra(30, this);
                i = new Intent(contexto, AyudaConsejos.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    // Publicidad
    public void insertaPubli(int idPublicidad) {
        publicidad = findViewById(R.id.publi);
        publi = new Publicidad(Ayuda.this, getAdSize());
        publi.insertaPubli(publicidad);

    }

    private AdSize getAdSize() {
        // If the ad hasn't been laid out, default to the full screen width.
        float widthPixels = publicidad.getWidth();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            // Width is 0 until the container has been laid out; the full window width in pixels is
            // used then.
            if (widthPixels == 0) {
                widthPixels = bounds.width();
            }
            float density = getResources().getDisplayMetrics().density;
            // Pixels to dp, truncated toward zero: 1080 px at density 2.75 is 392.7, giving 392
            // dp.
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this, adWidth);
        } else { // Compatibilidad con todas las versiones de Android
            // getCurrentWindowMetrics needs API 30, so older devices get the fixed standard banner
            // size.
            return AdSize.BANNER;
        }


    }


}
