// Stand-in for the rewards API (https://rewards-api.example/api/v1/), a server that can't be had here.
// One user; run: java stubs/rewards-api/RewardsApi.java PORT EMAIL HASH TOKEN TARGET BONUS
// and start the app with -Drewards.api=http://127.0.0.1:PORT/ so that its claims come here.
// It checks the user, hash and claim token, adds points, counts each task's instant claims, hands out
// a new token on each instant claim and pays the bonus only after TARGET of them. Prints a line per call.
package rewardsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardsApi {
    private static final Pattern CLAIM = Pattern.compile("/api/v1/(spin|watch)_(instant|bonus)_claim\\.php");

    private final String email;
    private final String hash;
    private final int target;
    private final int bonus;
    private final Map<String, Integer> claims = new HashMap<>();
    private final Random random = new Random();
    public volatile int token;
    public volatile int points;

    public RewardsApi(String email, String hash, int token, int target, int bonus) {
        this.email = email;
        this.hash = hash;
        this.token = token;
        this.target = target;
        this.bonus = bonus;
    }

    public static void main(String[] args) throws IOException {
        int port = new RewardsApi(args[1], args[2], Integer.parseInt(args[3]), Integer.parseInt(args[4]), Integer.parseInt(args[5]))
                .serve(Integer.parseInt(args[0])).getAddress().getPort();
        System.out.println("Rewards API stand-in on http://127.0.0.1:" + port + "/");
    }

    // Serves on a loopback port (0: any free one).
    public HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                    }
                }
                String path = exchange.getRequestURI().getPath();
                byte[] body = answer(exchange.getRequestMethod(), path, form).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public synchronized String answer(String method, String path, Map<String, String> form) {
        String answer = claim(method, path, form);
        System.out.println(form.get("email") + " " + path + " -> " + answer + " (points now " + points + ")");
        return answer;
    }

    private String claim(String method, String path, Map<String, String> form) {
        Matcher call = CLAIM.matcher(path);
        if (!method.equals("POST") || !call.matches()) {
            return error("Unknown API call");
        }
        if (!email.equals(form.get("email")) || !hash.equals(form.get("hash"))) {
            return error("Unknown user or wrong hash");
        }
        if (!String.valueOf(token).equals(form.get("hashs"))) {
            return error("Invalid claim token");
        }
        String task = call.group(1);
        int count = claims.getOrDefault(task, 0);
        if (call.group(2).equals("instant")) {
            int pad;
            try {
                pad = Integer.parseInt(form.get("pad"));
            } catch (NumberFormatException e) {
                return error("Missing or bad points");
            }
            points += pad;
            claims.put(task, count + 1);
            token += 1 + random.nextInt(1000);
            return "{\"error\":false,\"token\":" + token + "}";
        }
        if (count < target) {
            return error("Bonus needs " + target + " " + task + " claims, you have " + count);
        }
        points += bonus;
        claims.put(task, 0);
        return "{\"error\":false}";
    }

    private static String error(String message) {
        return "{\"error\":true,\"message\":\"" + message + "\"}";
    }
}
