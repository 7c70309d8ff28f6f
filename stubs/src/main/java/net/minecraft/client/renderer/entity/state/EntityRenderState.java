// Stand-in for Minecraft (not served here): what an entity renderer is handed for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public @Nullable EntityType<?> entityType;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
}
