// Stand-in for Minecraft (not served here): the model layers the player renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = layer("player", "main");
    public static final ModelLayerLocation PLAYER_SLIM = layer("player_slim", "main");
    public static final ModelLayerLocation PLAYER_ARMOR = layer("player", "armor");
    public static final ModelLayerLocation PLAYER_SLIM_ARMOR = layer("player_slim", "armor");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
    }

    private ModelLayers() {}
}
