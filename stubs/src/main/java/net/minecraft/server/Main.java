// Stand-in for Minecraft (not served here): the dedicated server program and its typed commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.GameLauncher;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public final class Main {
    private Main() {}

    /** --port P --world DIR [--gamemode survival|creative] [--hardcore] [--cheats] [--gameDir DIR] */
    public static Function<String, String> start(String[] args) throws Exception {
        List<String> a = List.of(args);
        FabricLoaderImpl.runEntrypoints();
        // Minecraft's dedicated server takes --port and --world but has no --gamemode, --hardcore
        // or --cheats flags. It reads those settings from server.properties.
        Path worldDir = FabricLoaderImpl.INSTANCE.getGameDir().resolve(GameLauncher.arg(args, "--world", "world")).normalize();
        LevelStorageSource source = new LevelStorageSource(worldDir.getParent());
        String id = worldDir.getFileName().toString();
        WorldData data = source.levelExists(id) ? source.createAccess(id).readWorldData() : new WorldData(id,
                GameType.byName(GameLauncher.arg(args, "--gamemode", "survival"), GameType.SURVIVAL), a.contains("--hardcore"), a.contains("--cheats"));
        LevelStorageSource.LevelStorageAccess access = source.createAccess(id);
        access.saveDataTag(data);
        MinecraftServer server = new MinecraftServer(access, data, null);
        int port = server.start(Integer.parseInt(GameLauncher.arg(args, "--port", "25565")));
        System.out.println("Server started on port " + port + " with world " + worldDir + " (" + data + ")");
        // Typed commands go through this returned function, one line in and the reply string out.
        // Minecraft instead reads commands from the dedicated server's console.
        return line -> {
            try {
                return command(server, line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                return "Error: " + e;
            }
        };
    }

    private static String command(MinecraftServer server, String[] words) {
        PlayerList players = server.getPlayerList();
        return switch (words[0]) {
            // This reply leaves out the player limit that Minecraft's list command reports
            // alongside the count.
            case "list" -> server.runCommand(() -> "There are " + players.getPlayers().size() + " players online: "
                    + String.join(", ", players.getPlayers().stream().map(p -> p.getName().getString().equals(p.getPlainTextName())
                    ? p.getPlainTextName() : p.getName().getString() + " (" + p.getPlainTextName() + ")").toList()));
            case "op", "deop" -> server.runCommand(() -> {
                NameAndId who = players.findByName(words[1]);
                if (words[0].equals("op")) players.op(who);
                else players.deop(who);
                return "Made " + who.name() + (words[0].equals("op") ? " a server operator" : " no longer a server operator");
            });
            case "save" -> server.runCommand(() -> {
                server.saveEverything();
                return "Saved the game";
            });
            case "tick" -> {
                server.runTicks(Integer.parseInt(words[1]));
                yield "Ran " + words[1] + " ticks (now " + server.getTickCount() + ")";
            }
            case "pause", "resume" -> {
                server.setPaused(words[0].equals("pause"));
                yield server.isPaused() ? "Paused" : "Running";
            }
            case "port" -> String.valueOf(server.getPort());
            case "stop" -> {
                server.halt(true);
                yield "Stopped";
            }
            default -> "Commands: list, op NAME, deop NAME, save, tick N, pause, resume, port, stop";
        };
    }
}
