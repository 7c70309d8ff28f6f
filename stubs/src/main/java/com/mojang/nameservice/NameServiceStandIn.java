// Stand-in for Mojang's name service (api.minecraftservices.com, not served here): the name availability check on loopback.
package com.mojang.nameservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * GET /minecraft/profile/name/NAME/available with "Authorization: Bearer TOKEN" answers
 * {"status":"NOT_ALLOWED"} when NAME holds a disallowed word, "DUPLICATE" when it is taken,
 * "AVAILABLE" otherwise; 401 without a bearer token (or with another one than --token).
 * Usage: --port P (0 picks one) [--disallowed FILE|a,b] [--taken FILE|a,b] [--token T]
 */
public final class NameServiceStandIn {
    private static final String PREFIX = "/minecraft/profile/name/";
    private static final String SUFFIX = "/available";

    private NameServiceStandIn() {}

    public static void main(String[] args) throws IOException {
        List<String> list = Arrays.asList(args);
        HttpServer server = start(Integer.parseInt(option(list, "--port", "0")),
                words(option(list, "--disallowed", "")), words(option(list, "--taken", "")), option(list, "--token", null));
        System.out.println("Name service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the service on loopback; a null token accepts any bearer token. */
    public static HttpServer start(int port, Set<String> disallowed, Set<String> taken, String token) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getRawPath();
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (!path.startsWith(PREFIX) || !path.endsWith(SUFFIX) || path.length() <= PREFIX.length() + SUFFIX.length()) {
                    reply(exchange, 404, "{\"error\":\"NOT_FOUND\"}");
                } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7
                        || (token != null && !auth.substring(7).equals(token))) {
                    reply(exchange, 401, "{\"error\":\"UNAUTHORIZED\"}");
                } else {
                    String name = URLDecoder.decode(path.substring(PREFIX.length(), path.length() - SUFFIX.length()),
                            StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                    String status = disallowed.stream().anyMatch(name::contains) ? "NOT_ALLOWED"
                            : taken.contains(name) ? "DUPLICATE" : "AVAILABLE";
                    System.out.println("name check " + name + ": " + status);
                    reply(exchange, 200, "{\"status\":\"" + status + "\"}");
                }
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String option(List<String> args, String name, String fallback) {
        int at = args.indexOf(name);
        return at >= 0 && at + 1 < args.size() ? args.get(at + 1) : fallback;
    }

    /** A file with one word a line, or a comma-separated list; lowercased, blanks dropped. */
    private static Set<String> words(String source) throws IOException {
        Path file = Path.of(source);
        String text = !source.isEmpty() && Files.isRegularFile(file) ? Files.readString(file) : source.replace(',', '\n');
        return text.lines().map(String::strip).filter(w -> !w.isEmpty())
                .map(w -> w.toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
    }
}
