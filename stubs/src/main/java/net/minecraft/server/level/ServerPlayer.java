// Stand-in for Minecraft (not served here): a player on the server, with the data that is saved for it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerPlayer extends Player {
    private static final List<EquipmentSlot> WORN = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
            EquipmentSlot.FEET, EquipmentSlot.OFFHAND);
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private double x = 0.5, y = 64, z = 0.5;
    private float yRot, xRot, health = 20;
    private String dimension = "minecraft:overworld";
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private GameType gameMode;
    /** Slot 0 is the selected hotbar slot, the main hand. */
    private final ItemStack[] inventory = new ItemStack[36];
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(null, profile);
        this.server = server;
        this.gameMode = server.getWorldData().getGameType();
        Arrays.fill(inventory, ItemStack.EMPTY);
    }

    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public ProblemReporter.PathElement problemPath() { return this::getPlainTextName; }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }
    public ServerStatsCounter getStats() { return server.getPlayerList().getPlayerStats(this); }

    /**
     * Only the play-time statistic advances, one per call, whereas Minecraft's player tick also
     * runs the entity update (movement, food, effects and the rest).
     */
    public void tick() {
        getStats().increment(ServerStatsCounter.CUSTOM, ServerStatsCounter.PLAY_TIME, 1);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory[0] : equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory[0] = stack;
        else equipment.put(slot, stack);
    }

    public void setInventoryItem(int slot, ItemStack stack) { inventory[slot] = stack; }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        // The level and progress are rebuilt from the total alone, so a level set directly is
        // overwritten; Minecraft adds the points to the current progress and levels from there.
        // For example, a total of 10 spends 7 on level 0, leaving 3 of the 9 that level 1 needs.
        int left = totalExperience;
        experienceLevel = 0;
        while (left >= xpNeeded(experienceLevel)) left -= xpNeeded(experienceLevel++);
        experienceProgress = (float) left / xpNeeded(experienceLevel);
    }

    private static int xpNeeded(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    public void sendPermissionLevel(int level) {
        if (connection != null) connection.send(new ClientboundEntityEventPacket(this, (byte) (24 + level)));
    }

    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Codec.DOUBLE.listOf(), List.of(x, y, z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.putString("Dimension", dimension);
        output.putFloat("Health", health);
        output.putInt("XpLevel", experienceLevel);
        output.putFloat("XpP", experienceProgress);
        output.putInt("XpTotal", totalExperience);
        output.putInt("playerGameType", gameMode.getId());
        ValueOutput worn = output.child("equipment");
        for (EquipmentSlot slot : WORN) {
            if (!getItemBySlot(slot).isEmpty()) worn.store(slotName(slot), ItemStack.CODEC, getItemBySlot(slot));
        }
        // Slots are written as a compound keyed by slot number, whereas Minecraft writes a list of
        // item compounds that each carry a Slot byte, so player files do not load across the two
        // formats.
        ValueOutput items = output.child("Inventory");
        for (int i = 0; i < inventory.length; i++) {
            if (!inventory[i].isEmpty()) items.store(Integer.toString(i), ItemStack.CODEC, inventory[i]);
        }
    }

    public void load(CompoundTag tag) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registryAccess());
        read(ops, tag, "Pos", Codec.DOUBLE.listOf()).filter(p -> p.size() == 3).ifPresent(p -> teleportTo(p.get(0), p.get(1), p.get(2)));
        read(ops, tag, "Rotation", Codec.FLOAT.listOf()).filter(r -> r.size() == 2).ifPresent(r -> {
            yRot = r.get(0);
            xRot = r.get(1);
        });
        dimension = tag.getStringOr("Dimension", dimension);
        health = tag.getFloatOr("Health", 20);
        experienceLevel = tag.getIntOr("XpLevel", 0);
        experienceProgress = tag.getFloatOr("XpP", 0);
        totalExperience = tag.getIntOr("XpTotal", 0);
        gameMode = GameType.byId(tag.getIntOr("playerGameType", gameMode.getId()));
        CompoundTag worn = tag.getCompoundOrEmpty("equipment");
        for (EquipmentSlot slot : WORN) setItemSlot(slot, read(ops, worn, slotName(slot), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        CompoundTag items = tag.getCompoundOrEmpty("Inventory");
        Arrays.fill(inventory, ItemStack.EMPTY);
        for (String key : items.keySet()) {
            int slot = Integer.parseInt(key);
            if (slot >= 0 && slot < inventory.length) inventory[slot] = read(ops, items, key, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    private static <T> Optional<T> read(RegistryOps<Tag> ops, CompoundTag tag, String key, Codec<T> codec) {
        Tag value = tag.get(key);
        return value == null ? Optional.empty() : codec.parse(ops, value).result();
    }

    private static String slotName(EquipmentSlot slot) { return slot.name().toLowerCase(Locale.ROOT); }

    /** What the client's `player` command prints. */
    public String describe() {
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT, "name: %s (username %s)%npos: %.2f %.2f %.2f rotation: %.1f %.1f"
                + " dimension: %s%nhealth: %.1f xp: level %d, %d points, progress %.2f gamemode: %s%nplay time: %d ticks",
                getName().getString(), getPlainTextName(), x, y, z, yRot, xRot, dimension, health, experienceLevel, totalExperience,
                experienceProgress, gameMode.getName(), getStats().getValue(ServerStatsCounter.CUSTOM, ServerStatsCounter.PLAY_TIME)));
        for (EquipmentSlot slot : WORN) if (!getItemBySlot(slot).isEmpty()) out.append("\n").append(slotName(slot)).append(": ").append(getItemBySlot(slot));
        for (int i = 0; i < inventory.length; i++) if (!inventory[i].isEmpty()) out.append("\nslot ").append(i).append(": ").append(inventory[i]);
        return out.toString();
    }
}
