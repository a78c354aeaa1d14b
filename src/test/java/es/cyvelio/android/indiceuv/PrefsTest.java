/*
 * Checks the settings screen. Its rows start Prefciudad and Fototipo and its title closes it. It
 * opens when the target is Android 7, and each flag stores its language index and restarts the
 * screen in that language.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrefsTest extends Escenario {
    @Test
    public void lasFilasAbrenCiudadYPielYElTituloCierra() {
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        prefs.findViewById(R.id.ciudad).performClick();
        assertEquals(Prefciudad.class.getName(), siguiente());
        prefs.findViewById(R.id.piel).performClick();
        assertEquals(Fototipo.class.getName(), siguiente());
        prefs.findViewById(R.id.titulo2).performClick();
        assertTrue(prefs.isFinishing());
    }

    /**
     * The first to open the settings file in a process (after the process was killed, say) sets its
     * mode: from Android 7 a world-readable one is refused, and the screen would not open.
     */
    @Test
    public void abreSusAjustesPrivadosTambienDesdeAndroid7() {
        // There is no assertion: the test fails only if setup throws.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Robolectric.buildActivity(Prefs.class).setup();
    }

    @Test
    public void cadaBanderaGuardaSuIdiomaYRecargaLaPantallaEnEl() {
        int[] banderas = {R.id.uk, R.id.espana, R.id.francia, R.id.portugal};
        String[] ciudad = {"City", "Ciudad", "Ville", "Cidade"};
        for (int i = 0; i < banderas.length; i++) {
            // A new Prefs on each pass, since the flag click finishes the one it is on.
            Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
            prefs.findViewById(banderas[i]).performClick();
            // The default -1 makes a missing idioma fail even for index 0.
            assertEquals(i, ajustes().getInt("idioma", -1));
            assertTrue(prefs.isFinishing());
            // The intent that the flag started is used to build the new screen, as the system
            // would.
            Intent recarga = shadowOf(app).getNextStartedActivity();
            Prefs nueva = Robolectric.buildActivity(Prefs.class, recarga).setup().get();
            ViewGroup fila = nueva.findViewById(R.id.ciudad);
            // The first child of the city row is its label, for example Ville after the French
            // flag at index 2.
            assertEquals(ciudad[i], ((TextView) fila.getChildAt(0)).getText().toString());
        }
    }
}
