// Stand-in for Minecraft (not served here): a head item's player.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import java.util.UUID;

public record ResolvableProfile(GameProfile partialProfile) {
  /** Saved as "uuid name". */
  public static final Codec<ResolvableProfile> CODEC = Codec.STRING.xmap(s -> new ResolvableProfile(new GameProfile(UUID.fromString(s.substring(0, 36)), s.substring(37))),
      p -> p.partialProfile().id() + " " + p.partialProfile().name());
}
