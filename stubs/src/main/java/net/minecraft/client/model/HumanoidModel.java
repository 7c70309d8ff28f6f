// Stand-in for Minecraft (not served here): the humanoid model baked from a layer.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }

    private final ModelPart root;

    public HumanoidModel(ModelPart root) { this.root = root; }

    public ModelPart root() { return root; }
}
