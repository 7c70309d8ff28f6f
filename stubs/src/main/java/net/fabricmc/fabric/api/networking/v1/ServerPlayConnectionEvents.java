// Stand-in for Fabric API (not served here): events of a player's play connection, on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /** After PlayerList.placeNewPlayer. */
    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class,
            ls -> (handler, sender, server) -> { for (Join l : ls) l.onPlayReady(handler, sender, server); });
    /** Before the player is removed from the player list. */
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            ls -> (handler, server) -> { for (Disconnect l : ls) l.onPlayDisconnect(handler, server); });

    public interface Join { void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server); }
    public interface Disconnect { void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server); }
}
