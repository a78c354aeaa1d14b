/*
 * Checks the phototype screen with city 1 reading 7. Tapping each of the four rows stores
 * phototypes 1 to 4 under fototipo, shows only that row's mark and the protection for index 7, and
 * the protection panel closes the screen.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FototipoTest extends Escenario {
    @Test
    public void elegirUnaFilaGuardaElFototipoYMuestraSuMarcaYSuProteccion() {
        lecturas.put(1, 7);
        Fototipo fototipo = Robolectric.buildActivity(Fototipo.class).setup().get();
        View v = fototipo.getWindow().getDecorView();
        int[] filas = {R.id.fototipo1, R.id.fototipo2, R.id.fototipo3, R.id.fototipo4};
        int[] marcas = {R.id.tipo1, R.id.tipo2, R.id.tipo3, R.id.tipo4};
        // Protection for index 7 by phototype, the 7-9 column of the table in DatosTest.
        String[] proteccion = {"+50", "30-50", "15-25", "15-20"};
        for (int i = 0; i < filas.length; i++) {
            v.findViewById(filas[i]).performClick();
            assertEquals(i + 1, ajustes().getInt("fototipo", 0));
            for (int j = 0; j < marcas.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, v.findViewById(marcas[j]).getVisibility());
            }
            assertEquals(proteccion[i], texto(v, R.id.locion));
        }
        // At 7 the hat shows while the shirt, which starts at 8, is GONE here, where Main hides it
        // with INVISIBLE.
        assertEquals(View.VISIBLE, v.findViewById(R.id.sombrero).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.camiseta).getVisibility());

        v.findViewById(R.id.datos_proteccion).performClick();
        assertTrue(fototipo.isFinishing());
    }
}
