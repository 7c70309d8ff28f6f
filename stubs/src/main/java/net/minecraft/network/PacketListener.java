// Stand-in for Minecraft (not served here): the side of a connection that handles its packets.
package net.minecraft.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public interface PacketListener {
    /** Called on the connection's reader thread (play packets: on the game's main thread). */
    void handle(Packet<?> packet);

    /** Called once, by Connection.handleDisconnection on the thread that ticks the connection. */
    void onDisconnect(Component reason);

    default void tick() {}
}
