// Stand-in for Minecraft (not served here): where an entity holds or wears an item.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;
    public static final Codec<EquipmentSlot> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), EquipmentSlot::getName);
    public boolean isArmor() { return ordinal() >= 2; }
    /** head, chest, legs, feet, mainhand, offhand. */
    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
