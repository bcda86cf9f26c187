// Replacement for the app's backend (which can't be had): its HTTP and HTTPS front, plus plain stand-ins for Google's static map and web geocoder.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every host name of the app on 127.0.0.1 (http 80, https 443 with the PKCS12 key store
 * named by -Dstubs.keystore, password "changeit"). Routes by the path after "/service/api/",
 * whatever the host and prefix; serves stored user photos at /base_folder/user_profile_photo/name.
 * Each start() is a fresh state loaded from backend-data.json on the class path. OTPs are printed
 * ("OTP for 9876543210: 12345"); tests read them with lastOtp.
 */
public final class BackendServer {

    private static final String API = "/service/api/";
    private static final byte[] NO_GEOCODE = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}".getBytes(StandardCharsets.UTF_8);

    private final Backend backend;
    private final String photoFolder;
    private final byte[] mapImage;
    // one thread: requests are handled one at a time
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<HttpServer> servers = new ArrayList<>();

    private BackendServer() throws IOException {
        InputStream data = BackendServer.class.getClassLoader().getResourceAsStream("backend-data.json");
        if (data == null) throw new IOException("backend-data.json is not on the class path");
        try {
            backend = new Backend(new InputStreamReader(data, StandardCharsets.UTF_8));
        } finally {
            data.close();
        }
        photoFolder = backend.photoFolder();
        mapImage = mapImage();
    }

    public static BackendServer start() throws IOException, GeneralSecurityException {
        return start(80, 443);
    }

    /** Without -Dstubs.keystore, or with a negative httpsPort, it serves http only. */
    public static BackendServer start(int httpPort, int httpsPort) throws IOException, GeneralSecurityException {
        BackendServer server = new BackendServer();
        server.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0));
        String keyStore = System.getProperty("stubs.keystore");
        if (keyStore != null && httpsPort >= 0) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            server.listen(https);
        }
        return server;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        executor.shutdownNow();
    }

    /** Holds every later request until the returned latch is counted down, as a slow network would. */
    public CountDownLatch hold() {
        final CountDownLatch release = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return release;
    }

    /** The OTP last sent to a number and not used yet; stands in for reading the server's log. */
    public String lastOtp(String mobile) {
        return backend.lastOtp(mobile);
    }

    /** Runs it alone: [httpPort [httpsPort]], 80 and 443 by default. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                args.length > 1 ? Integer.parseInt(args[1]) : 443);
        for (HttpServer s : server.servers) {
            System.out.println("Backend replacement listening on " + (s instanceof HttpsServer ? "https://" : "http://")
                    + s.getAddress().getHostString() + ":" + s.getAddress().getPort());
        }
        System.out.println("OTPs are printed here.");
    }

    private void listen(HttpServer server) {
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
        servers.add(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int api = path.indexOf(API);
            if (api >= 0) {
                String route = path.substring(api + API.length());
                byte[] body = read(exchange.getRequestBody());
                JsonObject answer;
                if (route.equals("driver/upload")) {
                    answer = backend.upload(exchange.getRequestHeaders().getFirst("access_id"),
                            exchange.getRequestHeaders().getFirst("upload_type"), body);
                } else {
                    String json = new String(body, StandardCharsets.UTF_8).trim();
                    answer = backend.call(route, json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject());
                }
                if (answer != null) {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith(photoFolder)) {
                byte[] photo = backend.photo(path.substring(photoFolder.length()));
                if (photo != null) {
                    send(exchange, 200, "image/png", photo);
                    return;
                }
            } else if (path.equals("/maps/api/staticmap")) {
                // Every static map request gets the same 200 by 100 PNG: its size, centre, zoom
                // and markers are ignored. Google's static map instead renders the requested area
                // at the requested size.
                send(exchange, 200, "image/png", mapImage);
                return;
            } else if (path.equals("/maps/api/geocode/json")) {
                // Every geocoding request gets an empty result list with status ZERO_RESULTS,
                // whatever address or coordinates it carries. Google's geocoder instead answers
                // with the matching places.
                send(exchange, 200, "application/json; charset=utf-8", NO_GEOCODE);
                return;
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static SSLContext sslContext(String keyStorePath) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // the static map's stand-in: a plain map-coloured PNG (Google's renderer can't be had)
    private static byte[] mapImage() throws IOException {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0xE5E3DF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
