// Stand-in for Mojang's name service (api.minecraftservices.com, not served here): name availability on loopback.
package com.mojang.nameservice;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Args: PORT (0 picks one) DISALLOWED TAKEN, each a file (a word a line) or a comma list. */
public final class NameServiceStandIn {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), words(args, 1), words(args, 2));
        System.out.println("Name service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Set<String> disallowed, Set<String> taken) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/minecraft/profile/name/", exchange -> {
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            int code = 200;
            String body;
            if (path.length != 6 || !path[5].equals("available")) {
                code = 404;
                body = "{}";
            } else if (auth == null || !auth.startsWith("Bearer ") || auth.length() < 8) {
                code = 401;
                body = "{}";
            } else {
                String name = URLDecoder.decode(path[4], StandardCharsets.UTF_8).toLowerCase();
                body = "{\"status\":\"" + (disallowed.stream().anyMatch(name::contains) ? "NOT_ALLOWED"
                        : taken.contains(name) ? "DUPLICATE" : "AVAILABLE") + "\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Set<String> words(String[] args, int i) throws IOException {
        String arg = i < args.length ? args[i] : "";
        List<String> lines = Files.isRegularFile(Path.of(arg)) ? Files.readAllLines(Path.of(arg)) : List.of(arg.split(","));
        return lines.stream().map(w -> w.strip().toLowerCase()).filter(w -> !w.isEmpty()).collect(Collectors.toSet());
    }
}
