// Stand-in for Minecraft (not served here): the client's side of a connection in configuration or play (`connection` is read by the mod's accessor).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public abstract class ClientCommonPacketListenerImpl implements PacketListener {
    protected final Minecraft minecraft;
    private final Connection connection;
    protected final GameProfile localGameProfile;

    protected ClientCommonPacketListenerImpl(Minecraft minecraft, Connection connection, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.localGameProfile = localGameProfile;
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** On the main thread: leaves the world (halting an integrated server) and shows why. */
    protected void showDisconnect(Component reason) {
        minecraft.disconnectFromWorld(reason);
        minecraft.gui.setScreen(new DisconnectedScreen(reason));
    }

    @Override
    public void onDisconnect(Component reason) {
        showDisconnect(reason);
    }
}
