// Stand-in for the app's online store server (store config, template, font and sticker packs), which cannot be had:
// serves a folder of plain files over HTTP on this machine (port chosen at start), a folder asked for as "<name>.zip"
// as a zip of that folder, and writes its address as "store_base_url" into the remote config settings file.
// Run: java storeserver.StoreServer <folder> [<settings file>]
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public final class StoreServer {
    private final File folder;
    private final HttpServer server;

    private StoreServer(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves folder and points the settings file's "store_base_url" at this server. */
    public static StoreServer start(File folder, File settings) throws Exception {
        StoreServer storeServer = new StoreServer(folder);
        JSONObject values = settings.isFile()
                ? new JSONObject(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
        values.put("store_base_url", storeServer.getBaseUrl());
        Files.write(settings.toPath(), values.toString(2).getBytes(StandardCharsets.UTF_8));
        return storeServer;
    }

    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostName() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            File file = new File(folder, path).toPath().normalize().toFile();
            byte[] body = null;
            if (file.toPath().startsWith(folder.toPath())) {
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else if (path.endsWith(".zip")) {
                    File dir = new File(file.getPath().substring(0, file.getPath().length() - 4));
                    if (dir.isDirectory()) {
                        body = zip(dir);
                    }
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        File settings = new File(args.length > 1 ? args[1] : System.getProperty("remoteconfig.file", "remote_config.json"));
        StoreServer storeServer = start(new File(args[0]), settings);
        System.out.println("Store server at " + storeServer.getBaseUrl() + " (written to " + settings + ")");
    }
}
