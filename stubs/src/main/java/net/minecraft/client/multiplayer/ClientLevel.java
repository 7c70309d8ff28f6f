// Stand-in for Minecraft (not served here): the client's world, here only the other players in it.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class ClientLevel {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatableWithFallback("multiplayer.status.quitting", "Quitting");
    private final Map<UUID, RemotePlayer> players = new LinkedHashMap<>();

    public void addPlayer(RemotePlayer player) {
        players.put(player.getUUID(), player);
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    public @Nullable RemotePlayer getPlayer(UUID id) {
        return players.get(id);
    }
}
