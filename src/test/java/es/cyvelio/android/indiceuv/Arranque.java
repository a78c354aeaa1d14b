/*
 * Runs the app end to end under Robolectric with native graphics. It loads the readings file into
 * a ServidorUV on loopback and publishes its url in the indiceuv.servidor system property. It then
 * launches Main as the launcher would, prints five of its text fields and renders its whole window
 * to a PNG. The server is stopped in a finally block, whether the run succeeds or an assertion or
 * I/O error ends it early.
 */
package es.cyvelio.android.indiceuv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import uvdata.ServidorUV;

/**
 * Starts the app as its host does here: the UV data stand-in on loopback with stubs/lecturas.txt,
 * then Main from the launcher. Prints the main screen and saves it as target/main.png.
 * Run with: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
    @Test
    public void arranca() throws Exception {
        ServidorUV servidor = new ServidorUV(ServidorUV.lee(Paths.get("stubs/lecturas.txt")));
        // Set before Main is built, so that the reading fetched while the activity is set up comes
        // from this server.
        System.setProperty("indiceuv.servidor", servidor.url());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
            // Each of these ids is cast to TextView, so a view of another kind here ends the run
            // with a ClassCastException.
            for (int id : new int[] {R.id.miciudad, R.id.indiceUV, R.id.indice_txt, R.id.mifototipo, R.id.locion}) {
                System.out.println(main.getResources().getResourceEntryName(id) + ": "
                        + ((TextView) main.findViewById(id)).getText());
            }
            View pantalla = main.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so this relies on setup() having
            // attached and laid out the window.
            Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
            pantalla.draw(new Canvas(bitmap));
            // The file goes into Maven's target directory, which already exists once the test
            // classes have been compiled there.
            try (OutputStream png = new FileOutputStream("target/main.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("screen: target/main.png");
        } finally {
            servidor.para();
        }
    }
}
