// Stand-in for Minecraft (not served here): the client's options (defaults: right-handed, every skin part shown).
package net.minecraft.client;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private final OptionInstance<HumanoidArm> mainHand = new OptionInstance<>(HumanoidArm.RIGHT);

    public OptionInstance<HumanoidArm> mainHand() { return mainHand; }
    public boolean isModelPartEnabled(PlayerModelPart part) { return true; }
}
