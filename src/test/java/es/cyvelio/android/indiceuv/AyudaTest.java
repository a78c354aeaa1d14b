/*
 * Checks the help screen. Each of its four rows starts its own topic activity, that topic shows
 * its word in its title and closes when the title is tapped, and the help screen's own titulo2
 * closes it.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AyudaTest extends Escenario {
    @Test
    public void cadaFilaAbreSuTemaQueMuestraSuPantallaYCierraDesdeSuTitulo() {
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class).setup().get();
        int[] filas = {R.id.ciudad, R.id.piel, R.id.objetos, R.id.consejos};
        Class<?>[] temas = {AyudaCiudad.class, AyudaPiel.class, AyudaObjetos.class, AyudaConsejos.class};
        // AyudaPiel keeps its title under titulo2, while the other three topics use titulo; the
        // arrays line up by index with filas.
        int[] titulos = {R.id.titulo, R.id.titulo2, R.id.titulo, R.id.titulo};
        int[] palabras = {R.string.leyenda, R.string.piel, R.string.objetos, R.string.consejos};
        for (int i = 0; i < filas.length; i++) {
            ayuda.findViewById(filas[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(temas[i].getName(), intent.getComponent().getClassName());
            Activity tema = Robolectric.buildActivity(temas[i].asSubclass(Activity.class), intent).setup().get();
            assertTrue(textos(tema.findViewById(titulos[i])).contains(tema.getString(palabras[i])));
            tema.findViewById(titulos[i]).performClick();
            assertTrue(tema.isFinishing());
        }
        ayuda.findViewById(R.id.titulo2).performClick();
        assertTrue(ayuda.isFinishing());
    }
}
