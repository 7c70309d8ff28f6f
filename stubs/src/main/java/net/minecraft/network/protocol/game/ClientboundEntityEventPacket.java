// Stand-in for Minecraft (not served here): an entity event; 24 + level tells the client its permission level.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(byte eventId) implements Packet<PacketListener> {
    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this(eventId);
    }
}
