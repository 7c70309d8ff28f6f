// Stand-in for Minecraft (not served here): a step of the configuration phase; joining waits until every task is completed.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public interface ConfigurationTask {
    void start(Consumer<Packet<?>> sender);

    Type type();

    record Type(String id) {}
}
