package com.daltelio.parallel.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.daltelio.parallel.client.screen.SettingsScreen;

/**
 * Lets Mod Menu open the settings screen from the mod's entry.
 */
public class ParallelModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes its own screen to the settings screen's constructor as the parent.
        return SettingsScreen::new;
    }
}
