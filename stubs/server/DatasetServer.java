// Stand-in for the dataset and map server named by the manifest meta-data MCRemoteDatasets and MCRemoteMaps
// (no such server can be had here). It serves a folder: <folder>/datasets/<id>/ (metadata.json, data_logo.svg
// and the dataset files) and <folder>/maps/<id>/metadata.json. Start: java -cp target/classes server.DatasetServer <folder> [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DatasetServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
    }

    /** Serves: /datasets/datasets.json, /datasets/<id>.zip, /datasets/pics_svg/<id>.svg, /maps/maps.json. */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File datasets = new File(folder, "datasets");
            byte[] body = null;
            if (path.equals("/datasets/datasets.json")) {
                body = list(datasets, true);
            } else if (path.equals("/maps/maps.json")) {
                body = list(new File(folder, "maps"), false);
            } else if (path.matches("/datasets/pics_svg/[\\w.-]+\\.svg")) {
                File logo = new File(datasets, path.substring(19, path.length() - 4) + "/data_logo.svg");
                if (logo.isFile()) body = Files.readAllBytes(logo.toPath());
            } else if (path.matches("/datasets/[\\w.-]+\\.zip")) {
                body = zip(new File(datasets, path.substring(10, path.length() - 4)));
            }
            send(exchange, body);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
        if (!head && body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A JSON array of each sub-folder's metadata.json; for datasets with up_sz set to the zip's size. */
    private static byte[] list(File dir, boolean datasets) throws IOException {
        StringBuilder json = new StringBuilder("[");
        File[] items = dir.listFiles(File::isDirectory);
        if (items != null) {
            Arrays.sort(items);
            for (File item : items) {
                File metadata = new File(item, "metadata.json");
                if (!metadata.isFile()) continue;
                String text = new String(Files.readAllBytes(metadata.toPath()), StandardCharsets.UTF_8).trim();
                if (datasets) {
                    text = text.replaceFirst("\"up_sz\"\\s*:\\s*\"[^\"]*\"", "\"up_sz\": \"" + zip(item).length + "\"");
                }
                json.append(json.length() > 1 ? "," : "").append(text);
            }
        }
        return json.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The prebuilt <id>.zip beside the folder if there is one, else the folder's files zipped; null if neither. */
    private static byte[] zip(File dataset) throws IOException {
        File prebuilt = new File(dataset.getPath() + ".zip");
        if (prebuilt.isFile()) return Files.readAllBytes(prebuilt.toPath());
        File[] files = dataset.listFiles(File::isFile);
        if (files == null) return null;
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
