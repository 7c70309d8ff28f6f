// Stand-in for Minecraft (not served here): a one-line text field; `type TEXT` pastes over its whole text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private @Nullable Consumer<String> responder;
    public EditBox(Font font, int width, int height, Component message) { this(font, 0, 0, width, height, message); }
    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(@Nullable Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Types text over a full selection (control characters dropped, cut at the maximum length). */
    public void insertText(String text) {
        String typed = text.replaceAll("\\p{Cntrl}", "");
        setValue(typed.length() > maxLength ? typed.substring(0, maxLength) : typed);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || event.key() != KeyEvent.BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public String describe() { return "edit " + quote(getMessage().getString()) + " = " + quote(value); }
}
