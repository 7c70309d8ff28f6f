// Stand-in for Fabric Loader (not served here): per game instance state and entrypoint calls.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

/** One per game instance: this class is defined by each instance's GameClassLoader. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private Path gameDir = Path.of(".");
    private EnvType env = EnvType.CLIENT;
    private JsonObject modJson = new JsonObject();

    /** Called by GameLauncher (reflectively, inside the instance) before the game's Main starts. */
    public static void setup(String side, Path gameDir, String modJsonText) {
        INSTANCE.env = "server".equals(side) ? EnvType.SERVER : EnvType.CLIENT;
        INSTANCE.gameDir = gameDir.toAbsolutePath().normalize();
        INSTANCE.modJson = JsonParser.parseString(modJsonText).getAsJsonObject();
    }

    @Override public Path getGameDir() { return gameDir; }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        JsonObject eps = modJson.getAsJsonObject("entrypoints");
        if (eps == null || !eps.has(key)) return out;
        for (JsonElement e : eps.getAsJsonArray(key)) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            try {
                Class<?> c = Class.forName(name, true, FabricLoaderImpl.class.getClassLoader());
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Could not create entrypoint " + key + " " + name, ex);
            }
        }
        return out;
    }

    /** Runs `main`, then `client` on a client. The game's Main calls this once at start. */
    public static void runEntrypoints() {
        INSTANCE.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (INSTANCE.env == EnvType.CLIENT)
            INSTANCE.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** The mod's config screen from its `modmenu` entrypoint, or null when it offers none. */
    public static Screen modMenuConfigScreen(Screen parent) {
        for (ModMenuApi api : INSTANCE.getEntrypoints("modmenu", ModMenuApi.class))
            return api.getModConfigScreenFactory().create(parent);
        return null;
    }

    public static JsonObject modJson() { return INSTANCE.modJson; }
}
