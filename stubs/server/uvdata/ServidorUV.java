// Stand-in for the UV data server that GetUVindex asks (the real one can't be had here). It serves
// /uvdata.php on loopback: comando=1&ciudad=N is answered with the reading it holds for city N, as a
// bare integer line; another comando, or a city with no reading, gets an empty body (no data).
package uvdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ServidorUV {
    private final HttpServer server;

    /** Starts on a free loopback port with the readings given, city id to UV index. */
    public ServidorUV(Map<Integer, Integer> lecturas) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/uvdata.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            Integer lectura = null;
            if ("1".equals(query.get("comando"))) {
                try {
                    lectura = lecturas.get(Integer.valueOf(query.get("ciudad")));
                } catch (NumberFormatException e) {
                    // no such city: no data
                }
            }
            byte[] body = lectura == null ? new byte[0] : (lectura + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Reads a readings file: one "city index" pair a line. */
    public static Map<Integer, Integer> lee(Path fichero) throws IOException {
        Map<Integer, Integer> lecturas = new HashMap<>();
        for (String linea : Files.readAllLines(fichero)) {
            String[] campos = linea.trim().split("\\s+");
            if (campos.length == 2) lecturas.put(Integer.valueOf(campos[0]), Integer.valueOf(campos[1]));
        }
        return lecturas;
    }

    /** The address to give GetUVindex's setting, indiceuv.servidor. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void para() {
        server.stop(0);
    }
}
