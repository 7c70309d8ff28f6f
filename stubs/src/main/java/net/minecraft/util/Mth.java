// Stand-in for Minecraft (not served here): math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static int clamp(int v, int min, int max) { return Math.clamp(v, min, max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** An angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float degrees) { return (float) wrapDegrees((double) degrees); }
    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        return d >= 180.0 ? d - 360.0 : d < -180.0 ? d + 360.0 : d;
    }
}
