// Stand-in for Minecraft (not served here): another player as a client sees it; its name is what the mod's ClientPlayerNameMixin changes.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(null, profile);
    }
}
