// Stand-in for Minecraft (not served here): the game's own model layer definitions.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        return Map.of(ModelLayers.PLAYER, new LayerDefinition("vanilla " + ModelLayers.PLAYER),
                ModelLayers.PLAYER_SLIM, new LayerDefinition("vanilla " + ModelLayers.PLAYER_SLIM));
    }
}
