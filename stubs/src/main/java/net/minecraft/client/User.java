// Stand-in for Minecraft (not served here): the signed-in account.
package net.minecraft.client;

import java.util.UUID;

public record User(String getName, UUID getProfileId, String getAccessToken) {
}
