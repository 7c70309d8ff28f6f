// Stand-in for Minecraft (not served here): a stack of transforms (here one).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void translate(float x, float y, float z) { pose.translate(x, y, z); }
    public void rotate(Quaternionfc rotation) { pose.rotate(rotation); }
    public void scale(float x, float y, float z) { pose.scale(x, y, z); }
    public Vector3f origin() { return pose.getTranslation(new Vector3f()); }
}
