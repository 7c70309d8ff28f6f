// Stand-in for Minecraft (not served here): configuration on the server: runs its tasks one by one, then places the player.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfigurationPacketListenerImpl extends ServerCommonPacketListenerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final Queue<ConfigurationTask> tasks = new ArrayDeque<>();
    private @Nullable ConfigurationTask currentTask;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie) {
        super(server, connection, cookie);
    }

    public GameProfile getOwner() {
        return cookie.gameProfile();
    }

    /** On the server thread, right after login. */
    public void startConfiguration() {
        // Only the tasks queued by CONFIGURE listeners run here; Minecraft also queues its own
        // tasks, such as known packs and registry sync.
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(this, server);
        startNextTask();
    }

    public synchronized void addTask(ConfigurationTask task) {
        tasks.add(task);
    }

    public synchronized void completeTask(ConfigurationTask.Type type) {
        ConfigurationTask.Type running = currentTask != null ? currentTask.type() : null;
        if (!type.equals(running)) {
            throw new IllegalStateException("Unexpected request for task finish, current task: " + running + ", requested: " + type);
        }
        currentTask = null;
        startNextTask();
    }

    /** The next task, or when none is left, the end of configuration. */
    private synchronized void startNextTask() {
        if (currentTask != null) throw new IllegalStateException("Task " + currentTask.type() + " has not finished yet");
        currentTask = tasks.poll();
        if (currentTask != null) {
            currentTask.start(this::send);
        } else if (connection.isConnected()) {
            send(new Packets.FinishConfiguration());
        }
    }

    @Override
    public void handle(Packet<?> packet) {
        switch (packet) {
            case Packets.CustomPayload p when p.payload() != null -> ServerConfigurationNetworking.receive(this, p.payload());
            case Packets.FinishConfiguration p -> {
                // The client speaks play from now on; its play packets queue behind this on the server thread.
                connection.setProtocol(ConnectionProtocol.PLAY);
                server.execute(this::handleConfigurationFinished);
            }
            // Every packet other than these two is dropped silently; Minecraft also handles client
            // information, resource pack responses and the rest.
            default -> {}
        }
    }

    private void handleConfigurationFinished() {
        if (!connection.isConnected()) return;
        try {
            ServerPlayer player = server.getPlayerList().getPlayerForLogin(getOwner());
            server.getPlayerList().placeNewPlayer(connection, player, cookie);
            player.connection.joined();
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't place player in world", e);
            disconnect(Component.literal("Invalid player data"));
        }
    }

    /** Only while still configuring: once placed, the game listener has taken over. */
    @Override
    public void onDisconnect(Component reason) {
        LOGGER.info("{} lost connection while configuring: {}", getOwner().name(), reason.getString());
        ServerConfigurationConnectionEvents.DISCONNECT.invoker().onConfigureDisconnect(this, server);
    }
}
