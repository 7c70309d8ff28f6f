// Stand-in for Minecraft (not served here): the dedicated server program and its typed commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public final class Main {
    private Main() {}

    /** --port P --world DIR [--gamemode survival|creative] [--hardcore] [--cheats] [--gameDir DIR] */
    public static Function<String, String> start(String[] args) throws Exception {
        int port = 25565;
        String world = "world";
        GameType gameType = GameType.SURVIVAL;
        boolean hardcore = false, cheats = false;
        Path gameDir = Path.of(".");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--world" -> world = args[++i];
                case "--gamemode" -> gameType = GameType.byName(args[++i], GameType.SURVIVAL);
                case "--hardcore" -> hardcore = true;
                case "--cheats" -> cheats = true;
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                default -> { }
            }
        }
        FabricLoaderImpl.runEntrypoints();
        Path worldDir = gameDir.resolve(world).toAbsolutePath().normalize();
        LevelStorageSource.LevelStorageAccess access = new LevelStorageSource(worldDir.getParent())
                .createAccess(worldDir.getFileName().toString());
        WorldData data = new LevelStorageSource(worldDir.getParent()).levelExists(access.getLevelId())
                ? access.readWorldData() : new WorldData(access.getLevelId(), gameType, hardcore, cheats);
        access.saveDataTag(data);
        MinecraftServer server = new MinecraftServer(access, data, null, gameDir.toAbsolutePath().normalize());
        int bound = server.start(port);
        System.out.println("Server started on port " + bound + " with world " + worldDir + " (" + data + ")");
        return line -> command(server, line.trim().split("\\s+"));
    }

    private static String command(MinecraftServer server, String[] words) {
        PlayerList players = server.getPlayerList();
        try {
            return switch (words[0]) {
                case "list" -> server.runCommand(() -> "There are " + players.getPlayers().size() + " players online: "
                        + String.join(", ", players.describePlayers()));
                case "op", "deop" -> server.runCommand(() -> {
                    NameAndId who = players.findKnown(words[1]).orElseGet(() -> new NameAndId(
                            UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes()), words[1]));
                    if (words[0].equals("op")) players.op(who);
                    else players.deop(who);
                    return words[0].equals("op") ? "Made " + who.name() + " a server operator"
                            : "Made " + who.name() + " no longer a server operator";
                });
                case "save" -> server.runCommand(() -> {
                    server.saveEverything();
                    return "Saved the game";
                });
                case "tick" -> {
                    int n = Integer.parseInt(words[1]);
                    server.runTicks(n);
                    yield "Ran " + n + " ticks (now " + server.getTickCount() + ")";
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
                default -> "Unknown command. Commands: list, op NAME, deop NAME, save, tick N, pause, resume, port, stop";
            };
        } catch (RuntimeException e) {
            return "Error: " + e;
        }
    }

}
