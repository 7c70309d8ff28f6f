// Stand-in for Minecraft (not served here): an options page's rows: headers and one or two widgets.
package net.minecraft.client.gui.components;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.*;
import org.jspecify.annotations.Nullable;

/**
 * Rows stay where updateSize puts them and never scroll in this stub, unlike Minecraft's options
 * list, which scrolls.
 */
public class OptionsList extends AbstractWidget {
    private final List<List<AbstractWidget>> rows = new ArrayList<>();
    private final Minecraft minecraft;

    public OptionsList(Minecraft minecraft, int width, int height, int y) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
    }

    public void addHeader(Component text) { rows.add(List.of(new StringWidget(text, minecraft.font))); }
    public void addSmall(AbstractWidget left, @Nullable AbstractWidget right) { rows.add(right == null ? List.of(left) : List.of(left, right)); }

    public void updateSize(int width, int height, int y) {
        setSize(width, height);
        setPosition(0, y);
        for (int i = 0; i < rows.size(); i++) {
            List<AbstractWidget> row = rows.get(i);
            for (int c = 0; c < row.size(); c++)
                row.get(c).setPosition(row.get(c) instanceof StringWidget h ? (width - h.getWidth()) / 2 : width / 2 - 155 + c * 160, y + 4 + i * 25);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        childWidgets().forEach(w -> w.extractRenderState(graphics, mouseX, mouseY, partialTick));
    }

    @Override public List<AbstractWidget> childWidgets() { return rows.stream().flatMap(List::stream).toList(); }
    @Override public String describe() { return "options"; }
}
