// Stand-in for Minecraft (not served here): a button that steps through values, labelled "Name: Value".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.*;
import org.jspecify.annotations.Nullable;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Component name;
    private final Builder<T> b;
    private final OnValueChange<T> onValueChange;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, Builder<T> b, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.b = b;
        this.onValueChange = onValueChange;
        setValue(b.initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier, T initialValue) { return new Builder<>(stringifier, initialValue); }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return builder((Boolean on) -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initialValue).withValues(true, false);
    }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        setMessage(CommonComponents.optionNameValue(name, b.stringifier.apply(value)));
        if (b.tooltips != null) setTooltip(b.tooltips.apply(value));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // This always steps one value forward and wraps from the last value to the first, whereas
        // Minecraft steps one value back on a shift-click.
        setValue(b.values.get((b.values.indexOf(value) + 1) % b.values.size()));
        onValueChange.onValueChange(this, value);
    }

    @Override public String describe() { return "cycle " + quote(getMessage().getString()); }

    public static class Builder<T> {
        final Function<T, Component> stringifier;
        final T initial;
        List<T> values;
        @Nullable Function<T, Tooltip> tooltips;

        Builder(Function<T, Component> stringifier, T initial) {
            this.stringifier = stringifier;
            this.initial = initial;
            this.values = List.of(initial);
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { this.values = List.of(values); return this; }
        public Builder<T> withTooltip(Function<T, Tooltip> tooltips) { this.tooltips = tooltips; return this; }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, this, onValueChange);
        }
    }
}
