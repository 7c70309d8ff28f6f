// Stand-in for Minecraft (not served here): a model layer's definition, baked into parts.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public record LayerDefinition(String name) {
    public ModelPart bakeRoot() { return new ModelPart(name); }
}
