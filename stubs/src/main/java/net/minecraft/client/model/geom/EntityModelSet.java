// Stand-in for Minecraft (not served here): the client's model layers, baked on request.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) { this.roots = roots; }

    public static EntityModelSet vanilla() { return new EntityModelSet(LayerDefinitions.createRoots()); }

    public ModelPart bakeLayer(ModelLayerLocation location) { return roots.get(location).bakeRoot(); }
}
