// Stand-in for Minecraft (not served here): a baked model part; here named by the layer it came from.
package net.minecraft.client.model.geom;

public record ModelPart(String name) {
    @Override public String toString() { return name; }
}
