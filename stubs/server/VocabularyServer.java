/*
 * Stand-in for the vocabulary server, which can't be had here: a small HTTP server on 127.0.0.1
 * that serves, from a JSON data file (an array of materials), the catalogue at <path>/materials
 * (every material without its units) and each material at <path>/materials/<materialId>, 404
 * for an id it doesn't hold.
 * Run: java -cp <classpath> server.VocabularyServer <port> stubs/vocabularies.json, then start
 * the app with -Dvocabularies.endpoint=http://127.0.0.1:<port>/fi
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VocabularyServer {

    private static JsonArray read(File data) throws IOException {
        try (Reader reader = new FileReader(data)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    /**
     * Starts serving on 127.0.0.1 at the port (0 takes a free one); returns the server.
     */
    public static HttpServer start(int port, File data) throws IOException {
        final JsonArray materials = read(data);
        final JsonArray catalogue = read(data);
        for (JsonElement material : catalogue) {
            material.getAsJsonObject().remove("units");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                JsonElement body = path.endsWith("/materials") ? catalogue : null;
                for (JsonElement material : materials) {
                    if (path.endsWith("/materials/" + material.getAsJsonObject().get("materialId").getAsString())) {
                        body = material;
                    }
                }
                byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body.toString())
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Vocabulary server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
