package stubs;

import android.net.Uri;

import com.github.kevinsawicki.http.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the config server and the Google and HERE geocoding services, which can't be
 * reached: a server on 127.0.0.1 answering their paths from stubs/data. start() points
 * HttpRequest at it, keeping each request's path and query.
 */
public class StubServer {

    private static final Path DATA = Paths.get("stubs", "data");

    private static HttpServer server;

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::answer);
        server.start();
        final int port = server.getAddress().getPort();
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }

            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    public static void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        final Uri query = Uri.parse(exchange.getRequestURI().toString());
        final String path = query.getPath();
        int code = 200;
        String body;
        if (path.startsWith("/config/")) {
            final Path file = DATA.resolve(Paths.get(path).getFileName());
            code = Files.isRegularFile(file) ? 200 : 404;
            body = code == 200 ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } else if (path.equals("/maps/api/geocode/json")) {
            final List<String[]> found = find(query.getQueryParameter("address"), query.getQueryParameter("latlng"),
                    query.getQueryParameter("place_id"));
            // Unlike the Google Geocoding API, which refuses a missing or invalid key, this stub
            // ignores key and answers OK or ZERO_RESULTS from addresses.tsv alone.
            body = String.format("{\"status\":\"%s\",\"results\":%s}", found.isEmpty() ? "ZERO_RESULTS" : "OK",
                    json(found, "{\"place_id\":%s,\"formatted_address\":%s,\"geometry\":{\"location\":%s}}"));
        } else {
            // HERE
            final String limit = query.getQueryParameter("limit");
            List<String[]> found = find(query.getQueryParameter("q"), query.getQueryParameter("at"), query.getQueryParameter("id"));
            found = found.subList(0, Math.min(found.size(), limit == null ? 20 : Integer.parseInt(limit)));
            final List<String> items = json(found, "{\"id\":%s,\"title\":%2$s,\"address\":{\"label\":%2$s},\"position\":%3$s}");
            if (!path.equals("/v1/lookup")) {
                body = "{\"items\":" + items + "}";
            } else {
                code = found.isEmpty() ? 404 : 200;
                body = found.isEmpty() ? "" : items.get(0);
            }
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** addresses.tsv (id, label, lat, lng) by every word of a name, by id, or nearest to "lat,lng". */
    private static List<String[]> find(String name, String latLng, String id) throws IOException {
        final List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("addresses.tsv"))) {
            final String[] address = line.split("\t");
            final String label = address[1].toLowerCase().replace(",", "");
            boolean matches = id == null || address[0].equals(id);
            // A name matches only when each word appears inside the label, far plainer than the
            // real services' search.
            for (String word : name == null ? new String[0] : name.toLowerCase().replace(",", " ").trim().split("\\s+")) {
                matches &= label.contains(word);
            }
            if (matches) {
                found.add(address);
            }
        }
        if (latLng != null) {
            final String[] point = latLng.split(",");
            final double lat = Double.parseDouble(point[0]);
            final double lng = Double.parseDouble(point[1]);
            found.sort(Comparator.comparingDouble(address -> Math.hypot(Double.parseDouble(address[2]) - lat,
                    (Double.parseDouble(address[3]) - lng) * Math.cos(Math.toRadians(lat)))));
        }
        return found;
    }

    private static List<String> json(List<String[]> addresses, String format) {
        final List<String> json = new ArrayList<>();
        for (String[] address : addresses) {
            json.add(String.format(format, JSONObject.quote(address[0]), JSONObject.quote(address[1]),
                    String.format("{\"lat\":%s,\"lng\":%s}", address[2], address[3])));
        }
        return json;
    }

}
