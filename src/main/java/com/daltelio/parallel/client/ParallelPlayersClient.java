package com.daltelio.parallel.client;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.client.config.ClientConfig;
import com.daltelio.parallel.client.doll.DollPictureRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.minecraft.client.Minecraft;

/**
 * Client entry point of the mod that lets you play with multiple characters.
 */
public class ParallelPlayersClient implements ClientModInitializer {

    /**
     * The account supplier calls Minecraft.getInstance() on every use. It always reports whichever
     * user is signed in at that moment, not the user present at startup.
     */
    @Override
    public void onInitializeClient() {
        // Tell the common code which account is signed in.
        ParallelPlayers.setAccount(() -> Minecraft.getInstance().getUser().getProfileId());
        // Load the user's settings.
        ClientConfig.reload();
        // Keeps characters in sync with the server.
        ClientCharacterSync.register();
        // Draws the paper doll on the character screens through the picture-in-picture pipeline.
        PictureInPictureRendererRegistry.register(context -> new DollPictureRenderer());
    }
}
