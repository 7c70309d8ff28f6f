// Stand-in for Minecraft (not served here): math helpers.
package net.minecraft.util;

public final class Mth {
  public static float clamp(float v, float min, float max) { return Math.clamp(v, min, max); }
  public static float wrapDegrees(float degrees) {
    float d = degrees % 360f;
    return d >= 180f ? d - 360f : d < -180f ? d + 360f : d;
  }
}
