// Stand-in for Minecraft (not served here): a key press with GLFW key codes.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ENTER = 257, KP_ENTER = 335, ESCAPE = 256, SPACE = 32, BACKSPACE = 259, TAB = 258, UP = 265, DOWN = 264;
    public boolean isConfirmation() { return key == ENTER || key == KP_ENTER; }
    public boolean isSelection() { return isConfirmation() || key == SPACE; }
    public boolean isEscape() { return key == ESCAPE; }
}
