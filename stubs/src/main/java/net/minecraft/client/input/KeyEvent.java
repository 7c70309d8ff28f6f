// Stand-in for Minecraft (not served here): a key press with GLFW key codes.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ENTER = 257, ESCAPE = 256, SPACE = 32;

    public boolean isConfirmation() { return key == ENTER || key == 335; }
    public boolean isSelection() { return isConfirmation() || key == SPACE; }
    public boolean isEscape() { return key == ESCAPE; }
}
