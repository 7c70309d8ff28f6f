// Stand-in for Minecraft (not served here): the client's typed commands for worlds and the player in them.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState.SelectedGameMode;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class WorldCommands {
    private WorldCommands() {}

    public static boolean run(Minecraft mc, String[] words, PrintStream out) {
        if (words[0].equals("world")) {
            out.println(world(mc, words));
            return true;
        }
        if (!List.of("pos", "give", "xp", "player", "tick", "save").contains(words[0])) return false;
        MinecraftServer server = mc.getSingleplayerServer();
        if (server == null) out.println("No world is open");
        else if (words[0].equals("tick")) {
            server.runTicks(Integer.parseInt(words[1]));
            out.println("Ran " + words[1] + " ticks (now " + server.getTickCount() + ")");
        } else out.println(server.runCommand(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(mc.getGameProfile().id());
            return words[0].equals("save") ? save(server) : player == null ? "The player has not joined yet" : onPlayer(player, words);
        }));
        return true;
    }

    private static String save(MinecraftServer server) {
        server.saveEverything();
        return "Saved the game";
    }

    private static String world(Minecraft mc, String[] words) {
        if (words.length < 3) return "Usage: world create NAME survival|creative [hardcore] [cheats] | world open NAME";
        if (mc.getSingleplayerServer() != null || mc.getConnection() != null) return "Leave the current world first (leave)";
        Screen previous = mc.gui.screen();
        if (words[1].equals("create")) {
            List<String> flags = Arrays.asList(words).subList(3, words.length);
            CreateWorldScreen.openFresh(mc, previous);
            CreateWorldScreen screen = (CreateWorldScreen) mc.gui.screen();
            screen.getUiState().setName(words[2]);
            screen.getUiState().setGameMode(flags.contains("hardcore") ? SelectedGameMode.HARDCORE
                    : flags.contains("creative") ? SelectedGameMode.CREATIVE : SelectedGameMode.SURVIVAL);
            screen.getUiState().setAllowCommands(flags.contains("cheats"));
            // Pressed as a player would: the mixin may hold creation back on its own screen.
            for (AbstractWidget widget : List.copyOf(screen.children())) {
                if (widget instanceof Button button && button.getMessage().getString().equals(CreateWorldScreen.CREATE.getString())) button.onPress();
            }
        } else {
            mc.createWorldOpenFlows().openWorld(words[2], () -> mc.gui.setScreen(previous));
        }
        Screen shown = mc.gui.screen();
        return mc.getSingleplayerServer() != null ? "Playing world " + words[2]
                : "World not opened; showing " + (shown == null ? "no screen" : shown.getTitle().getString());
    }

    private static String onPlayer(ServerPlayer player, String[] words) {
        return switch (words[0]) {
            case "pos" -> {
                player.teleportTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                yield "Teleported to " + words[1] + " " + words[2] + " " + words[3];
            }
            case "xp" -> {
                player.giveExperiencePoints(Integer.parseInt(words[1]));
                yield "Now level " + player.experienceLevel + " with " + player.totalExperience + " points";
            }
            case "give" -> give(player, words[1], words[2], String.join(" ", Arrays.asList(words).subList(3, words.length)));
            default -> player.describe();
        };
    }

    /** give SLOT ITEM [COMPONENTS-JSON]: SLOT is head, chest, legs, feet, mainhand, offhand or inventory slot 1-35. */
    private static String give(ServerPlayer player, String slot, String itemId, String components) {
        Map<String, Tag> item = new LinkedHashMap<>();
        item.put("id", NbtOps.INSTANCE.createString(itemId.contains(":") ? itemId : "minecraft:" + itemId));
        if (!components.isBlank()) item.put("components", toTag(JsonParser.parseString(components)));
        Optional<ItemStack> stack = ItemStack.CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, player.registryAccess()),
                NbtOps.INSTANCE.createMap(item)).result();
        if (stack.isEmpty()) return "Unknown item " + itemId;
        if (slot.chars().allMatch(Character::isDigit)) player.setInventoryItem(Integer.parseInt(slot), stack.get());
        else player.setItemSlot(EquipmentSlot.valueOf(slot.toUpperCase(Locale.ROOT)), stack.get());
        player.getAdvancements().award("minecraft:story/root", "inventory_changed");
        return "Gave " + stack.get() + " to " + slot;
    }

    private static Tag toTag(JsonElement json) {
        NbtOps ops = NbtOps.INSTANCE;
        if (json.isJsonObject()) {
            Map<String, Tag> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toTag(e.getValue())));
            return ops.createMap(map);
        }
        if (json.isJsonArray()) return ops.createList(json.getAsJsonArray().asList().stream().map(WorldCommands::toTag).toList());
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) return ops.createBoolean(value.getAsBoolean());
        if (!value.isNumber()) return ops.createString(value.getAsString());
        double number = value.getAsDouble();
        return ops.createNumeric(number == (int) number ? (Number) (int) number : (Number) number);
    }
}
