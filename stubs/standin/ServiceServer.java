/*
 * Stand-in for the service's servers (main and backups), not part of the app: a JDK HTTP server on
 * loopback. GET /login?username=U&password=P answers from the file accounts/U of the folder it serves
 * (first line the password, the rest the AuthInfo JSON): code 0 with a new session, the server time
 * and that AuthInfo, -1 for a wrong password, -2 for no such account. Any other path is a file of
 * that folder, such as update.json and the APK it names.
 * Start: java -cp target/classes standin.ServiceServer FOLDER PORT [PORT...]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServiceServer {
    public static void main(String[] args) throws IOException {
        for (int k = 1; k < args.length; k++)
            System.out.println("serving " + args[0] + " on port " + start(new File(args[0]), Integer.parseInt(args[k])).getAddress().getPort());
    }

    public static HttpServer start(File folder, int port) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            int status = 200;
            byte[] body;
            if (path.equals("/login")) {
                body = signIn(root.resolve("accounts"), exchange.getRequestURI().getRawQuery());
            } else if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static byte[] signIn(Path accounts, String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Path account = accounts.resolve(params.getOrDefault("username", "")).normalize();
        String answer = "{\"code\":-2}";
        if (accounts.equals(account.getParent()) && Files.isRegularFile(account)) {
            String[] lines = new String(Files.readAllBytes(account), StandardCharsets.UTF_8).split("\n", 2);
            answer = !lines[0].trim().equals(params.get("password")) ? "{\"code\":-1}"
                    : "{\"code\":0,\"session\":\"" + UUID.randomUUID() + "\",\"time\":" + System.currentTimeMillis()
                    + ",\"info\":" + lines[1] + "}";
        }
        return answer.getBytes(StandardCharsets.UTF_8);
    }
}
