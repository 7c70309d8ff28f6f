// Stand-in for Minecraft (not served here): the client's typed screen commands (print the screen, click, type, keys, pointer, files, Mod Menu, quit).
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.*;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public final class ScreenCommands {
    private static final Map<String, Integer> KEYS = Map.of("enter", KeyEvent.ENTER, "escape", KeyEvent.ESCAPE, "space", KeyEvent.SPACE);
    private static final Comparator<AbstractWidget> READING = Comparator.comparingInt(AbstractWidget::getY).thenComparingInt(AbstractWidget::getX);
    private ScreenCommands() {}

    public static boolean run(Minecraft mc, String[] w, PrintStream out) {
        Screen s = mc.gui.screen();
        String rest = String.join(" ", Arrays.asList(w).subList(1, w.length));
        switch (w[0]) {
            case "screen" -> { print(mc, out); return true; }
            case "quit" -> { mc.stop(); return true; }
            case "mouse" -> { mc.mouseX = Double.parseDouble(w[1]); mc.mouseY = Double.parseDouble(w[2]); return true; }
            case "modmenu" -> mc.gui.setScreen(FabricLoaderImpl.modMenuConfigScreen(s));
            case "click", "row", "type", "key", "slide", "drag", "drop" -> { if (s == null) out.println("no screen"); else act(mc, s, w, rest, out); }
            default -> { return false; }
        }
        if (mc.gui.screen() != s && mc.gui.screen() != null) out.println("-> " + header(mc.gui.screen()));
        return true;
    }

    private static void act(Minecraft mc, Screen s, String[] w, String rest, PrintStream out) {
        switch (w[0]) {
            case "click" -> {
                AbstractWidget x = find(s, rest, AbstractWidget.class, out);
                if (x == null) return;
                s.setFocused(s.renderables().stream().filter(r -> r == x || r.childWidgets().contains(x)).findFirst().orElse(x));
                x.mouseClicked(new MouseButtonEvent(x.getX() + x.getWidth() / 2.0, x.getY() + x.getHeight() / 2.0, 0), false);
            }
            case "row" -> {
                var list = (ObjectSelectionList<?>) widgets(s).stream().filter(x -> x instanceof ObjectSelectionList).findFirst().orElse(null);
                int n = Integer.parseInt(w[1]);
                if (list == null || n < 0 || n >= list.children().size()) { out.println("no row " + n); return; }
                row(list, n, w.length > 2 && w[2].equals("double"));
                s.setFocused(list);
            }
            case "type" -> {
                EditBox box = s.getFocused() instanceof EditBox f ? f : find(s, null, EditBox.class, out);
                if (box != null) box.insertText(rest);
            }
            case "key" -> {
                Integer key = KEYS.get(rest.toLowerCase(Locale.ROOT));
                if (key == null) out.println("keys: " + KEYS.keySet());
                else s.keyPressed(new KeyEvent(key, 0, 0));
            }
            case "slide" -> {
                AbstractSliderButton x = find(s, String.join(" ", Arrays.asList(w).subList(1, w.length - 1)), AbstractSliderButton.class, out);
                if (x != null) x.setValue(Double.parseDouble(w[w.length - 1]));
            }
            case "drag" -> { // on the doll: the widget that queued a picture
                AbstractWidget doll = mc.extractFrame().drawn.stream().filter(d -> d.what() instanceof PictureInPictureRenderState || d.what().toString().startsWith("entity "))
                        .map(d -> d.owner() instanceof AbstractWidget x ? x : null).filter(x -> x != null).findFirst().orElse(null);
                if (doll == null) { out.println("nothing to drag"); return; }
                double x = doll.getX() + doll.getWidth() / 2.0, y = doll.getY() + doll.getHeight() / 2.0, dx = Double.parseDouble(w[1]);
                s.mouseClicked(new MouseButtonEvent(x, y, 0), false);
                s.mouseDragged(new MouseButtonEvent(x + dx, y, 0), dx, 0);
            }
            case "drop" -> s.onFilesDrop(Arrays.stream(w, 1, w.length).map(p -> Path.of(p).toAbsolutePath()).toList());
            default -> { }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void row(ObjectSelectionList list, int n, boolean doubleClick) {
        list.ensureVisible((ObjectSelectionList.Entry) list.children().get(n));
        MouseButtonEvent click = new MouseButtonEvent(list.getRowLeft() + list.getRowWidth() / 2.0, list.getRowTop(n) + 5, 0);
        list.mouseClicked(click, false);
        if (doubleClick) list.mouseClicked(click, true);
    }

    private static List<AbstractWidget> widgets(Screen s) {
        List<AbstractWidget> all = new ArrayList<>();
        s.renderables().stream().filter(ScreenCommands::shown).sorted(READING).forEach(x -> {
            all.add(x);
            x.childWidgets().stream().filter(ScreenCommands::shown).sorted(READING).forEach(all::add);
        });
        return all;
    }

    private static boolean shown(AbstractWidget x) { return x.visible && !(isText(x) && x.getMessage().getString().isEmpty()); }

    private static boolean isText(AbstractWidget x) { return x instanceof StringWidget || x instanceof MultiLineTextWidget; }

    private static <T extends AbstractWidget> T find(Screen s, String label, Class<T> type, PrintStream out) {
        List<T> found = widgets(s).stream().filter(x -> type.isInstance(x) && !isText(x)).map(type::cast).toList();
        for (String end : new String[]{"", ":"})
            for (T x : found)
                if (label == null || x.getMessage().getString().equalsIgnoreCase(label)
                        || !end.isEmpty() && x.getMessage().getString().toLowerCase(Locale.ROOT).startsWith(label.toLowerCase(Locale.ROOT) + end)) {
                    if (x.isActive()) return x;
                    out.println("inactive: " + x.describe());
                    return null;
                }
        out.println("no " + type.getSimpleName() + " " + AbstractWidget.quote(String.valueOf(label)));
        return null;
    }

    private static String header(Screen s) { return "screen " + s.getClass().getSimpleName() + " " + AbstractWidget.quote(s.getTitle().getString()); }

    public static void print(Minecraft mc, PrintStream out) {
        Screen s = mc.gui.screen();
        if (s == null) { out.println("no screen (in game)"); return; }
        GuiGraphicsExtractor frame = mc.extractFrame();
        out.println(header(s));
        for (AbstractWidget x : widgets(s)) {
            String in = s.renderables().contains(x) ? "" : "  ";
            out.println(in + x.describe() + (x.isActive() ? "" : " inactive") + (x.isFocused() ? " focused" : "")
                    + (x.getTooltip() == null ? "" : " tooltip " + AbstractWidget.quote(x.getTooltip().message().getString())));
            if (x instanceof ObjectSelectionList<?> list)
                for (int i = 0; i < list.children().size(); i++) {
                    int row = i;
                    List<String> parts = frame.drawn.stream().filter(d -> d.owner() == x && d.row() == row).map(d -> d.what().toString()).toList();
                    out.println(in + "  row " + i + (list.children().get(i) == list.getSelected() ? " (selected)" : "") + ": " + String.join(" | ", parts));
                }
            frame.drawn.stream().filter(d -> d.owner() == x && d.row() < 0).forEach(d -> out.println(in + "  " + drawn(d.what())));
        }
        frame.drawn.stream().filter(d -> d.owner() == null).forEach(d -> out.println(drawn(d.what())));
        if (frame.tooltip != null) out.println("tooltip " + AbstractWidget.quote(frame.tooltip.getString()));
    }

    private static String drawn(Object what) {
        if (what instanceof PictureInPictureRenderState pip) return PictureInPictureRenderer.render(pip).replace("\n", "\n  ");
        return "drawn " + AbstractWidget.quote(what.toString());
    }
}
