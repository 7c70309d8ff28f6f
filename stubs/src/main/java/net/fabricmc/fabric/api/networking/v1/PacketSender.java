// Stand-in for Fabric API (not served here): sends packets back over the connection a payload came from.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.Packets;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface PacketSender {
    void sendPacket(Packet<?> packet);

    default void sendPacket(CustomPacketPayload payload) {
        sendPacket(new Packets.CustomPayload(payload));
    }
}
