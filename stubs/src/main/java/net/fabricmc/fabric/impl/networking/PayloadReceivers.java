// Stand-in for Fabric API (not served here): one side's and phase's payload receivers, by channel.
package net.fabricmc.fabric.impl.networking;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jspecify.annotations.Nullable;

public final class PayloadReceivers<H> {
    private final Map<String, H> receivers = new ConcurrentHashMap<>();

    public boolean register(CustomPacketPayload.Type<?> type, H handler) {
        return receivers.putIfAbsent(type.id().toString(), handler) == null;
    }

    /** The channels this side receives, announced to the peer on login. */
    public List<String> channels() {
        return List.copyOf(receivers.keySet());
    }

    public @Nullable H get(CustomPacketPayload payload) {
        return receivers.get(payload.type().id().toString());
    }
}
