// Stand-in for Minecraft (not served here): UI sounds.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
  private SoundEvents() {}
  public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(Identifier.withDefaultNamespace("ui.button.click"),
      new SoundEvent(Identifier.withDefaultNamespace("ui.button.click")));
}
