// Stand-in for Minecraft (not served here): a named way of drawing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
    @Override public String toString() { return location; }
}
