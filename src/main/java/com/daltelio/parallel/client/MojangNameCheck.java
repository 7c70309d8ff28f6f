package com.daltelio.parallel.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterNames;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks Mojang whether a character name may be used as a username.
 *
 * <p>The check is made with the signed-in account's access token. When the
 * API cannot be reached or does not answer plainly, only the format rules
 * apply.</p>
 */
public final class MojangNameCheck {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    /**
     * Each candidate is URL-encoded before it replaces %s, so a space or other reserved character
     * in it cannot change the request path. The system property parallel.nameService points the
     * check at another address (for example the stand-in on loopback).
     */
    private static final String URL = System.getProperty("parallel.nameService", "https://api.minecraftservices.com")
            + "/minecraft/profile/name/%s/available";
    private static final Duration TIMEOUT = Duration.ofSeconds(5);
    /**
     * One client is shared by every check. Its connect timeout and each request's own timeout are
     * both five seconds.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    public enum Result {
        /** A name the Mojang API did not rule out. */
        ALLOWED,
        /** The Mojang API rejects this name. */
        NOT_ALLOWED,
        /** The API could not be reached or did not answer; the format check is all that applies. */
        UNKNOWN
    }

    private MojangNameCheck() {}

    /**
     * Checks every username {@link CharacterNames#usernamesToCheck} derives
     * from the name. A rejection from any of them wins; otherwise a failure
     * from any of them reports UNKNOWN.
     */
    public static CompletableFuture<Result> check(String name) {
        // The token is read once, on the calling thread, and every candidate's request sends that
        // same token.
        String token = Minecraft.getInstance().getUser().getAccessToken();
        List<CompletableFuture<Result>> checks = CharacterNames.usernamesToCheck(name).stream()
            .map(candidate -> checkUsername(candidate, token))
            .toList();
        return CompletableFuture.allOf(checks.toArray(CompletableFuture[]::new))
            .thenApply(unused -> {
                // join cannot block or throw here: allOf has already completed, and each future
                // turns its own failures into UNKNOWN.
                List<Result> results = checks.stream().map(CompletableFuture::join).toList();
                // NOT_ALLOWED beats UNKNOWN, and UNKNOWN beats ALLOWED. If there are no
                // candidates, the result is ALLOWED.
                if (results.contains(Result.NOT_ALLOWED)) return Result.NOT_ALLOWED;
                return results.contains(Result.UNKNOWN) ? Result.UNKNOWN : Result.ALLOWED;
            });
    }

    private static CompletableFuture<Result> checkUsername(String username, String token) {
        HttpRequest request = HttpRequest.newBuilder(
                URI.create(URL.formatted(URLEncoder.encode(username, StandardCharsets.UTF_8))))
            .timeout(TIMEOUT)
            .header("Authorization", "Bearer " + token)
            .GET()
            .build();

        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            // Any status other than 200 counts as UNKNOWN and never as a rejection, including a
            // refused token.
            if (response.statusCode() != 200) {
                LOGGER.info("Mojang's name check answered {}; only the format rules apply", response.statusCode());
                return Result.UNKNOWN;
            }

            // Only a status of exactly NOT_ALLOWED rejects the name. A missing field or any other
            // value allows it. A body that is not a JSON object throws, and that becomes UNKNOWN
            // below.
            JsonElement status = JsonParser.parseString(response.body()).getAsJsonObject().get("status");
            return status != null && "NOT_ALLOWED".equals(status.getAsString())
                ? Result.NOT_ALLOWED
                : Result.ALLOWED;
        }).exceptionally(throwable -> {
            LOGGER.info("Could not reach Mojang's name check; only the format rules apply", throwable);
            return Result.UNKNOWN;
        });
    }
}
