// Stand-in for Minecraft (not served here): the humanoid model baked from a layer.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public record HumanoidModel(ModelPart root) {
    public enum ArmPose { EMPTY, ITEM }
}
