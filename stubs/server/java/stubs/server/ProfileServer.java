// A stand-in for the game's profile service (name lookup, session server, mirror, texture host)
// for tests. It is not the real service: every answer is computed from the players added here.
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;

/** Start from @Before, not @BeforeClass: the SSLContext must use Robolectric's provider. */
public class ProfileServer {
    private static final class Player {
        String name, id, hash;
        byte[] png;
    }

    private final Map<String, Player> byName = new ConcurrentHashMap<>();
    private final Map<String, Player> byId = new ConcurrentHashMap<>();
    private final ArrayDeque<Long> sessionHits = new ArrayDeque<>();
    private volatile int maxSessionPerMinute;
    private HttpsServer server;

    /** @param maxSessionPerMinute session-server profile requests allowed per sliding minute */
    public ProfileServer(int maxSessionPerMinute) {
        this.maxSessionPerMinute = maxSessionPerMinute;
    }

    public void setMaxSessionPerMinute(int max) {
        maxSessionPerMinute = max;
    }

    /** Adds a player; uuid may have hyphens; a null png means no skin. */
    public ProfileServer addPlayer(String name, String uuid, byte[] png) {
        Player p = new Player();
        p.name = name;
        p.id = uuid.replace("-", "").toLowerCase(Locale.ROOT);
        p.png = png;
        p.hash = png == null ? null : sha256(png);
        byName.put(name.toLowerCase(Locale.ROOT), p);
        byId.put(p.id, p);
        return this;
    }

    public void start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The profile the session server sends Base64-encoded and the mirror sends as is. */
    private JsonObject decodedProfile(Player p) {
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", System.currentTimeMillis());
        o.addProperty("profileId", p.id);
        o.addProperty("profileName", p.name);
        JsonObject textures = new JsonObject();
        if (p.png != null) {
            JsonObject skin = new JsonObject();
            // Real profiles give an http URL like this one too, but this server takes only TLS
            // connections on port 443.
            skin.addProperty("url", "http://textures.minecraft.net/texture/" + p.hash);
            textures.add("SKIN", skin);
        }
        o.add("textures", textures);
        return o;
    }

    private static JsonObject idName(Player p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        return o;
    }

    private JsonObject sessionProfile(Player p, JsonObject decoded) {
        JsonObject prop = new JsonObject();
        prop.addProperty("name", "textures");
        prop.addProperty("value", Base64.getEncoder().encodeToString(decoded.toString().getBytes(UTF_8)));
        JsonArray props = new JsonArray();
        props.add(prop);
        JsonObject o = idName(p);
        o.add("properties", props);
        return o;
    }

    private synchronized boolean allowSession() {
        long now = System.nanoTime();
        while (!sessionHits.isEmpty() && now - sessionHits.peekFirst() >= 60_000_000_000L) sessionHits.pollFirst();
        if (sessionHits.size() >= maxSessionPerMinute) return false;
        sessionHits.addLast(now);
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            Player p = byId.get(last.replace("-", ""));
            if (host.equals("api.mojang.com") && path.startsWith("/users/profiles/minecraft/")) {
                p = byName.get(last);
                if (p != null) json(ex, idName(p));
            } else if (host.equals("sessionserver.mojang.com") && path.startsWith("/session/minecraft/profile/")) {
                if (!allowSession()) {
                    send(ex, 429, "application/json", "{\"error\":\"TooManyRequestsException\"}".getBytes(UTF_8));
                    return;
                }
                if (p != null) json(ex, sessionProfile(p, decodedProfile(p)));
            } else if (host.equals("api.minetools.eu") && path.startsWith("/profile/")) {
                if (p != null) {
                    JsonObject decoded = decodedProfile(p), o = new JsonObject();
                    o.add("decoded", decoded);
                    o.add("raw", sessionProfile(p, decoded));
                    o.addProperty("status", "OK");
                    json(ex, o);
                }
            } else if (host.equals("textures.minecraft.net") && path.startsWith("/texture/")) {
                p = null;
                for (Player q : byId.values()) if (last.equals(q.hash)) p = q;
                send(ex, p == null ? 404 : 200, "image/png", p == null ? null : p.png);
                return;
            } else {
                send(ex, 404, null, null);
                return;
            }
            // Unknown name or id: 204 with no body, which the app turns into EMPTY_RESPONSE.
            if (p == null) send(ex, 204, null, null);
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static String sha256(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
