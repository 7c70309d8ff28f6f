// Stand-in for Fabric API (not served here): events of a connection in the configuration phase, on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationConnectionEvents {
    private ServerConfigurationConnectionEvents() {}

    /** Configuration starts: add tasks here; joining waits for all of them. */
    public static final Event<Configure> CONFIGURE = EventFactory.createArrayBacked(Configure.class,
            ls -> (handler, server) -> { for (Configure l : ls) l.onSendConfiguration(handler, server); });
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class,
            ls -> (handler, server) -> { for (Disconnect l : ls) l.onConfigureDisconnect(handler, server); });

    public interface Configure { void onSendConfiguration(ServerConfigurationPacketListenerImpl handler, MinecraftServer server); }
    public interface Disconnect { void onConfigureDisconnect(ServerConfigurationPacketListenerImpl handler, MinecraftServer server); }
}
