/* Stand-in for the host's Mth: small static maths helpers. */
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    /** Sine of an angle in radians. */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    /** Cosine of an angle in radians. */
    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    /** The same angle in degrees, brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
