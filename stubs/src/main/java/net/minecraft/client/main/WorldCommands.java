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
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelSummary;

public final class WorldCommands {
    private WorldCommands() {}

    public static boolean run(Minecraft mc, String[] words, PrintStream out) {
        switch (words[0]) {
            case "world" -> world(mc, words, out);
            case "pos", "give", "xp", "player" -> out.println(onPlayer(mc, words, player -> switch (words[0]) {
                case "pos" -> {
                    player.teleportTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    yield "Teleported to " + words[1] + " " + words[2] + " " + words[3];
                }
                case "give" -> give(player, words[1], words[2],
                        String.join(" ", Arrays.asList(words).subList(Math.min(3, words.length), words.length)));
                case "xp" -> {
                    player.giveExperiencePoints(Integer.parseInt(words[1]));
                    yield "Now level " + player.experienceLevel + " with " + player.totalExperience + " points";
                }
                default -> player.describe();
            }));
            case "tick" -> {
                int n = Integer.parseInt(words[1]);
                MinecraftServer server = mc.getSingleplayerServer();
                if (server != null) server.runTicks(n);
                out.println(server == null ? "No world is open" : "Ran " + n + " ticks (now " + server.getTickCount() + ")");
            }
            case "save" -> {
                MinecraftServer server = mc.getSingleplayerServer();
                if (server != null) server.runCommand(() -> { server.saveEverything(); return null; });
                out.println(server == null ? "No world is open" : "Saved the game");
            }
            default -> { return false; }
        }
        return true;
    }

    private static void world(Minecraft mc, String[] words, PrintStream out) {
        String sub = words.length > 1 ? words[1] : "list";
        if (sub.equals("list")) {
            List<LevelSummary> worlds = mc.getLevelSource().loadLevelSummaries();
            out.println(worlds.isEmpty() ? "No worlds" : String.join("\n", worlds.stream().map(LevelSummary::toString).toList()));
            return;
        }
        if (words.length < 3) {
            out.println("Usage: world create NAME survival|creative [hardcore] [cheats] | world open NAME | world list");
            return;
        }
        if (mc.getSingleplayerServer() != null || mc.getConnection() != null) {
            out.println("Leave the current world first (leave)");
            return;
        }
        Screen previous = mc.gui.screen();
        if (sub.equals("create")) {
            List<String> flags = Arrays.asList(words).subList(3, words.length);
            CreateWorldScreen.openFresh(mc, previous);
            CreateWorldScreen screen = (CreateWorldScreen) mc.gui.screen();
            WorldCreationUiState state = screen.getUiState();
            state.setName(words[2]);
            state.setGameMode(flags.contains("hardcore") ? WorldCreationUiState.SelectedGameMode.HARDCORE
                    : flags.contains("creative") ? WorldCreationUiState.SelectedGameMode.CREATIVE
                    : WorldCreationUiState.SelectedGameMode.SURVIVAL);
            state.setAllowCommands(flags.contains("cheats"));
            for (AbstractWidget widget : screen.children()) {
                if (widget instanceof Button button && button.getMessage().getString().equals(CreateWorldScreen.CREATE.getString())) {
                    button.onPress();
                }
            }
            out.println(mc.getSingleplayerServer() != null ? "Creating world " + words[2] : "World not created; showing " + shown(mc));
        } else if (sub.equals("open")) {
            mc.createWorldOpenFlows().openWorld(words[2], () -> mc.gui.setScreen(previous));
            out.println(mc.getSingleplayerServer() != null ? "Opening world " + words[2] : "World not opened; showing " + shown(mc));
        } else {
            out.println("Unknown: world " + sub);
        }
    }

    private static String shown(Minecraft mc) {
        Screen screen = mc.gui.screen();
        return screen == null ? "no screen" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"";
    }

    /** Runs on the integrated server's thread with this client's player there. */
    private static String onPlayer(Minecraft mc, String[] words, Function<ServerPlayer, String> action) {
        MinecraftServer server = mc.getSingleplayerServer();
        if (server == null) return "Not in a singleplayer world";
        return server.runCommand(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(mc.getGameProfile().id());
            if (player == null) return "The player has not joined yet";
            try {
                return action.apply(player);
            } catch (RuntimeException e) {
                return "Error: " + e.getMessage() + " (" + String.join(" ", words) + ")";
            }
        });
    }

    /** give SLOT ITEM [COMPONENTS-JSON]: SLOT is head, chest, legs, feet, mainhand, offhand or an inventory slot 1-35. */
    private static String give(ServerPlayer player, String slot, String itemId, String components) {
        Map<String, Tag> item = new LinkedHashMap<>();
        item.put("id", NbtOps.INSTANCE.createString(itemId.contains(":") ? itemId : "minecraft:" + itemId));
        if (!components.isBlank()) item.put("components", toTag(JsonParser.parseString(components)));
        Optional<ItemStack> stack = ItemStack.CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, player.registryAccess()),
                NbtOps.INSTANCE.createMap(item)).result();
        if (stack.isEmpty()) return "Unknown item " + itemId;
        if (slot.chars().allMatch(Character::isDigit)) {
            player.setInventoryItem(Integer.parseInt(slot), stack.get());
        } else {
            player.setItemSlot(EquipmentSlot.valueOf(slot.toUpperCase(Locale.ROOT)), stack.get());
        }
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
