// Stand-in for Minecraft (not served here): the entity types the mod names.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player");

    private EntityTypes() {}
}
