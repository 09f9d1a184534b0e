/*
 * Stand-in for the app's data server, which can't be had here: a small HTTP server on 127.0.0.1
 * (JDK only) that computes each answer from the JSON in a data folder (stubs/data by default):
 * the match list, all news, a series' or a team's news, the popular players, one match's
 * highlights found by its data path, and plain PNGs made per id for flags, faces and covers.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, so request lines come in
 * absolute form; the context matches on the path. A path it doesn't know, or a data file the
 * folder lacks, answers 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DataServer {
    /** The path of R.string.base_url, under which every link of the app lies. */
    private static final String BASE = "/cbzandroid/3.0/";
    private static final Pattern HIGHLIGHTS = Pattern.compile("match/(.+/)highlights\\.json");
    private static final Pattern NEWS = Pattern.compile("news/(series|team)/([^/]+)\\.json");
    private static final Pattern PICTURE = Pattern.compile("(flags|faces)/([^/]+)\\.png");
    private static final Pattern COVER = Pattern.compile("images/([^/]+)_(\\d{1,4})x(\\d{1,4})\\.png");

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final AtomicInteger answered = new AtomicInteger();

    public DataServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on that folder and points the JVM's HTTP proxy at it, so the app's links reach it. */
    public static DataServer startAsProxy(File dataDir) throws IOException {
        DataServer server = new DataServer(dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How many requests have been answered so far. */
    public int getAnswered() {
        return answered.get();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        int status = 200;
        byte[] body;
        try {
            body = answer(path, "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE);
        } catch (NoSuchFileException e) {
            body = null;
        } catch (RuntimeException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") && status == 200 ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        answered.incrementAndGet();
    }

    private byte[] answer(String path, String base) throws IOException {
        Matcher matcher;
        if (path.equals("match/livematches.json")) {
            return read("matches.json").toString().getBytes(StandardCharsets.UTF_8);
        } else if ((matcher = HIGHLIGHTS.matcher(path)).matches()) {
            return highlights(matcher.group(1));
        } else if (path.equals("news/index.json")) {
            return news(null, null, base);
        } else if ((matcher = NEWS.matcher(path)).matches()) {
            return news(matcher.group(1), matcher.group(2), base);
        } else if (path.equals("players/popular.json")) {
            JsonObject result = new JsonObject();
            result.add("popular", read("players.json"));
            return result.toString().getBytes(StandardCharsets.UTF_8);
        } else if ((matcher = PICTURE.matcher(path)).matches()) {
            return matcher.group(1).equals("flags") ? png(path, 48, 32) : png(path, 64, 64);
        } else if ((matcher = COVER.matcher(path)).matches()) {
            return png(matcher.group(1), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
        }
        return null;
    }

    /** The highlights of the match with that data path; a match without a file has none. */
    private byte[] highlights(String datapath) throws IOException {
        for (JsonElement match : read("matches.json").getAsJsonArray()) {
            if (match.getAsJsonObject().get("datapath").getAsString().equals(datapath)) {
                File file = new File(dataDir, "highlights/" + match.getAsJsonObject().get("matchId").getAsString() + ".json");
                return file.exists() ? Files.readAllBytes(file.toPath()) : "{\"highlights\":[]}".getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Every story, or those of one series ("srsid") or one team ("teams"), with image links made whole. */
    private byte[] news(String tag, String id, String base) throws IOException {
        JsonArray newsList = new JsonArray();
        for (JsonElement element : read("stories.json").getAsJsonArray()) {
            JsonObject story = element.getAsJsonObject();
            if (tag == null
                    || tag.equals("series") && story.get("srsid").getAsString().equals(id)
                    || tag.equals("team") && story.getAsJsonArray("teams").contains(new JsonPrimitive(id))) {
                for (String image : new String[]{"ximg", "img"}) {
                    if (story.has(image)) {
                        JsonObject picture = story.getAsJsonObject(image);
                        picture.addProperty("ipath", base + picture.get("ipath").getAsString());
                    }
                }
                newsList.add(story);
            }
        }
        JsonObject result = new JsonObject();
        result.add("news_list", newsList);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** A plain picture of one colour, which the key decides. */
    private static byte[] png(String key, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 + (key.hashCode() * 0x9E3779B1 & 0x7F7F7F);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
