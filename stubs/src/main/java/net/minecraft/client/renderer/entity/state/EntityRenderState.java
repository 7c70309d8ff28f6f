// Stand-in for Minecraft (not served here): what an entity renderer is handed for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public float boundingBoxWidth, boundingBoxHeight, eyeHeight, ageInTicks;
    public int lightCoords;
}
