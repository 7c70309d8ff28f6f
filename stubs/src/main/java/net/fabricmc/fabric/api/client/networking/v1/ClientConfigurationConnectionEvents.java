// Stand-in for Fabric API (not served here): events of the client's connection in configuration.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;

public final class ClientConfigurationConnectionEvents {
    private ClientConfigurationConnectionEvents() {}

    /** Configuration starts, before any configuration payload is handled (on the connection's thread). */
    public static final Event<Init> INIT = EventFactory.createArrayBacked(Init.class,
            ls -> (handler, client) -> { for (Init l : ls) l.onConfigurationInit(handler, client); });

    public interface Init { void onConfigurationInit(ClientConfigurationPacketListenerImpl handler, Minecraft client); }
}
