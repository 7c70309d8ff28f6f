// Stand-in for Minecraft (not served here): an entity type, known by its id.
package net.minecraft.world.entity;

public final class EntityType<T> {
    private final String id;

    public EntityType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
