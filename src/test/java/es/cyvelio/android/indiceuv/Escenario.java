/*
 * Base class for the Robolectric tests. Before each test it takes the application and starts a
 * ServidorUV over the lecturas map, publishing its url in the indiceuv.servidor property; after
 * each test it stops the server and clears the property. Subclasses fill lecturas by city id, then
 * use the helpers to read the settings, run the main looper, find the next started activity and
 * read texts and backgrounds of views.
 */
package es.cyvelio.android.indiceuv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uvdata.ServidorUV;

/** What the tests share: the app, and the UV data stand-in serving the readings each test puts in. */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario {
    /** UV index, band drawable and label at the edges of the bands 0-2, 3-5, 6-7, 8-10 and 11+. */
    protected static final int[][] BANDAS = {
            {2, R.drawable.baja, R.string.n_bajo}, {3, R.drawable.moderado, R.string.n_moderado},
            {5, R.drawable.moderado, R.string.n_moderado}, {6, R.drawable.alta, R.string.n_alto},
            {7, R.drawable.alta, R.string.n_alto}, {8, R.drawable.muyalta, R.string.n_muyalto},
            {9, R.drawable.muyalta, R.string.n_muyalto}, {10, R.drawable.muyalta, R.string.n_muyalto},
            {11, R.drawable.extremo, R.string.n_extremo}};

    /**
     * Keyed by city id, with the UV reading as its value; a ConcurrentHashMap, so the server can
     * read it while the test thread writes it.
     */
    protected final Map<Integer, Integer> lecturas = new ConcurrentHashMap<>();
    protected Application app;
    private ServidorUV servidor;

    @Before
    public void arrancaServidor() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The server keeps this same map, so values put later in a test are served without
        // restarting it.
        servidor = new ServidorUV(lecturas);
        System.setProperty("indiceuv.servidor", servidor.url());
    }

    @After
    public void paraServidor() {
        servidor.para();
        System.clearProperty("indiceuv.servidor");
    }

    protected SharedPreferences ajustes() {
        // Mode 0 is MODE_PRIVATE; these are the settings preferences that the screens and widgets
        // under test read and write.
        return app.getSharedPreferences("settings", 0);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, such as work posted by broadcasts, before the
        // test looks at the result.
        shadowOf(getMainLooper()).idle();
    }

    /** The class of the next Activity started, or null. */
    protected String siguiente() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The drawable resource a view's background was made from. */
    protected static int fondo(View raiz, int id) {
        // Relies on the shadow of the background drawable remembering the resource id it was
        // inflated from.
        return shadowOf(raiz.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Collects texts depth-first with each parent before its children, so an empty list means the
     * tree holds no TextView.
     */
    protected static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof TextView) textos.add(((TextView) vista).getText().toString());
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }
}
