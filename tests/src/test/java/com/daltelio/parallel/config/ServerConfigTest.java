/*
 * Points the loader at a temporary game folder, then rewrites server.json between
 * ServerConfig.reload calls and reads the resulting values through ServerConfig.get.
 */
package com.daltelio.parallel.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** server.json: defaults written, sync interval clamped, a broken file kept as it is. */
class ServerConfigTest {
    @Test
    void reloadClampsAndKeepsBrokenFiles(@TempDir Path dir) throws Exception {
        FabricLoaderImpl.setup("server", dir, "{}");
        Path file = dir.resolve("config/parallel/server.json");
        ServerConfig.reload();
        // The first reload creates the file with default values, interval 60 among them.
        assertTrue(Files.readString(file).contains("\"syncIntervalSeconds\": 60"));
        // Pairs of written and expected interval: 900 clamps to 600 and -5 to 0, while the bounds
        // 600 and 0 stay as written.
        for (int[] c : new int[][] {{900, 600}, {-5, 0}, {600, 600}, {0, 0}}) {
            Files.writeString(file, "{\"syncIntervalSeconds\": " + c[0] + ", \"enforceGamemodes\": false}");
            ServerConfig.reload();
            assertEquals(c[1], ServerConfig.get().syncIntervalSeconds);
            assertFalse(ServerConfig.get().enforceGamemodes);
            assertTrue(ServerConfig.get().charactersEnabled);
        }
        // Truncated JSON, an array and a string interval leave the file untouched and fall back to
        // defaults, enforceGamemodes true and interval 60.
        for (String broken : new String[] {"{\"enforceGamemodes\": ", "[]", "{\"syncIntervalSeconds\": \"x\"}"}) {
            Files.writeString(file, broken);
            ServerConfig.reload();
            assertEquals(broken, Files.readString(file));
            assertTrue(ServerConfig.get().enforceGamemodes);
            assertEquals(60, ServerConfig.get().syncIntervalSeconds);
        }
        Files.writeString(file, "");
        ServerConfig.reload();
        assertEquals(60, ServerConfig.get().syncIntervalSeconds);
    }
}
