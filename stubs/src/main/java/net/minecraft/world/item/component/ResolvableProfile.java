// Stand-in for Minecraft (not served here): the player a head item shows.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

public record ResolvableProfile(GameProfile partialProfile) {
    public static final Codec<ResolvableProfile> CODEC = Codec.record(a -> new ResolvableProfile(new GameProfile((UUID) a[0], (String) a[1])),
            Codec.field("id", UUIDUtil.CODEC, p -> p.partialProfile().id()), Codec.field("name", Codec.STRING, p -> p.partialProfile().name()));
}
