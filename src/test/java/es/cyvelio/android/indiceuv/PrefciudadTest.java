/*
 * Checks the city settings screen: the autocomplete field with its no-match hint and suggestion
 * adapter, saving a known city together with the manual positioning box, refusing an unknown name
 * with a toast, and opening when the target is Android 7. arranca builds the screen and keeps its
 * field, so the tests that use the field call it first.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import es.cyvelio.android.indiceuv.intefaz.ItemAutoTextAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PrefciudadTest extends Escenario {
    private Prefciudad prefciudad;
    private AutoCompleteTextView campo;

    private void arranca() {
        prefciudad = Robolectric.buildActivity(Prefciudad.class).setup().get();
        campo = prefciudad.findViewById(R.id.autocomplete_ciudad);
    }

    @Test
    public void escribirSugiereCiudadesConSuPaisYLaPistaSaleSinCoincidencias() {
        arranca();
        // With no pos saved, this screen shows Burdeos.
        assertEquals("Burdeos", texto(prefciudad.getWindow().getDecorView(), R.id.miciudad));
        View pista = prefciudad.findViewById(R.id.hint);

        // setText with false skips the dropdown filtering, but the hint still follows the text: it
        // is visible for zzz, which matches nothing, and hidden for sevil.
        campo.setText("zzz", false);
        assertEquals(View.VISIBLE, pista.getVisibility());
        campo.setText("sevil", false);
        assertEquals(View.INVISIBLE, pista.getVisibility());

        ItemAutoTextAdapter sugerencias = (ItemAutoTextAdapter) campo.getAdapter();
        // Runs the query on this thread and swaps in its cursor, since filtering was turned off
        // above.
        sugerencias.changeCursor(sugerencias.runQueryOnBackgroundThread("sevil"));
        assertEquals(1, sugerencias.getCount());
        // A FrameLayout parent gives the inflated row layout params, as a list would.
        View fila = sugerencias.getView(0, null, new FrameLayout(prefciudad));
        assertEquals("Sevilla", texto(fila, R.id.ciudad));
        assertEquals("España", texto(fila, R.id.pais));
        // The text put into the field is the lower-case name, the form that dameciudad accepts.
        assertEquals("sevilla", sugerencias.convertToString(sugerencias.getCursor()));
    }

    /** As Prefs: from Android 7 a world-readable settings file is refused. */
    @Test
    public void abreSusAjustesPrivadosTambienDesdeAndroid7() {
        // With a target of N or above, opening preferences world-readable throws
        // SecurityException, so the test passes only if setup does not throw.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Robolectric.buildActivity(Prefciudad.class).setup();
    }

    @Test
    public void okGuardaUnaCiudadConocidaYLaCasillaYCierra() {
        arranca();
        // Ticking manual positioning must be stored as geoloc false; the default true in
        // getBoolean makes a missing key fail.
        prefciudad.findViewById(R.id.posicionamiento).performClick();
        campo.setText("sevilla", false);
        prefciudad.findViewById(R.id.ok).performClick();
        // 41 is the id that dameciudad gives for sevilla.
        assertEquals(41, ajustes().getInt("pos", 0));
        assertFalse(ajustes().getBoolean("geoloc", true));
        assertTrue(prefciudad.isFinishing());
    }

    @Test
    public void okConUnNombreDesconocidoAvisaSinGuardarYCancelarCierra() {
        arranca();
        campo.setText("atlantis", false);
        prefciudad.findViewById(R.id.ok).performClick();
        assertEquals(prefciudad.getString(R.string.texto_ciudadnoencontrada), ShadowToast.getTextOfLatestToast());
        // contains checks that no pos key is written at all, not just that it is not zero.
        assertFalse(ajustes().contains("pos"));
        assertFalse(prefciudad.isFinishing());
        prefciudad.findViewById(R.id.cancel).performClick();
        assertTrue(prefciudad.isFinishing());
    }
}
