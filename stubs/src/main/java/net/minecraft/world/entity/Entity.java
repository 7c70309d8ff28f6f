// Stand-in for Minecraft (not served here): an entity, known by its UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {
    public abstract UUID getUUID();
}
