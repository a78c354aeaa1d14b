/*
 * Exercises Main, the launcher screen. It checks what Main shows for city 1 and phototype I, the
 * ad and consent state, the widget broadcast, menu and panel navigation, and the refresh action.
 * It also checks text sizes under xhdpi, and the band colours and icons at each band edge. Each
 * test builds Main through a launcher intent after Escenario has started the server, so the
 * reading comes from lecturas.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

public class MainTest extends Escenario {
    private Main arranca() {
        // A MAIN intent in the LAUNCHER category, as the home screen sends, in place of
        // Robolectric's default empty intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Main.class, launcher).setup().get();
    }

    @Test
    public void muestraCiudadIndiceFototipoProteccionIconosYConsejosYAvisaALosWidgets() {
        lecturas.put(1, 8);
        Main main = arranca();
        View v = main.getWindow().getDecorView();

        assertEquals("Madrid", texto(v, R.id.miciudad));
        assertEquals("8", texto(v, R.id.indiceUV));
        assertEquals(R.drawable.muyalta, fondo(v, R.id.indiceUV));
        assertEquals("Muy alto", texto(v, R.id.indice_txt));
        assertEquals("Fototipo I", texto(v, R.id.mifototipo));
        assertEquals("+50", texto(v, R.id.locion));
        assertEquals(View.VISIBLE, v.findViewById(R.id.camiseta).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.sombrilla).getVisibility());
        assertEquals(main.getString(R.string.consejo4), texto(v, R.id.TextView01));
        assertEquals(main.getString(R.string.consejo8), texto(v, R.id.TextView07));

        // The ad view must be the first child of the publi container.
        assertTrue(((ViewGroup) v.findViewById(R.id.publi)).getChildAt(0) instanceof AdView);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(main).getConsentStatus());

        List<Intent> avisos = shadowOf(app).getBroadcastIntents();
        Intent aviso = avisos.get(avisos.size() - 1);
        // Action, city, protection and index must all match what the screen shows, since the
        // widgets repaint from these extras, as WidgetsTest checks.
        assertEquals(Constantes.ACTION_WIDGET_UPDATE_FROM_ACTIVITY, aviso.getAction());
        assertEquals("Madrid", aviso.getStringExtra("ciudad"));
        assertEquals("+50", aviso.getStringExtra("proteccion"));
        assertEquals(8, aviso.getIntExtra("indiceUV", -1));
    }

    @Test
    public void elMenuAbreAyudaIndiceYFototipoYRefrescarTraeElIndiceNuevo() {
        lecturas.put(1, 4);
        Main main = arranca();
        RoboMenu menu = new RoboMenu(main);
        // The menu is filled by the activity's own onCreateOptionsMenu, so findItem finds the ids
        // of its menu resource.
        main.onCreateOptionsMenu(menu);

        int[] opciones = {R.id.About, R.id.indice, R.id.locion};
        Class<?>[] pantallas = {Ayuda.class, Indice.class, Fototipo.class};
        for (int i = 0; i < opciones.length; i++) {
            // Each handled item must return true, and siguiente then takes the intent it started.
            assertTrue(main.onOptionsItemSelected(menu.findItem(opciones[i])));
            assertEquals(pantallas[i].getName(), siguiente());
        }

        // Refresh fetches again without rebuilding Main, so the 11 must reach the views already on
        // screen.
        lecturas.put(1, 11);
        main.onOptionsItemSelected(menu.findItem(R.id.refresh));
        View v = main.getWindow().getDecorView();
        assertEquals("11", texto(v, R.id.indiceUV));
        assertEquals("Extremo", texto(v, R.id.indice_txt));
    }

    @Test
    public void losPanelesAbrenIndiceFototipoAjustesYAyuda() {
        Main main = arranca();
        // Panels in the same order as the screens they start.
        int[] paneles = {R.id.datos_pral, R.id.datos_proteccion, R.id.titulo2, R.id.ayuda};
        Class<?>[] pantallas = {Indice.class, Fototipo.class, Prefs.class, Ayuda.class};
        for (int i = 0; i < paneles.length; i++) {
            main.findViewById(paneles[i]).performClick();
            assertEquals(pantallas[i].getName(), siguiente());
        }
    }

    /** getDimension gives pixels: at density 2 a 24sp title is 48 px, not scaled again to 96. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void elNombreDeLaCiudadNoSeEscalaDosVecesEnMainIndiceYCiudad() {
        Main main = arranca();
        // Delta 0, because a size set in pixels comes back as the same float; a second scaling
        // would give twice the value.
        assertEquals(main.getResources().getDimension(R.dimen.titulo),
                ((TextView) main.findViewById(R.id.miciudad)).getTextSize(), 0);
        // Saves city 38 so that Indice and Prefciudad show its name with the titulo2 size.
        ajustes().edit().putInt("pos", 38).commit();
        for (Class<? extends Activity> pantalla : List.of(Indice.class, Prefciudad.class)) {
            TextView ciudad = Robolectric.buildActivity(pantalla).setup().get().findViewById(R.id.miciudad);
            assertEquals("Santa cruz de tenerife", ciudad.getText().toString());
            assertEquals(main.getResources().getDimension(R.dimen.titulo2), ciudad.getTextSize(), 0);
        }
    }

    /** Glasses from 3, hat from 6, shirt from 8, umbrella from 10. */
    @Test
    public void bandasEIconosEnSusBordes() {
        Main main = arranca();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        View v = main.getWindow().getDecorView();
        int[] iconos = {R.id.gafas, R.id.sombrero, R.id.camiseta, R.id.sombrilla};
        // umbrales[i] is the lowest index at which iconos[i] shows; at 7 the glasses and hat show,
        // but the shirt and umbrella do not.
        int[] umbrales = {3, 6, 8, 10};
        for (int[] caso : BANDAS) {
            lecturas.put(1, caso[0]);
            // One Main is refreshed for every case, so each case must update views already painted
            // by the case before it.
            main.onOptionsItemSelected(menu.findItem(R.id.refresh));
            assertEquals(caso[1], fondo(v, R.id.indiceUV));
            assertEquals(main.getString(caso[2]), texto(v, R.id.indice_txt));
            for (int i = 0; i < iconos.length; i++) {
                assertEquals("icon " + i + " at " + caso[0], caso[0] >= umbrales[i] ? View.VISIBLE : View.INVISIBLE,
                        v.findViewById(iconos[i]).getVisibility());
            }
        }
    }
}
