// Stand-in for Minecraft (not served here): a player's play connection on the server; its packets run on the server thread.
package net.minecraft.server.network;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        super(server, connection, cookie);
        this.player = player;
        player.connection = this;
        connection.setListener(this);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** After PlayerList.placeNewPlayer: the tab list on every side, then the play JOIN event. */
    public void joined() {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        for (ServerPlayer other : players) {
            if (other != player && other.connection != null) other.connection.send(new Packets.PlayerInfoUpdate(List.of(player.getGameProfile())));
        }
        send(new Packets.PlayerInfoUpdate(players.stream().map(ServerPlayer::getGameProfile).toList()));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this::send, server);
    }

    @Override
    public void handle(Packet<?> packet) {
        // Only custom payloads are handled; movement, chat, commands and every other play packet
        // are ignored.
        if (packet instanceof Packets.CustomPayload p && p.payload() != null) {
            ServerPlayNetworking.receive(this, p.payload());
        }
    }

    @Override
    public void onDisconnect(Component reason) {
        LOGGER.info("{} lost connection: {}", player.getPlainTextName(), reason.getString());
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        if (!server.getPlayerList().getPlayers().contains(player)) return; // already removed (server stopping)
        server.getPlayerList().broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.left", "%s left the game",
                player.getDisplayName()).withStyle(ChatFormatting.YELLOW), false);
        server.getPlayerList().remove(player);
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other.connection != null) other.connection.send(new Packets.PlayerInfoRemove(List.of(player.getUUID())));
        }
    }
}
