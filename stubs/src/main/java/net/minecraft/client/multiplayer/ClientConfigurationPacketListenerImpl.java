// Stand-in for Minecraft (not served here): the client from login through configuration; handled on the connection's thread.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;

public class ClientConfigurationPacketListenerImpl extends ClientCommonPacketListenerImpl {
    public ClientConfigurationPacketListenerImpl(Minecraft minecraft, Connection connection, GameProfile localGameProfile) {
        super(minecraft, connection, localGameProfile);
        ClientConfigurationConnectionEvents.INIT.invoker().onConfigurationInit(this, minecraft);
    }

    @Override
    public void handle(Packet<?> packet) {
        switch (packet) {
            // Here this listener also finishes login, recording the peer's channels and switching
            // to configuration; in Minecraft a separate handshake listener handles login and only
            // then creates this listener.
            case Packets.LoginFinished p -> {
                getConnection().setPeerChannels(p.configChannels(), p.playChannels());
                getConnection().setProtocol(ConnectionProtocol.CONFIGURATION);
            }
            case Packets.CustomPayload p when p.payload() != null -> ClientConfigurationNetworking.receive(this, minecraft, p.payload());
            case Packets.FinishConfiguration p -> {
                // Acknowledged in configuration; everything after it is play.
                ClientPacketListener play = new ClientPacketListener(minecraft, getConnection(), localGameProfile);
                getConnection().setListener(play);
                send(new Packets.FinishConfiguration());
                getConnection().setProtocol(ConnectionProtocol.PLAY);
                minecraft.execute(() -> {
                    minecraft.connection = play;
                    minecraft.gui.setScreen(null);
                });
            }
            default -> {}
        }
    }
}
