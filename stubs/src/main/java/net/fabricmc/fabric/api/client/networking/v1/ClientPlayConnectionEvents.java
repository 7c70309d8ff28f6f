// Stand-in for Fabric API (not served here): events of the client's play connection, on the main thread.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            ls -> (handler, client) -> { for (Disconnect l : ls) l.onPlayDisconnect(handler, client); });

    public interface Disconnect { void onPlayDisconnect(ClientPacketListener handler, Minecraft client); }
}
