// Stand-in for Minecraft (not served here): a one-line text field; `type TEXT` pastes over its whole text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int width, int height, Component message) { super(0, 0, width, height, message); }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setResponder(@Nullable Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Types text over a full selection (control characters dropped). */
    public void insertText(String text) { setValue(text.replaceAll("\\p{Cntrl}", "")); }

    @Override public String describe() { return "edit " + quote(getMessage().getString()) + " = " + quote(value); }
}
