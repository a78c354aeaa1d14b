/*
 * For each of the four stored languages, builds all ten screens and checks that each one contains
 * a word in that language. The expected word is taken from the app's own resources under the
 * matching locale, so the test does not repeat translations. The codes and help words line up with
 * the idioma index that is stored.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Locale;

public class IdiomaTest extends Escenario {
    @Test
    public void elIdiomaGuardadoSeAplicaEnCadaPantalla() {
        // Position 0 to 3 is the value stored under idioma; fra, not fr, is the locale code given
        // for French.
        String[] codigos = {"en", "es", "fra", "pt"};
        String[] ayuda = {"Help", "Ayuda", "Aide", "Ajuda"};
        Class<?>[] pantallas = {Main.class, Indice.class, Fototipo.class, Prefs.class, Prefciudad.class,
                Ayuda.class, AyudaCiudad.class, AyudaPiel.class, AyudaObjetos.class, AyudaConsejos.class};
        int[] palabras = {R.string.ayuda, R.string.posicionamiento_manual, R.string.fototipoII, R.string.piel,
                R.string.posicionamiento_manual, R.string.ayuda, R.string.leyenda, R.string.piel,
                R.string.objetos, R.string.consejos};
        for (int idioma = 0; idioma < codigos.length; idioma++) {
            ajustes().edit().putBoolean("initialized", true).putInt("idioma", idioma).commit();
            Configuration configuracion = new Configuration();
            configuracion.setLocale(new Locale(codigos[idioma]));
            Context local = app.createConfigurationContext(configuracion);
            // Checks the locale context itself first, so a missing translation fails here and not
            // as a screen failure.
            assertEquals(ayuda[idioma], local.getString(R.string.ayuda));
            for (int i = 0; i < pantallas.length; i++) {
                // Each screen is built after the commit, so it starts with this language already
                // stored.
                Activity pantalla = Robolectric.buildActivity(pantallas[i].asSubclass(Activity.class)).setup().get();
                List<String> textos = textos(pantalla.getWindow().getDecorView());
                assertTrue(pantallas[i].getSimpleName() + " in " + codigos[idioma] + ": " + textos,
                        textos.contains(local.getString(palabras[i])));
            }
        }
    }
}
