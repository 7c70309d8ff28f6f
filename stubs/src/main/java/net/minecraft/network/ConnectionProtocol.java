// Stand-in for Minecraft (not served here): the phases a connection goes through.
package net.minecraft.network;

public enum ConnectionProtocol {
    LOGIN, CONFIGURATION, PLAY
}
