/*
 * Tests the data layer directly: Ciudades lookups by name, by id, by typed text and by nearest
 * coordinates, then GetUVindex caching, failed fetches and the protection table. Readings come
 * from the lecturas map served by the Escenario server, keyed by city id, so each test fills it
 * before asking. Some tests point indiceuv.servidor at other sockets to make the fetch fail in
 * distinct ways, and the @After in Escenario clears that property again.
 */
package es.cyvelio.android.indiceuv;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import es.cyvelio.android.indiceuv.data.Ciudades;
import es.cyvelio.android.indiceuv.data.GetUVindex;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DatosTest extends Escenario {
    @Test
    public void ciudadesPorNombreIdYTextoConSuPais() {
        Ciudades ciudades = new Ciudades(app);
        // An unknown name gives -1, not an exception; damenombreciudad returns the name with only
        // its first letter in capitals, as id 38 shows.
        assertEquals(41, ciudades.dameciudad("sevilla"));
        assertEquals(-1, ciudades.dameciudad("atlantis"));
        assertEquals("Santa cruz de tenerife", ciudades.damenombreciudad(38));

        // The trailing space does not stop matching, and any part of the name may match: edimburgo
        // is found through the bur in its middle.
        Cursor c = ciudades.getMatchingCiudades("bur ");
        Set<String> encontradas = new HashSet<>();
        // The loop never calls moveToFirst, so the returned cursor must already stand on its first
        // row.
        for (; !c.isAfterLast(); c.moveToNext()) {
            encontradas.add(c.getString(c.getColumnIndex("Nombre")) + "/" + c.getString(c.getColumnIndex("Pais")));
        }
        assertEquals(Set.of("burgos/españa", "burdeos/francia", "edimburgo/reino unido"), encontradas);
        // With no text, each city once, with its own country.
        assertEquals(ciudades.damenombreCiudades().getCount(), ciudades.getMatchingCiudades(null).getCount());
    }

    @Test
    public void laCiudadMasCercanaAUnPunto() {
        Ciudades ciudades = new Ciudades(app);
        // The id of the city nearest the point is returned; 40.45, -3.6 gives 1, the city the
        // other tests show as Madrid.
        assertEquals(1, ciudades.dameciudad(40.45, -3.6));
        assertEquals(53, ciudades.dameciudad(38.8, -9.3));
        assertEquals(58, ciudades.dameciudad(44.9, -0.5));
        assertEquals(63, ciudades.dameciudad(57.0, -4.0));
    }

    /** The clock GetUVindex reads is Robolectric's only where its package is instrumented. */
    @Test
    @Config(instrumentedPackages = "es.cyvelio.android.indiceuv.data")
    public void elIndiceSeGuardaUnMinutoOHastaQueSeFuerzaOCambiaLaCiudad() {
        // City 1 reads 6 and city 2 reads 3, and the GetUVindex below starts on city 1.
        lecturas.put(1, 6);
        lecturas.put(2, 3);
        GetUVindex uv = new GetUVindex(app, 1);
        assertEquals(6, uv.dameUV());
        // The server now answers 9, but the saved 6 is still returned because no time has passed
        // on the Robolectric clock.
        lecturas.put(1, 9);
        assertEquals(6, uv.dameUV());
        // Two minutes take the saved value past its one-minute life, so the next dameUV fetches
        // again and gets 9.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(9, uv.dameUV());
        lecturas.put(1, 7);
        // fuerzaUpdate fetches at once whatever the age of the saved value, and returns what it
        // got.
        assertEquals(7, uv.fuerzaUpdate());
        // Changing city drops the saved value, so city 2's 3 is fetched right away.
        uv.update(2);
        assertEquals(3, uv.dameUV());
    }

    @Test
    public void ceroNoSeGuardaYUnaRespuestaVaciaAusenteNoEnteraOCalladaEsCero() throws Exception {
        // A reading of 0 is returned but not kept: the next call fetches again and sees 5 with no
        // clock advance.
        lecturas.put(1, 0);
        GetUVindex uv = new GetUVindex(app, 1);
        assertEquals(0, uv.dameUV());
        lecturas.put(1, 5);
        assertEquals(5, uv.dameUV());

        // City 2 has no entry in lecturas this time, so the reply carries no usable number and the
        // result is 0.
        uv.update(2);
        assertEquals(0, uv.dameUV());

        // Binding port 0 and closing the socket leaves a port number with nothing listening on it,
        // so the connection is refused.
        int cerrado;
        try (ServerSocket libre = new ServerSocket(0)) {
            cerrado = libre.getLocalPort();
        }
        System.setProperty("indiceuv.servidor", "http://127.0.0.1:" + cerrado);
        assertEquals(0, uv.fuerzaUpdate());

        // A page that answers 200 with HTML in place of a number must also give 0.
        HttpServer pagina = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pagina.createContext("/", intercambio -> {
            byte[] error = "<html>Error</html>".getBytes();
            intercambio.sendResponseHeaders(200, error.length);
            intercambio.getResponseBody().write(error);
            intercambio.close();
        });
        pagina.start();
        System.setProperty("indiceuv.servidor", "http://127.0.0.1:" + pagina.getAddress().getPort());
        assertEquals(0, uv.fuerzaUpdate());
        pagina.stop(0);

        // Takes the connection and never answers: the read gives up, well before 20 s.
        try (ServerSocket callado = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("indiceuv.servidor", "http://127.0.0.1:" + callado.getLocalPort());
            // The fetch runs on a daemon thread and get waits at most 20 s, so a hang fails with
            // TimeoutException instead of blocking the build; the daemon flag lets the JVM exit
            // even if that thread stays stuck.
            FutureTask<Integer> pide = new FutureTask<>(uv::fuerzaUpdate);
            Thread hilo = new Thread(pide);
            hilo.setDaemon(true);
            hilo.start();
            assertEquals(0, (int) pide.get(20, TimeUnit.SECONDS));
        }
    }

    /** Rows are phototypes 1-4; columns the bands 0-3, 4-6, 7-9 and 10 or more, read at both edges. */
    @Test
    public void laProteccionPorFototipoEnLosBordesDeCadaBanda() {
        GetUVindex uv = new GetUVindex(app, 1);
        // tabla[tipo - 1][banda] is the expected protection; for example, phototype 2 at index 7
        // or 9 expects 30-50.
        String[][] tabla = {{"15-20", "30-50", "+50", "+50"}, {"15-20", "30-50", "30-50", "+50"},
                {"15-20", "15-20", "15-25", "30-50"}, {"15-20", "15-20", "15-20", "15-20"}};
        int[][] bordes = {{0, 3}, {4, 6}, {7, 9}, {10, 16}};
        for (int tipo = 1; tipo <= 4; tipo++) {
            for (int banda = 0; banda < 4; banda++) {
                // Both edges of each band are checked, so an off-by-one at 3/4, 6/7 or 9/10 fails
                // with a message such as 1/4.
                for (int indice : bordes[banda]) {
                    assertEquals(tipo + "/" + indice, tabla[tipo - 1][banda], uv.dameproteccion(indice, tipo));
                }
            }
        }
    }
}
