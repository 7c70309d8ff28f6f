// Stand-in for Minecraft (not served here): the client in play: player list, other players, system chat; handled on the main thread.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;


public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final ClientLevel level = new ClientLevel();

    public ClientPacketListener(Minecraft minecraft, Connection connection, GameProfile localGameProfile) {
        super(minecraft, connection, localGameProfile);
    }

    public GameProfile getLocalGameProfile() {
        return localGameProfile;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return playerInfoMap.values();
    }

    public ClientLevel getLevel() {
        return level;
    }

    @Override
    public void handle(Packet<?> packet) {
        switch (packet) {
            case Packets.CustomPayload p when p.payload() != null -> ClientPlayNetworking.receive(this, minecraft, p.payload());
            case Packets.PlayerInfoUpdate p -> p.players().forEach(profile -> {
                playerInfoMap.put(profile.id(), new PlayerInfo(profile));
                // Unlike the game, which puts another player in the level only when that player's
                // entity spawns, this stub adds a remote player for every listed profile except
                // the local one.
                if (!profile.id().equals(localGameProfile.id())) level.addPlayer(new RemotePlayer(level, profile));
            });
            case Packets.PlayerInfoRemove p -> p.players().forEach(id -> {
                playerInfoMap.remove(id);
                level.removePlayer(id);
            });
            case ClientboundSystemChatPacket p -> ClientConnections.CHAT.add(p.content());
            default -> {}
        }
    }

    /** Leaving by the game's own call (disconnectFromWorld) shows nothing more; a kick or a lost connection shows why. */
    @Override
    public void onDisconnect(Component reason) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, minecraft);
        if (!getConnection().closedLocally()) showDisconnect(reason);
    }
}
