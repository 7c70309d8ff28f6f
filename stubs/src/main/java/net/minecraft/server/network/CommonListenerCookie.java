// Stand-in for Minecraft (not served here): what a connection carries from configuration into play.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public record CommonListenerCookie(GameProfile gameProfile) {}
