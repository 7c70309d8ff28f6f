// Stand-in for Minecraft (not served here): the create-world screen (name, game mode, cheats, Create New World).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.WorldData;

import org.jspecify.annotations.Nullable;

public class CreateWorldScreen extends Screen {
    public static final Component CREATE = Component.translatableWithFallback("selectWorld.create", "Create New World");
    private final @Nullable Screen lastScreen;
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public CreateWorldScreen(@Nullable Screen lastScreen) {
        super(Component.translatableWithFallback("selectWorld.create", "Create New World"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, @Nullable Screen lastScreen) {
        minecraft.gui.setScreen(new CreateWorldScreen(lastScreen));
    }

    public WorldCreationUiState getUiState() { return uiState; }

    @Override
    protected void init() {
        EditBox name = addRenderableWidget(new EditBox(font, 200, 20,
                Component.translatableWithFallback("selectWorld.enterName", "World Name")));
        name.setValue(uiState.getName());
        name.setResponder(uiState::setName);
        addRenderableWidget(CycleButton.builder((WorldCreationUiState.SelectedGameMode mode) -> Component.literal(mode.name()),
                        uiState.getGameMode()).withValues(WorldCreationUiState.SelectedGameMode.values())
                .create(0, 0, 200, 20, Component.translatableWithFallback("selectWorld.gameMode", "Game Mode"),
                        (button, mode) -> uiState.setGameMode(mode)));
        addRenderableWidget(CycleButton.onOffBuilder(uiState.isAllowCommands()).create(0, 0, 200, 20,
                Component.translatableWithFallback("selectWorld.allowCommands", "Allow Cheats"),
                (button, on) -> uiState.setAllowCommands(on)));
        addRenderableWidget(Button.builder(CREATE, button -> onCreate()).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).build());
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(lastScreen); }

    private void onCreate() {
        WorldData data = new WorldData(uiState.getName(), uiState.getGameMode().gameType, uiState.isHardcore(),
                uiState.isAllowCommands());
        minecraft.gui.setScreen(null);
        minecraft.createWorldOpenFlows().createFreshLevel(uiState.getName(), data);
    }
}
