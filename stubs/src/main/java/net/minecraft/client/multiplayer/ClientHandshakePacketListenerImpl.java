// Stand-in for Minecraft (not served here): the client's login; the server's answer starts configuration.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;

public class ClientHandshakePacketListenerImpl implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientHandshakePacketListenerImpl(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void handle(Packet<?> packet) {
        if (packet instanceof Packets.LoginFinished finished) {
            connection.setPeerChannels(finished.configChannels(), finished.playChannels());
            connection.setProtocol(ConnectionProtocol.CONFIGURATION);
            connection.setListener(new ClientConfigurationPacketListenerImpl(minecraft, connection, finished.profile()));
        }
    }

    @Override
    public void onDisconnect(Component reason) {
        minecraft.gui.setScreen(new net.minecraft.client.gui.screens.GenericMessageScreen(Component.empty().append("Failed to connect: ").append(reason)));
    }
}
