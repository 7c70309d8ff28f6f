// Stand-in for Minecraft (not served here): the game's own model layer definitions.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        for (ModelLayerLocation l : new ModelLayerLocation[] {ModelLayers.PLAYER, ModelLayers.PLAYER_SLIM, ModelLayers.PLAYER_ARMOR, ModelLayers.PLAYER_SLIM_ARMOR})
            roots.put(l, new LayerDefinition("vanilla " + l));
        return roots;
    }

    private LayerDefinitions() {}
}
