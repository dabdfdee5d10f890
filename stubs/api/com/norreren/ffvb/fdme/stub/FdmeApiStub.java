/*
 * Stand-in for the federation's API server, which cannot be reached here: serves the five calls of
 * IFFVBFDMEService and IFFVBLicenceService on 127.0.0.1 from stubs/api/seed.json (read relative to
 * the project directory). Every licensee of the seed gets a small generated PNG photo.
 */
package com.norreren.ffvb.fdme.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.norreren.ffvb.fdme.services.APIServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FdmeApiStub {
    private static final Pattern INCOMING = Pattern.compile("/ffvbapp/api/fdme/v2/matchs/([^/]+)/incoming");
    private static final Pattern PHOTO = Pattern.compile("/ffvbapp/api/licences/v2/photo/([^/]+)");

    private final JsonObject seed;
    private final JsonArray accounts;
    private final Map<String, String> photos = new HashMap<>();
    /** Matches posted to match/resultats, in the order received. */
    public final List<JsonObject> results = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public FdmeApiStub() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = seed.getAsJsonArray("accounts");
        addPhotos(seed);
    }

    /** Starts on the given port (0: any free one) and returns the base URL, e.g. http://127.0.0.1:41234 */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ffvbapp/api/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod()), post = "POST".equals(ex.getRequestMethod());
            Matcher m;
            if (!signed(q)) {
                send(ex, 401, message("Contrôle invalide"));
            } else if (post && path.equals("/ffvbapp/api/fdme/v2/login")) {
                JsonObject body = body(ex), user = account("login", body.get("login"));
                if (user != null && user.get("password").equals(body.get("password"))) {
                    user = user.deepCopy();
                    user.remove("password");
                    send(ex, 200, user);
                } else {
                    send(ex, 401, message("Identifiants invalides"));
                }
            } else if (get && (m = INCOMING.matcher(path)).matches()) {
                JsonArray incoming = new JsonArray();
                JsonPrimitive club = new JsonPrimitive(m.group(1));
                for (JsonElement e : seed.getAsJsonArray("matchs")) {
                    JsonObject match = e.getAsJsonObject();
                    if (club.equals(match.getAsJsonObject("local").get("number")) || club.equals(match.getAsJsonObject("visitor").get("number"))) incoming.add(match);
                }
                send(ex, 200, incoming);
            } else if (get && path.equals("/ffvbapp/api/licences/v2/licences/resume")) {
                JsonArray all = seed.getAsJsonArray("licensees"), page = new JsonArray();
                long size = q.containsKey("size") ? Long.parseLong(q.get("size")) : all.size();
                long from = Math.max(0, (q.containsKey("page") ? Long.parseLong(q.get("page")) - 1 : 0) * size);
                for (long i = from; i < Math.min(all.size(), from + size); i++) {
                    JsonObject licensee = all.get((int) i).getAsJsonObject().deepCopy();
                    if ("true".equals(q.get("photo"))) licensee.addProperty("photoPicture", photos.get(licensee.get("licence").getAsString()));
                    page.add(licensee);
                }
                send(ex, 200, page);
            } else if (get && (m = PHOTO.matcher(path)).matches()) {
                String licence = URLDecoder.decode(m.group(1), "UTF-8");
                if (photos.containsKey(licence)) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("licence", licence);
                    photo.addProperty("photoPicture", photos.get(licence));
                    send(ex, 200, photo);
                } else {
                    send(ex, 404, message("Licence inconnue : " + licence));
                }
            } else if (post && path.equals("/ffvbapp/api/fdme/v2/match/resultats")) {
                JsonObject match = body(ex);
                boolean known = false;
                for (JsonElement e : seed.getAsJsonArray("matchs")) known |= e.getAsJsonObject().get("number").equals(match.get("number"));
                if (known) {
                    results.add(match);
                    send(ex, 200, message("Résultat enregistré"));
                } else {
                    send(ex, 400, message("Match inconnu : " + match.get("number")));
                }
            } else {
                send(ex, 404, message("Appel inconnu : " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, message(String.valueOf(e)));
        }
    }

    /** apiKey + control, or the club's clubApiKey + controlClub, each for the sent timestamp. */
    private boolean signed(Map<String, String> q) {
        long timestamp;
        try {
            timestamp = Long.parseLong(q.get("timestamp"));
        } catch (NumberFormatException e) {
            return false;
        }
        if (q.containsKey("clubApiKey")) {
            JsonObject account = account("clubApiKey", new JsonPrimitive(q.get("clubApiKey")));
            return account != null
                    && APIServices.controlClub(timestamp, account.get("privateClubApiKey").getAsString(), q.get("clubApiKey")).equals(q.get("controlClub"));
        }
        return APIServices.getApiKey().equals(q.get("apiKey")) && APIServices.control(timestamp).equals(q.get("control"));
    }

    /** The seed's account whose field has this value, or null. */
    private JsonObject account(String field, JsonElement value) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get(field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private void addPhotos(JsonElement e) throws IOException {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) addPhotos(child);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("licence") && o.has("licences") && !photos.containsKey(o.get("licence").getAsString())) {
                String licence = o.get("licence").getAsString();
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, licence.hashCode() * (i / 8 + 1));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                photos.put(licence, Base64.getEncoder().encodeToString(png.toByteArray()));
            }
            for (Map.Entry<String, JsonElement> child : o.entrySet()) addPhotos(child.getValue());
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
