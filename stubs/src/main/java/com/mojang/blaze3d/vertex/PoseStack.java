// Stand-in for Minecraft (not served here): a stack of transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class PoseStack {
    private final ArrayDeque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public void translate(float x, float y, float z) { stack.peek().translate(x, y, z); }
    public void rotate(Quaternionfc rotation) { stack.peek().rotate(rotation); }
    public void scale(float x, float y, float z) { stack.peek().scale(x, y, z); }
    public Matrix4f pose() { return stack.peek(); }

    /** Where the origin ends up, for printing. */
    public Vector3f origin() { return stack.peek().getTranslation(new Vector3f()); }
}
