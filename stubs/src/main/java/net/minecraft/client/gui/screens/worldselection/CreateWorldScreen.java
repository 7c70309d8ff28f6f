// Stand-in for Minecraft (not served here): the create-world screen; its choices are in uiState, Create New World makes the world.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.Nullable;

public class CreateWorldScreen extends Screen {
    public static final Component CREATE = Component.translatableWithFallback("selectWorld.create", "Create New World");
    private final @Nullable Screen lastScreen;
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    private CreateWorldScreen(@Nullable Screen lastScreen) {
        super(CREATE);
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, @Nullable Screen lastScreen) {
        minecraft.gui.setScreen(new CreateWorldScreen(lastScreen));
    }

    public WorldCreationUiState getUiState() { return uiState; }

    /**
     * Only the create and cancel buttons are added here, while Minecraft's screen has tabs with
     * the name box, game mode, difficulty and world options.
     */
    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CREATE, button -> onCreate()).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).build());
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(lastScreen); }

    private void onCreate() {
        minecraft.gui.setScreen(null);
        minecraft.createWorldOpenFlows().createFreshLevel(uiState.getName(), new WorldData(uiState.getName(),
                uiState.getGameMode().gameType, uiState.isHardcore(), uiState.isAllowCommands()));
    }
}
