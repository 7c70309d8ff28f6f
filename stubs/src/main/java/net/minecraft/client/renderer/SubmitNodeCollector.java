// Stand-in for Minecraft (not served here): collects what renderers submit for drawing; here lines of text.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    public final List<String> nodes = new ArrayList<>();

    public void submit(String node) { nodes.add(node); }
}
