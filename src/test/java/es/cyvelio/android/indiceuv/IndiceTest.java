/*
 * Checks the index screen. It shows the city, city 1's reading with its band colour and label, and
 * broadcasts the value to the widgets. Its title opens the city settings and its main panel closes
 * it; a second test walks the band edges.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class IndiceTest extends Escenario {
    private Indice arranca() {
        return Robolectric.buildActivity(Indice.class).setup().get();
    }

    @Test
    public void muestraIndiceBandaYCiudadAvisaALosWidgetsYAbreLaCiudadOCierra() {
        lecturas.put(1, 6);
        Indice indice = arranca();
        View v = indice.getWindow().getDecorView();
        assertEquals("Madrid", texto(v, R.id.miciudad));
        assertEquals("6", texto(v, R.id.indiceUV));
        assertEquals(R.drawable.alta, fondo(v, R.id.indiceUV));
        assertEquals("Alto", texto(v, R.id.indice_txt));
        // Only the last broadcast is checked, and the default -1 makes a missing indiceUV extra
        // fail.
        List<Intent> avisos = shadowOf(app).getBroadcastIntents();
        assertEquals(6, avisos.get(avisos.size() - 1).getIntExtra("indiceUV", -1));

        v.findViewById(R.id.titulo2).performClick();
        assertEquals(Prefciudad.class.getName(), siguiente());
        v.findViewById(R.id.datos_pral).performClick();
        assertTrue(indice.isFinishing());
    }

    @Test
    public void bandasEnSusBordes() {
        for (int[] caso : BANDAS) {
            lecturas.put(1, caso[0]);
            // A fresh screen for each case, so it reads the value put just before it.
            View v = arranca().getWindow().getDecorView();
            assertEquals(caso[1], fondo(v, R.id.indiceUV));
            assertEquals(app.getString(caso[2]), texto(v, R.id.indice_txt));
        }
    }
}
