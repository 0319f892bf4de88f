/* Stand-in for the host's ARGB: static helpers on packed 0xAARRGGBB colours. */
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    /** Per-channel (alpha, red, green, blue) interpolation in sRGB space; t = 0 gives from, 1 gives to. */
    public static int srgbLerp(float t, int from, int to) {
        int out = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= (Mth.clamp(a + Mth.floor(t * (b - a)), 0, 255)) << shift;
        }
        return out;
    }

    /** The colour with its alpha multiplied by alpha (alpha >= 1 leaves it unchanged). */
    public static int multiplyAlpha(int argb, float alpha) {
        if (alpha >= 1.0f) return argb;
        int a = Mth.clamp(Mth.floor(((argb >>> 24) / 255.0f) * Math.max(0.0f, alpha) * 255.0f), 0, 255);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
