// Stand-in for Minecraft (not served here): the options screens' rows of headers and one or two widgets.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class OptionsList extends AbstractWidget {
    private final List<List<AbstractWidget>> rows = new ArrayList<>();
    private final Minecraft minecraft;

    public OptionsList(Minecraft minecraft, int width, int height, int y) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
    }

    public void addHeader(Component text) {
        rows.add(List.of(new StringWidget(text, minecraft.font)));
        place();
    }

    public void addSmall(AbstractWidget left, @Nullable AbstractWidget right) {
        rows.add(right == null ? List.of(left) : List.of(left, right));
        place();
    }

    public void updateSize(int width, int height, int y) {
        setSize(width, height);
        setPosition(0, y);
        place();
    }

    /** Rows 25 px apart from the top; nothing scrolls or is clipped here. */
    public void place() {
        for (int i = 0; i < rows.size(); i++) {
            List<AbstractWidget> row = rows.get(i);
            int y = getY() + 4 + i * 25;
            if (row.get(0) instanceof StringWidget header) header.setPosition(getX() + (width - header.getWidth()) / 2, y + 6);
            else for (int c = 0; c < row.size(); c++) row.get(c).setPosition(getX() + width / 2 - 155 + c * 160, y);
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        childWidgets().forEach(w -> w.extractRenderState(graphics, mouseX, mouseY, partialTick));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return childWidgets().stream().anyMatch(w -> w.mouseClicked(event, doubleClick));
    }

    @Override public List<AbstractWidget> childWidgets() { return rows.stream().flatMap(List::stream).toList(); }
    @Override public String describe() { return "options"; }
}
