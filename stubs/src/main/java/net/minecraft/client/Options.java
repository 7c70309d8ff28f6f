// Stand-in for Minecraft (not served here): the client's options (defaults; nothing is saved).
package net.minecraft.client;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private final OptionInstance<HumanoidArm> mainHand = new OptionInstance<>(HumanoidArm.RIGHT);
    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    public OptionInstance<HumanoidArm> mainHand() { return mainHand; }
    public boolean isModelPartEnabled(PlayerModelPart part) { return modelParts.contains(part); }

    public void setModelPart(PlayerModelPart part, boolean enabled) {
        if (enabled) modelParts.add(part);
        else modelParts.remove(part);
    }

    public void save() {
    }
}
