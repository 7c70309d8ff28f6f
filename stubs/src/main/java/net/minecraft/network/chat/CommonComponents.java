// Stand-in for Minecraft (not served here): shared texts.
package net.minecraft.network.chat;

public final class CommonComponents {
  public static final Component EMPTY = Component.empty(), OPTION_ON = Component.translatable("options.on"), OPTION_OFF = Component.translatable("options.off"),
      GUI_DONE = Component.translatable("gui.done"), GUI_CANCEL = Component.translatable("gui.cancel"), GUI_BACK = Component.translatable("gui.back"),
      GUI_CONTINUE = Component.translatable("gui.continue");
  public static MutableComponent optionNameValue(Component name, Component value) { return Component.translatable("options.generic_value", name, value); }
}
