/*
 * Builds one options page whose toggles, sliders and cycle button each write straight into a field
 * of a client or server config loaded when the screen is constructed. Nothing reaches disk while
 * the page is open: removed saves both configs, and saving the server one also makes it the config
 * ServerConfig.get returns. Toggles and sliders share a tooltip helper that can append a gray
 * note, which marks every world setting. IntSlider turns a knob position between 0 and 1 into a
 * stepped whole number for its field.
 */
package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.character.BackupTiming;
import com.daltelio.parallel.client.config.ClientConfig;
import com.daltelio.parallel.config.ConfigFile;
import com.daltelio.parallel.config.ServerConfig;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Every setting Parallel has, grouped under headers on one page. Client and
 * server settings are loaded from their files and saved when the screen is
 * removed.
 */
public class SettingsScreen extends OptionsSubScreen {
    /**
     * Every widget built here has this width, and addSmall pairs them two to a row.
     */
    private static final int BUTTON_WIDTH = 150;

    /**
     * Loading writes the defaults when the file is missing and rewrites the file otherwise, so
     * opening the screen writes both files.
     */
    private final ClientConfig client = ConfigFile.load("client", ClientConfig.class, ClientConfig::new);
    private final ServerConfig server = ConfigFile.load("server", ServerConfig.class, ServerConfig::new);

    public SettingsScreen(Screen parent) {
        super(parent, Minecraft.getInstance().options, Component.translatable("parallel.settings.title"));
    }

    @Override
    protected void addOptions() {
        // Without a list there is nowhere to add rows, so the page stays empty.
        if (list == null) return;

        list.addHeader(Component.translatable("parallel.settings.section.display"));
        // A null second widget leaves the other half of the row empty.
        list.addSmall(
            toggle("parallel.settings.doll_follows_cursor", null, client.dollFollowsCursor,
                value -> client.dollFollowsCursor = value),
            null
        );
        list.addSmall(
            toggle("parallel.settings.doll_shows_armor", null, client.dollShowsArmor,
                value -> client.dollShowsArmor = value),
            toggle("parallel.settings.doll_shows_items", null, client.dollShowsItems,
                value -> client.dollShowsItems = value)
        );

        list.addHeader(Component.translatable("parallel.settings.section.characters"));
        list.addSmall(
            // Zero is shown as "off" rather than as a number.
            new IntSlider("parallel.settings.backup_limit", null, 0, ClientConfig.MAX_BACKUP_LIMIT, 1,
                client.backupLimit, SettingsScreen::countOrOff, value -> client.backupLimit = value),
            CycleButton.builder(
                    (BackupTiming timing) -> Component.translatable(timing.translationKey()),
                    // The saved timing may be missing, and the button must
                    // show one.
                    client.backupTiming == null ? BackupTiming.ENTER_WORLD : client.backupTiming
                )
                .withValues(BackupTiming.values())
                .withTooltip(timing -> Tooltip.create(Component.translatable(timing.translationKey() + ".tooltip")))
                .create(0, 0, BUTTON_WIDTH, 20, Component.translatable("parallel.settings.backup_timing"),
                    (button, timing) -> client.backupTiming = timing)
        );
        // The range starts at one, so unlike the other two sliders this one has no zero or off
        // position.
        list.addSmall(
            new IntSlider("parallel.settings.leave_wait", null, 1, ClientConfig.MAX_LEAVE_WAIT, 1, client.leaveWaitSeconds,
                SettingsScreen::seconds, value -> client.leaveWaitSeconds = value),
            null
        );

        list.addHeader(Component.translatable("parallel.settings.section.worlds"));
        Component note = Component.translatable("parallel.settings.section.worlds.note");
        list.addSmall(
            toggle("parallel.settings.characters_enabled", note, server.charactersEnabled,
                value -> server.charactersEnabled = value),
            toggle("parallel.settings.enforce_gamemodes", note, server.enforceGamemodes,
                value -> server.enforceGamemodes = value)
        );
        // Step 10 snaps the interval: a knob at 0.123 gives 600 × 0.123 = 73.8, which rounds to 74
        // and then to 70.
        list.addSmall(
            // Zero turns the periodic sync off and is labelled as such.
            new IntSlider("parallel.settings.sync_interval", note, 0, ServerConfig.MAX_SYNC_INTERVAL, 10,
                server.syncIntervalSeconds,
                value -> value == 0
                    ? Component.translatable("parallel.settings.sync_interval.off")
                    : seconds(value),
                value -> server.syncIntervalSeconds = value),
            toggle("parallel.settings.reveal_usernames", note, server.revealUsernamesToOperators,
                value -> server.revealUsernamesToOperators = value)
        );
    }

    @Override
    public void removed() {
        // Both configs are saved every time the screen is removed, whether or not anything
        // changed.
        super.removed();
        client.save();
        server.save();
    }

    private CycleButton<Boolean> toggle(String key, @Nullable Component note, boolean value, Consumer<Boolean> onChange) {
        // The tooltip does not depend on the value, so one instance serves both states.
        Tooltip tooltip = tooltip(key, note);
        return CycleButton.onOffBuilder(value)
            .withTooltip(option -> tooltip)
            .create(0, 0, BUTTON_WIDTH, 20, Component.translatable(key), (button, newValue) -> onChange.accept(newValue));
    }

    private static Tooltip tooltip(String key, @Nullable Component note) {
        Component text = Component.translatable(key + ".tooltip");
        if (note != null) {
            // Copies keep the looked-up text and the note from being changed by append and
            // withStyle, since the note is shared by four widgets; the note follows a blank line.
            text = text.copy().append("\n\n").append(note.copy().withStyle(ChatFormatting.GRAY));
        }
        return Tooltip.create(text);
    }

    private static Component countOrOff(int count) {
        // A count of 3 shows "3", and only 0 shows the standard off text.
        return count == 0
            ? CommonComponents.OPTION_OFF
            : Component.literal(Integer.toString(count));
    }

    private static Component seconds(int seconds) {
        return Component.translatable("parallel.settings.seconds", seconds);
    }

    /**
     * A slider over whole numbers between {@code min} and {@code max}. The
     * knob position is a fraction of the whole range, and the value read from
     * it is rounded onto a multiple of {@code step}.
     */
    private static class IntSlider extends AbstractSliderButton {
        private final String key;
        private final int min, max, step;
        private final IntFunction<Component> format;
        private final IntConsumer onChange;

        IntSlider(String key, @Nullable Component note, int min, int max, int step, int value,
            IntFunction<Component> format, IntConsumer onChange) {
            // The knob starts at the value's fraction of the range; for example, 60 on 0 to 600
            // gives 0.1. The empty message is replaced by updateMessage below.
            super(0, 0, BUTTON_WIDTH, 20, Component.empty(),
                Math.clamp((double) (value - min) / (max - min), 0, 1));
            this.key = key;
            this.min = min;
            this.max = max;
            this.step = step;
            this.format = format;
            this.onChange = onChange;
            setTooltip(tooltip(key, note));
            updateMessage();
        }

        private int intValue() {
            // The fraction is scaled back onto the range and rounded, then rounded to the nearest
            // multiple of step, which counts from zero rather than from min. The clamp handles
            // snapping past an end: with step 10 and max 605, a full knob gives 605, which snaps
            // to 610 and clamps back to 605.
            int raw = min + (int) Math.round(value * (max - min));
            int stepped = Math.round(raw / (float) step) * step;
            return Math.clamp(stepped, min, max);
        }

        @Override
        protected void updateMessage() {
            // The label uses the same stepped value that applyValue stores, so what is shown
            // matches the field.
            setMessage(CommonComponents.optionNameValue(Component.translatable(key), format.apply(intValue())));
        }

        @Override
        protected void applyValue() {
            // The field changes as soon as the slider reports a new value, but it is written to
            // disk only when the screen is removed.
            onChange.accept(intValue());
        }
    }
}
