/*
 * Shows one help page from the tipospiel layout, closed by tapping its titulo2 row, and unlike the
 * other help pages it places no ad. onCreate reads or seeds the shared "settings" preferences and
 * applies the stored language before inflating the layout, so the page text uses that locale.
 */
package es.cyvelio.android.indiceuv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import es.cyvelio.android.indiceuv.intefaz.Fx;

import java.util.Locale;

public class AyudaPiel extends Activity implements View.OnClickListener {


    Configuration config;
    Locale locale;
    private Context contexto;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private int nidioma;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contexto = this;
        prefs = getApplicationContext().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Runs before setContentView so inflation sees the locale it sets.
        ObtenPreferencias();


        setContentView(R.layout.tipospiel);

        RelativeLayout titulo = findViewById(R.id.titulo2);
        titulo.setOnClickListener(this);


    }

    private void ObtenPreferencias() {
        // Defaults are written and committed only while the initialized flag is absent or false.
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
     * Example: 3 maps to "pt", 0 to "en", 2 to "fra", and 1 or any other id to "es".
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

    /**
     * Adds nothing beyond the superclass call; no banner is inserted on this page.
     */
    @Override
    protected void onStart() {
        super.onStart();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titulo2:
                Fx.vibra(30, this);
                // The title row works as a back control and closes only this page.
                finish();
                break;

            default:
                break;
        }
    }


}
