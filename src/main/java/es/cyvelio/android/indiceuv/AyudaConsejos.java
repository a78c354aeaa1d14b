/*
 * Displays one help page built from the consejos layout, closed by tapping its title row. Language
 * setup runs in onCreate ahead of setContentView: the shared "settings" preferences are seeded on
 * first use or read, and the stored idioma becomes the locale of the resources. On each onStart a
 * Publicidad banner is placed in the publi container using the size from getAdSize.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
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

public class AyudaConsejos extends Activity implements View.OnClickListener {


    Configuration config;
    Locale locale;
    private Context contexto;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private int nidioma;
    private Publicidad publi;
    private LinearLayout publicidad;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contexto = this;
        prefs = getApplicationContext().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Has to come before setContentView; inflating first would load the text in the previous
        // locale.
        ObtenPreferencias();


        setContentView(R.layout.consejos);

        RelativeLayout titulo = findViewById(R.id.titulo);
        titulo.setOnClickListener(this);


    }

    private void ObtenPreferencias() {
        // The initialized flag gates the defaults, so a file already marked initialized is never
        // overwritten here and keeps its stored idioma.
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
     * Returns "en" for 0, "fra" for 2, "pt" for 3; every other id, 1 included, returns "es".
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

        // Runs on every start, so each return to this page builds and inserts a fresh banner.
        insertaPubli(R.id.publi);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titulo:
                Fx.vibra(30, this);
                // Title tap closes only this page.
                finish();
                break;

            default:
                break;
        }
    }

    // Publicidad
    public void insertaPubli(int idPublicidad) {
        publicidad = findViewById(R.id.publi);
        // Order matters: getAdSize dereferences publicidad, which is assigned just above.
        publi = new Publicidad(AyudaConsejos.this, getAdSize());
        publi.insertaPubli(publicidad);

    }
    private AdSize getAdSize() {
        // If the ad hasn't been laid out, default to the full screen width.
        float widthPixels = publicidad.getWidth();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            // Zero width means no layout pass yet; fall back to the full window width in pixels.
            if (widthPixels == 0) {
                widthPixels = bounds.width();
            }
            float density = getResources().getDisplayMetrics().density;
            // Converts pixels to dp: a 720 px window at density 2.0 gives 360 dp.
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this, adWidth);
        } else { // Compatibilidad con todas las versiones de Android
            // Before API 30 the window bounds call is unavailable, so the fixed standard banner is
            // used.
            return AdSize.BANNER;
        }


    }

}
