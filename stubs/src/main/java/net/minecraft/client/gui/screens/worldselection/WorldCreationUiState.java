// Stand-in for Minecraft (not served here): the choices made on the create-world screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.GameType;

public class WorldCreationUiState {
    public enum SelectedGameMode {
        SURVIVAL(GameType.SURVIVAL), HARDCORE(GameType.SURVIVAL), CREATIVE(GameType.CREATIVE);

        public final GameType gameType;

        SelectedGameMode(GameType gameType) { this.gameType = gameType; }
    }

    private String name = "New World";
    private SelectedGameMode gameMode = SelectedGameMode.SURVIVAL;
    private boolean allowCommands;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public SelectedGameMode getGameMode() { return gameMode; }
    public void setGameMode(SelectedGameMode gameMode) { this.gameMode = gameMode; }
    public boolean isHardcore() { return gameMode == SelectedGameMode.HARDCORE; }
    /**
     * This stub returns the flag even for hardcore, while Minecraft reports commands as off for a
     * hardcore world.
     */
    public boolean isAllowCommands() { return allowCommands; }
    public void setAllowCommands(boolean allowCommands) { this.allowCommands = allowCommands; }
}
