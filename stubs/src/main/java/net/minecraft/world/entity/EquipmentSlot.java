// Stand-in for Minecraft (not served here): where an entity holds or wears an item.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

public enum EquipmentSlot {
  MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
  public static final Codec<EquipmentSlot> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase()), EquipmentSlot::getName);
  public String getName() { return name().toLowerCase(); }
}
