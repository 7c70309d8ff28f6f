// Stand-in for Minecraft (not served here): a packet; the stand-in's packets are records encoded by Packets.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}
