// Stand-in for Minecraft (not served here): the client's typed screen commands (print the screen, click, type, keys, pointer, files, Mod Menu, quit).
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public final class ScreenCommands {
    private static final Map<String, Integer> KEYS = Map.of("enter", KeyEvent.ENTER, "escape", KeyEvent.ESCAPE, "space", KeyEvent.SPACE,
            "backspace", KeyEvent.BACKSPACE, "tab", KeyEvent.TAB, "up", KeyEvent.UP, "down", KeyEvent.DOWN);

    private ScreenCommands() {}

    public static boolean run(Minecraft mc, String[] w, PrintStream out) {
        Screen screen = mc.gui.screen();
        String rest = String.join(" ", Arrays.asList(w).subList(1, w.length));
        switch (w[0]) {
            case "screen" -> { print(mc, out); return true; }
            case "quit" -> { mc.stop(); return true; }
            case "mouse" -> { mc.mouseX = Double.parseDouble(w[1]); mc.mouseY = Double.parseDouble(w[2]); return true; }
            case "modmenu" -> {
                Screen config = FabricLoaderImpl.modMenuConfigScreen(screen);
                if (config == null) out.println("the mod has no config screen");
                else mc.gui.setScreen(config);
            }
            case "click", "row", "type", "key", "slide", "drag", "drop" -> {
                if (screen == null) { out.println("no screen"); return true; }
                act(mc, screen, w, rest, out);
            }
            default -> { return false; }
        }
        if (mc.gui.screen() != screen && mc.gui.screen() != null) out.println("-> " + header(mc.gui.screen()));
        return true;
    }

    private static void act(Minecraft mc, Screen screen, String[] w, String rest, PrintStream out) {
        switch (w[0]) {
            case "click" -> {
                AbstractWidget target = find(screen, rest, AbstractWidget.class);
                if (target == null) out.println("no widget " + AbstractWidget.quote(rest));
                else if (!target.isActive()) out.println("inactive: " + target.describe());
                else {
                    screen.setFocused(topLevel(screen, target));
                    target.mouseClicked(new MouseButtonEvent(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0, 0), false);
                }
            }
            case "row" -> {
                ObjectSelectionList<?> list = (ObjectSelectionList<?>) widgets(screen).stream().filter(x -> x instanceof ObjectSelectionList).findFirst().orElse(null);
                int n = Integer.parseInt(w[1]);
                if (list == null || n < 0 || n >= list.children().size()) { out.println("no row " + n); return; }
                row(list, n, w.length > 2 && w[2].equals("double"));
                screen.setFocused(list);
            }
            case "type" -> {
                EditBox box = screen.getFocused() instanceof EditBox focused ? focused : find(screen, null, EditBox.class);
                if (box == null) out.println("no text field");
                else box.insertText(rest);
            }
            case "key" -> {
                Integer key = KEYS.get(rest.toLowerCase(Locale.ROOT));
                if (key == null) out.println("keys: " + KEYS.keySet());
                else screen.keyPressed(new KeyEvent(key, 0, 0));
            }
            case "slide" -> {
                String label = String.join(" ", Arrays.asList(w).subList(1, w.length - 1));
                AbstractSliderButton slider = find(screen, label, AbstractSliderButton.class);
                if (slider == null) out.println("no slider " + AbstractWidget.quote(label));
                else if (!slider.isActive()) out.println("inactive: " + slider.describe());
                else slider.setValue(Double.parseDouble(w[w.length - 1]));
            }
            case "drag" -> {
                AbstractWidget doll = mc.extractFrame().drawn.stream().filter(d -> d.what() instanceof PictureInPictureRenderState || d.what().toString().startsWith("entity "))
                        .map(d -> d.owner() instanceof AbstractWidget x ? x : null).filter(x -> x != null).findFirst().orElse(null);
                if (doll == null) { out.println("nothing to drag"); return; }
                double x = doll.getX() + doll.getWidth() / 2.0, y = doll.getY() + doll.getHeight() / 2.0, dx = Double.parseDouble(w[1]);
                screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
                screen.mouseDragged(new MouseButtonEvent(x + dx, y, 0), dx, 0);
                screen.mouseReleased(new MouseButtonEvent(x + dx, y, 0));
            }
            case "drop" -> screen.onFilesDrop(Arrays.stream(w, 1, w.length).map(p -> Path.of(p).toAbsolutePath()).toList());
            default -> { }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void row(ObjectSelectionList list, int n, boolean doubleClick) {
        ObjectSelectionList.Entry entry = (ObjectSelectionList.Entry) list.children().get(n);
        list.ensureVisible(entry);
        MouseButtonEvent click = new MouseButtonEvent(list.getRowLeft() + list.getRowWidth() / 2.0, list.getRowTop(n) + 5, 0);
        list.mouseClicked(click, false);
        if (doubleClick) list.mouseClicked(click, true);
    }

    /** Visible widgets, nested ones after their holder, in reading order (top to bottom, left to right). */
    private static List<AbstractWidget> widgets(Screen screen) {
        List<AbstractWidget> all = new ArrayList<>();
        screen.renderables().stream().filter(ScreenCommands::shown).sorted(READING).forEach(x -> {
            all.add(x);
            x.childWidgets().stream().filter(ScreenCommands::shown).sorted(READING).forEach(all::add);
        });
        return all;
    }

    /** Visible, leaving out texts with nothing to say. */
    private static boolean shown(AbstractWidget x) {
        return x.visible && !((x instanceof StringWidget || x instanceof MultiLineTextWidget) && x.getMessage().getString().isEmpty());
    }

    private static final Comparator<AbstractWidget> READING = Comparator.comparingInt(AbstractWidget::getY).thenComparingInt(AbstractWidget::getX);

    private static AbstractWidget topLevel(Screen screen, AbstractWidget w) {
        return screen.renderables().stream().filter(r -> r == w || r.childWidgets().contains(w)).findFirst().orElse(w);
    }

    /** The first widget of the type whose label is the text, or whose "Name: value" label has it as name (case ignored). */
    private static <T extends AbstractWidget> T find(Screen screen, String label, Class<T> type) {
        List<T> found = widgets(screen).stream().filter(type::isInstance).filter(x -> !(x instanceof StringWidget || x instanceof MultiLineTextWidget))
                .map(type::cast).toList();
        if (label == null) return found.isEmpty() ? null : found.get(0);
        String want = label.toLowerCase(Locale.ROOT);
        for (int pass = 0; pass < 2; pass++) {
            for (T x : found) {
                String text = x.getMessage().getString().toLowerCase(Locale.ROOT);
                if (pass == 0 ? text.equals(want) : text.startsWith(want + ":")) return x;
            }
        }
        return null;
    }

    private static String header(Screen screen) { return "screen " + screen.getClass().getSimpleName() + " " + AbstractWidget.quote(screen.getTitle().getString()); }

    /** Prints the current screen: its widgets, what each draws (list rows, the doll), what the screen draws, and the tooltip. */
    public static void print(Minecraft mc, PrintStream out) {
        Screen screen = mc.gui.screen();
        if (screen == null) { out.println("no screen (in game)"); return; }
        GuiGraphicsExtractor frame = mc.extractFrame();
        out.println(header(screen));
        for (AbstractWidget x : widgets(screen)) {
            String indent = screen.renderables().contains(x) ? "" : "  ";
            String line = indent + x.describe() + (x.isActive() ? "" : " inactive") + (x.isFocused() ? " focused" : "");
            if (x.getTooltip() != null) line += " tooltip " + AbstractWidget.quote(x.getTooltip().message().getString());
            out.println(line);
            if (x instanceof ObjectSelectionList<?> list) {
                for (int i = 0; i < list.children().size(); i++) {
                    int row = i;
                    List<String> parts = frame.drawn.stream().filter(d -> d.owner() == x && d.row() == row).map(d -> d.what().toString()).toList();
                    out.println(indent + "  row " + i + (list.children().get(i) == list.getSelected() ? " (selected)" : "") + ": " + String.join(" | ", parts));
                }
            }
            frame.drawn.stream().filter(d -> d.owner() == x && d.row() < 0).forEach(d -> out.println(indent + "  " + drawn(d)));
        }
        frame.drawn.stream().filter(d -> d.owner() == null).forEach(d -> out.println(drawn(d)));
        if (frame.tooltip != null) out.println("tooltip " + AbstractWidget.quote(frame.tooltip.getString()));
    }

    private static String drawn(Drawn d) {
        if (d.what() instanceof PictureInPictureRenderState pip) return PictureInPictureRenderer.render(pip).replace("\n", "\n  ");
        return "drawn " + AbstractWidget.quote(d.what().toString());
    }
}
