// Stand-in for the app's API server (the real one can't be had here), on this machine's loopback.
// POST /post-url with the form field url answers {"download_url": "<this server's URL of the file>"}
// when the link's last path segment names an .mp3 file in the folder it serves, else
// {"errors":{"url":["..."]}}; without its folder it answers 500. GET /files/NAME serves that file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private final HttpServer server;
    private final File folder;

    public ApiServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/post-url", this::postUrl);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void postUrl(HttpExchange exchange) throws IOException {
        if (!folder.isDirectory()) {
            send(exchange, 500, "text/plain", "Internal Server Error".getBytes(UTF_8));
            return;
        }
        String link = "";
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (field.startsWith("url=")) {
                link = URLDecoder.decode(field.substring(4), UTF_8).replaceAll("[?#].*", "");
            }
        }
        String name = link.substring(link.lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        if (name.endsWith(".mp3") && new File(folder, name).isFile()) {
            answer.addProperty("download_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/files/" + URLEncoder.encode(name, UTF_8).replace("+", "%20"));
        } else {
            JsonArray messages = new JsonArray();
            messages.add("No audio found for this link");
            JsonObject errors = new JsonObject();
            errors.add("url", messages);
            answer.add("errors", errors);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(UTF_8));
        } else {
            send(exchange, 200, "audio/mpeg", Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
