/*
 * Supplies the shared colors and drawing routines for a set of GUI screens. These cover a city
 * backdrop image, drifting particles, corner-bracket panels, buttons, sliders, text inputs,
 * checkboxes, scanner bars and scrollbars. The backdrop is read once from the mod jar and
 * registered as a dynamic texture, with a plain gradient drawn instead if that fails. Every
 * animation is computed from Util.getMillis wall-clock time, so callers only need to redraw each
 * frame. Per-object state sits in weak-keyed maps: primary or danger tags set by markPrimary and
 * markDanger, hover progress advanced by stepHover, and screen open times that getScreenEnterEase
 * reads.
 */
package com.evravan.rplock;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;

/**
 * Tema GUI RealityRP: palet warna dan helper gambar untuk background,
 * panel, button, slider, input, checkbox, scanner bar, dan scrollbar.
 */
public final class RealityTheme {

    // ───────── Palette ─────────
    public static final int PANEL_TOP          = 0xEA0C1422;
    public static final int PANEL_BOTTOM      = 0xEA060A12;

    // Accents
    public static final int CYAN               = 0xFF00E5FF; // electric cyan (logo accent)
    public static final int CYAN_GLOW          = 0xFF7CEEFF;
    public static final int BLUE               = 0xFF0EA5E9;
    public static final int BLUE_DEEP          = 0xFF0284C7;

    // Border
    public static final int STEEL_BORDER       = 0xFF234066;

    // Text
    public static final int TEXT_PRIMARY       = 0xFFF8FAFC;
    public static final int TEXT_SECONDARY     = 0xFF94A3B8;

    // ───────── State interaksi ─────────
    private static final Set<Object> PRIMARY_BUTTONS = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    /**
     * Membership in these weak-keyed sets decides which palette drawRealityButton uses, and an
     * entry disappears once its button is garbage collected. A button placed in both sets is drawn
     * as primary, because danger is only checked when primary is false.
     */
    private static final Set<Object> DANGER_BUTTONS  = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    /**
     * Stores the last hover progress, from 0 to 1, for each key passed to stepHover. The
     * synchronized wrapper guards the map, and the weak keys drop entries for discarded widgets.
     */
    private static final Map<Object, Float> HOVER_ANIM = Collections.synchronizedMap(new WeakHashMap<Object, Float>());
    // Timestamp saat sebuah screen dibuka — dipakai untuk entrance animation.
    private static final java.util.Map<Object, Long> SCREEN_OPEN_AT =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, Long>());

    /** Panggil sekali saat screen baru dibuka untuk memulai animasi masuk. */
    public static void markScreenOpened(Object screen) {
        // Calling this again for the same screen overwrites the start time, which restarts its
        // entrance animation.
        if (screen != null) {
            SCREEN_OPEN_AT.put(screen, Util.getMillis());
        }
    }

    /** 0→1 ease-out selama durMs setelah screen dibuka. */
    public static float getScreenEnterEase(Object screen, float durMs) {
        // A null screen or a duration of at most 1 ms returns the settled value 1 straight away,
        // so the division below never uses a zero or tiny duration.
        if (screen == null || durMs <= 1f) return 1f;
        Long start = SCREEN_OPEN_AT.get(screen);
        // A screen that was never marked gets the current time recorded here, so its animation
        // starts from this first draw at 0.
        if (start == null) {
            start = Util.getMillis();
            SCREEN_OPEN_AT.put(screen, start);
        }
        long now = Util.getMillis();
        // Clamping keeps t within 0 to 1 once the duration has passed. Example: durMs 400 with 200
        // ms elapsed gives t 0.5, inv 0.5, and a result of 1 - 0.125 = 0.875.
        float t = Math.max(0f, Math.min(1f, (now - start) / durMs));
        // ease-out cubic
        float inv = 1f - t;
        return 1f - inv * inv * inv;
    }

    private RealityTheme() {}

    // ───────── Marking helpers ─────────
    public static <T extends Button> T markPrimary(T button) {
        // Null is ignored and the same button is returned, so the call can wrap a button's
        // construction inline.
        if (button != null) PRIMARY_BUTTONS.add(button);
        return button;
    }

    public static <T extends Button> T markDanger(T button) {
        if (button != null) DANGER_BUTTONS.add(button);
        return button;
    }

    /**
     * Takes any Object because drawRealityButton passes whatever key its caller uses; a null key
     * is never primary or danger.
     */
    public static boolean isPrimary(Object key) { return key != null && PRIMARY_BUTTONS.contains(key); }
    public static boolean isDanger(Object key)  { return key != null && DANGER_BUTTONS.contains(key); }

    /** Update hover 0→1 dengan lerp; return nilai animasi sekarang. */
    public static float stepHover(Object key, boolean hovered) {
        // A null key has no stored state, so its hover value snaps straight to 0 or 1.
        if (key == null) return hovered ? 1f : 0f;
        // A key seen for the first time starts at its own target, so a widget first drawn under
        // the cursor appears fully hovered without animating in.
        float cur = HOVER_ANIM.getOrDefault(key, hovered ? 1f : 0f);
        float target = hovered ? 1f : 0f;
        // Each call closes 24% of the remaining gap, so the speed depends on how often it is
        // called. Starting from 0 with the cursor over the widget, the value goes 0.24, then
        // 0.4224, then about 0.561.
        float next = cur + (target - cur) * 0.24f;
        // Snapping within 0.01 makes the value settle exactly at 0 or 1 instead of approaching it
        // forever.
        if (Math.abs(next - target) < 0.01f) next = target;
        HOVER_ANIM.put(key, next);
        return next;
    }

    // ───────── Background (Virtual city) ─────────
    private static volatile boolean bgAttempted = false;
    /**
     * bgReady means the texture is registered. bgAttempted, once set and left set, stops further
     * load attempts.
     */
    private static volatile boolean bgReady = false;

    // ───────── Particle system (floating dust/embers) ─────────
    private static final int PARTICLE_COUNT = 16;

    /**
     * The dynamic texture is registered under this id, and blitCityImage draws it by the same id.
     */
    private static final Identifier CITY_BG_ID =
            Identifier.fromNamespaceAndPath("realityrplock", "textures/gui/city_bg_dyn");

    /**
     * Daftarkan embedded city_bg.png ke texture manager Minecraft pada init pertama.
     * resource location-nya digunakan untuk blit ke background screen RealityRP.
     */
    public static boolean ensureCityBackgroundRegistered() {
        // A ready texture returns true at once. An earlier attempt that did not succeed returns
        // false without retrying, so a missing or unreadable image is read only once.
        if (bgReady) return true;
        if (bgAttempted) return false;
        // The flag is set before any work so that per-frame callers do not start a second read
        // while this one is running.
        bgAttempted = true;

        try {
            Minecraft mc = Minecraft.getInstance();
            // This is the only failure path that clears the flag, so a call made before the client
            // or its texture manager exists can be retried later.
            if (mc == null || mc.getTextureManager() == null) {
                bgAttempted = false;
                return false;
            }
            try (InputStream is = RealityTheme.class.getResourceAsStream(
                    "/assets/realityrplock/textures/gui/city_bg.png")) {
                // A missing resource leaves bgAttempted set, so every later draw uses the gradient
                // fallback.
                if (is == null) {
                    RealityLockMod.LOGGER.warn("Embedded city_bg.png not found in mod JAR.");
                    return false;
                }
                NativeImage image = NativeImage.read(is);
                // The image becomes the content of a DynamicTexture; the lambda supplies its
                // label.
                DynamicTexture dyn = new DynamicTexture(() -> "realityrp_city_bg", image);
                mc.getTextureManager().register(CITY_BG_ID, dyn);
                // bgReady is set only after registration returns, so a failed register keeps the
                // fallback in use.
                bgReady = true;
                return true;
            }
        } catch (Exception e) {
            // Only the exception message is logged, and with bgAttempted still set no retry
            // follows.
            RealityLockMod.LOGGER.warn("Failed to register embedded RealityRP city background: {}", e.getMessage());
            return false;
        }
    }

    private static void blitCityImage(GuiGraphicsExtractor g, int width, int height) {
        if (ensureCityBackgroundRegistered()) {
            // Cover-scale agar tidak stretch dan tetap proporsional dengan source 16:9.
            double scale = Math.max(width / 16.0, height / 9.0);
            // The image is scaled so it covers the whole area with no empty gaps, keeping a 16:9
            // shape. Example: a 1000x450 area gives scale max(62.5, 50) = 62.5, so the drawn size
            // is 1000x563.
            int drawW = Math.max(1, (int) Math.ceil(16.0 * scale));
            int drawH = Math.max(1, (int) Math.ceil(9.0 * scale));
            int drawX = (width - drawW) / 2;
            // Centering can give a negative offset that crops the overflow. In the 1000x450
            // example, drawY = (450 - 563) / 2 = -56 with integer truncation.
            int drawY = (height - drawH) / 2;
            // Passing drawW and drawH as both the drawn size and the texture size maps the whole
            // image onto the rectangle.
            g.blit(RenderPipelines.GUI_TEXTURED, CITY_BG_ID, drawX, drawY, 0.0F, 0.0F, drawW, drawH, drawW, drawH);
        } else {
            // This dark vertical gradient replaces the image whenever it could not be registered.
            g.fillGradient(0, 0, width, height, 0xFF0A111E, 0xFF05080F);
        }
    }

    /**
     * Gambar bintang/debu kecil melayang naik pelan di atas background.
     * Animasi berdasarkan wall-clock sehingga konsisten di semua screen.
     */
    public static void drawAmbientParticles(GuiGraphicsExtractor g, int width, int height) {
        // Areas 20 px or smaller in either direction get no particles.
        if (width <= 20 || height <= 20) return;
        double now = Util.getMillis() / 1000.0;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Setiap partikel punya seed sendiri → posisi X tetap, Y dan drift berubah
            double seedX = ((i * 73 + 19) % 100) / 100.0;
            // Speed runs from 0.055 to 0.115 cycles per second. At 0.055, particle 0 rises from
            // bottom to top about every 18 s, and the phase then wraps back to the bottom.
            double speed = 0.055 + (i % 5) * 0.015;
            double lifePhase = (now * speed + i * 0.173) % 1.0;
            double driftAmp = 0.9 + (i % 3) * 0.35;
            // A sine sway of up to 8 px to either side is added to the fixed x position.
            double drift = Math.sin(now * driftAmp + i) * 8.0;
            int x = (int) Math.round(seedX * width + drift);
            int y = (int) Math.round(height * (1.0 - lifePhase));
            // Alpha naik → puncak → turun (bell curve terhadap lifePhase)
            float fade = (float) Math.sin(lifePhase * Math.PI);
            int baseA = (i % 2 == 0) ? 165 : 115;
            int a = Math.max(0, Math.min(255, Math.round(fade * baseA)));
            // Particles with alpha below 8 are skipped rather than drawn almost invisibly.
            if (a < 8) continue;
            int size = (i % 4 == 0) ? 2 : 1;
            // Glow tipis 1px di sekeliling partikel dengan alpha rendah
            int glowA = a / 3;
            // Alpha is shifted into the top byte and ORed with a 24-bit color. glowA is at most
            // 55, so it always fits in one byte.
            g.fill(x - 1, y - 1, x + size + 1, y + size + 1, (glowA << 24) | ((i % 3 == 0) ? 0x7CEEFF : 0x00E5FF));
            g.fill(x, y, x + size, y + size, (a << 24) | 0xE0F9FF);
        }
    }

    /** Hero backdrop untuk home: foto RealityRP tetap full, diberi tint + gradient halus. */
    public static void drawHomeHeroBackdrop(GuiGraphicsExtractor g, int width, int height) {
        blitCityImage(g, width, height);
        // The dark top fade is a quarter of the height, but never shorter than 54 px.
        int topFade = Math.max(54, height / 4);
        g.fillGradient(0, 0, width, topFade, 0xA8040811, 0x00040811);
        // The bottom darkening starts at 54% of the height and becomes darker toward the bottom
        // edge.
        g.fillGradient(0, Math.max(0, height * 54 / 100), width, height, 0x00040811, 0xCE040811);
        long now = Util.getMillis();
        // The beam alpha swings between 0x16 and 0x2A (22 to 42). It repeats every 2π·900 ms,
        // about 5.65 s.
        int beamA = 0x16 + Math.round((float) ((Math.sin(now / 900.0) + 1.0) * 0.5) * 0x14);
        g.fillGradient(0, Math.max(0, height - Math.max(72, height / 4)), width, height, 0x0000E5FF, (beamA << 24) | 0x00E5FF);
        drawAmbientParticles(g, width, height);
        // The accent line is drawn last so nothing covers it.
        g.fill(0, 0, width, 2, CYAN);
    }

    /**
     * Gambar background virtual city + overlay gradient di atasnya.
     * @param overlayTop warna overlay bagian atas
     * @param overlayBottom warna overlay bagian bawah
     */
    public static void drawCityBackdrop(GuiGraphicsExtractor g, int width, int height, int overlayTop, int overlayBottom) {
        // Background virtual city (di-blit ke layer ini; fallback ke gradient jika gagal)
        blitCityImage(g, width, height);

        // Overlay gelap untuk keterbacaan teks
        g.fillGradient(0, 0, width, height, overlayTop, overlayBottom);

        // Soft bottom glow
        g.fillGradient(0, Math.max(0, height - Math.max(80, height / 4)), width, height, 0x0000E5FF, 0x2200E5FF);

        // Layer order matters here: image, then readability overlay, then bottom glow, then
        // particles, then accent line. Each later call paints over the earlier ones.
        drawAmbientParticles(g, width, height);

        // Top accent line
        g.fill(0, 0, width, 2, CYAN);
    }

    // ───────── Cyber panel with corner brackets ─────────
    public static void drawCyberPanel(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                      int topColor, int bottomColor) {
        g.fillGradient(x, y, x + w, y + h, topColor, bottomColor);
        // The outline is drawn before the strips and brackets, which then paint over parts of it.
        g.outline(x, y, w, h, 0x991E3A5F);

        // Top accent strip (cyan)
        g.fill(x + 1, y, x + w - 1, y + 2, CYAN);
        // The bottom edge gets a thin, half-transparent blue strip instead of the solid cyan used
        // at the top.
        g.fill(x + 1, y + h - 1, x + w - 1, y + h, 0x770EA5E9);

        // a is the arm length in pixels of each L-shaped corner bracket. The top corners use
        // CYAN_GLOW and the bottom corners use CYAN.
        int a = 10;
        g.fill(x, y, x + a, y + 2, CYAN_GLOW);
        g.fill(x, y, x + 2, y + a, CYAN_GLOW);
        g.fill(x + w - a, y, x + w, y + 2, CYAN_GLOW);
        g.fill(x + w - 2, y, x + w, y + a, CYAN_GLOW);

        g.fill(x, y + h - 2, x + a, y + h, CYAN);
        g.fill(x, y + h - a, x + 2, y + h, CYAN);
        g.fill(x + w - a, y + h - 2, x + w, y + h, CYAN);
        g.fill(x + w - 2, y + h - a, x + w, y + h, CYAN);
    }

    // ───────── Button (modern) ─────────
    /**
     * Button modern dengan:
     * - Shadow bawah lembut
     * - Gradient dinamis berdasar hover anim
     * - Glow outer pulsing untuk primary
     * - Border accent kiri saat aktif
     * - Sheen sweep untuk primary
     */
    public static void drawRealityButton(GuiGraphicsExtractor g, Object key,
                                         int x, int y, int w, int h,
                                         boolean active, boolean hovered, float alpha) {
        // Buttons 2 px or smaller in either direction are not drawn.
        if (w <= 2 || h <= 2) return;
        boolean primary = isPrimary(key);
        // Danger is only checked when the button is not primary, so primary always wins.
        boolean danger = !primary && isDanger(key);

        // A disabled button does not call stepHover, so its stored hover value stays frozen and
        // continues from there once the button is enabled again.
        float hover = active ? stepHover(key, hovered) : 0f;

        // Shadow lembut (offset +3)
        int shadowA = ARGB.multiplyAlpha(0x66000000, alpha);
        // The shadow is shifted 2 px right and 3 px down, and its alpha is scaled by the caller's
        // fade alpha.
        g.fill(x + 2, y + 3, x + w + 2, y + h + 3, shadowA);

        int topColor;
        int botColor;
        int borderColor;
        int accentColor;

        // The colors are chosen in priority order: disabled, primary, danger, then neutral. Each
        // enabled palette blends from an idle color to a hovered color by the hover value.
        if (!active) {
            // Nonaktif
            topColor    = 0xAA080D16;
            botColor    = 0xAA050811;
            borderColor = 0x55334155;
            accentColor = 0x44475569;
        } else if (primary) {
            // CTA: cyan/blue energik
            topColor    = ARGB.srgbLerp(hover, 0xF5075985, 0xFF00C4E8);
            botColor    = ARGB.srgbLerp(hover, 0xF5042F4B, 0xFF0284C7);
            borderColor = ARGB.srgbLerp(hover, CYAN, CYAN_GLOW);
            accentColor = 0xFF7CEEFF;

            // Outer cyan pulse halo (tempel di luar panel)
            long now = Util.getMillis();
            // pulse runs from 0 to 1 and repeats every 2π·420 ms, about 2.64 s.
            double pulse = (Math.sin(now / 420.0) + 1.0) * 0.5;
            // The halo alpha is 44 plus up to 60 for hover plus up to 26 for pulse, then scaled by
            // alpha. Example: hover 1, pulse 0.5 and alpha 1 give 117.
            int halo = Math.round((44 + hover * 60 + (float)(pulse) * 26) * alpha);
            // Masking CYAN to its RGB bits replaces its alpha byte with the computed halo alpha.
            int haloColor = (halo << 24) | (CYAN & 0x00FFFFFF);
            // The halo outline lies 1 px outside the button's own border.
            g.outline(x - 1, y - 1, w + 2, h + 2, haloColor);
        } else if (danger) {
            // Danger/red
            topColor    = ARGB.srgbLerp(hover, 0xDF1B111A, 0xF25C1624);
            botColor    = ARGB.srgbLerp(hover, 0xDF0F0910, 0xF22D0A14);
            borderColor = ARGB.srgbLerp(hover, 0xAA5A2230, 0xFFF87171);
            accentColor = ARGB.srgbLerp(hover, 0xBBDC2626, 0xFFFCA5A5);
        } else {
            // Neutral hover
            topColor    = ARGB.srgbLerp(hover, 0xDB0C1525, 0xF2153052);
            botColor    = ARGB.srgbLerp(hover, 0xDB060B14, 0xF20A192F);
            borderColor = ARGB.srgbLerp(hover, STEEL_BORDER, CYAN);
            accentColor = ARGB.srgbLerp(hover, 0xCC0EA5E9, 0xFF7CEEFF);
        }

        // Fade alpha is applied after the palette is chosen, so every state fades the same way.
        topColor    = ARGB.multiplyAlpha(topColor,    alpha);
        botColor    = ARGB.multiplyAlpha(botColor,    alpha);
        borderColor = ARGB.multiplyAlpha(borderColor, alpha);
        accentColor = ARGB.multiplyAlpha(accentColor, alpha);

        // Body gradient (inset 1 px dari border)
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, topColor, botColor);

        // Border
        g.outline(x, y, w, h, borderColor);

        if (active) {
            // Highlight tipis di tepi atas
            int sheenA = danger ? (32 + Math.round(hover * 42)) : (primary ? 72 : 32) + Math.round(hover * 52);
            int sheenCol = danger ? 0xFCA5A5 : 0x7CEEFF;
            int sheen = ARGB.multiplyAlpha((sheenA << 24) | (sheenCol & 0x00FFFFFF), alpha);
            g.fill(x + 1, y + 1, x + w - 1, y + 2, sheen);

            if (primary) {
                // Sweep highlight lewat tepi atas (animasi)
                long now = Util.getMillis();
                // One sweep across the button takes 2200 ms, and then it jumps back to the left.
                double p = (now % 2200) / 2200.0;
                int sweepW = Math.max(28, w / 4);
                // The sweep travels over w - sweepW - 2 px. Example: w 120 gives sweepW 30 and a
                // travel range of 88 px.
                int sx = x + 1 + (int)Math.round(p * Math.max(1, w - sweepW - 2));
                // The right edge is capped at the inner border so the sweep never draws over the
                // outline.
                g.fill(sx, y + 1, Math.min(x + w - 1, sx + sweepW), y + 2,
                        ARGB.multiplyAlpha(0xDDFFFFFF, alpha));
            }

            // Left accent bar
            int barW = (hover > 0.45f || primary) ? 3 : 2;
            g.fill(x + 1, y + 1, x + 1 + barW, y + h - 1, accentColor);

            // Subtle right-edge cyan/red highlight saat hover
            if (primary || hover > 0.12f) {
                int rbase = danger ? 0xF87171 : 0x7CEEFF;
                int ra = primary ? 0xDD : Math.round(hover * 0xDD);
                g.fill(x + w - 1 - barW, y + 1, x + w - 1, y + h - 1,
                        ARGB.multiplyAlpha((ra << 24) | rbase, alpha));
            }
        }
    }

    // ───────── Slider modern ─────────
    public static void drawRealitySlider(GuiGraphicsExtractor g, Object key,
                                         int x, int y, int w, int h,
                                         double pct, boolean active, boolean hovered,
                                         boolean focused, float alpha) {
        // Hover animation agar thumb/track smooth
        float hover = active ? stepHover(key, hovered || focused) : 0f;

        // Shadow soft
        g.fill(x + 2, y + 3, x + w + 2, y + h + 3, ARGB.multiplyAlpha(0x55000000, alpha));

        // Track backdrop
        int track = ARGB.multiplyAlpha(0xEE070B13, alpha);
        // The track uses a near-opaque vertical gradient between two dark tones.
        int track2 = ARGB.multiplyAlpha(0xEE0B121E, alpha);
        // An enabled track's border blends from steel to cyan as hover rises. A focused slider
        // counts as hovered for this.
        int trackBorder = ARGB.multiplyAlpha(active
                ? ARGB.srgbLerp(hover, STEEL_BORDER, CYAN)
                : 0x55334155, alpha);

        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, track, track2);
        // The outline is drawn after the body so it stays crisp over the gradient edges.
        g.outline(x, y, w, h, trackBorder);

        // Filled portion (vibrant gradient)
        double p = Math.max(0, Math.min(1, pct));
        // The thumb is 8 px wide, and the thumb's left edge can travel w - 8 px.
        int thumbW = 8;
        // filled is the thumb's left edge. Example: w 100 and pct 0.5 give x + round(0.5·92) = x +
        // 46.
        int filled = x + (int) Math.round(p * (w - thumbW));
        // The fill ends 2 px inside the thumb. At pct 0, fillRight equals x + 2, so the check
        // below draws no fill.
        int fillRight = Math.max(x + 2, filled + 2);
        if (fillRight > x + 2) {
            int fillStartCol = active ? 0x990284C7 : 0x55334155;
            int fillEndCol   = active ? 0xCC00E5FF : 0x55475569;
            g.fillGradient(x + 2, y + 2, fillRight, y + h - 2,
                    ARGB.multiplyAlpha(fillStartCol, alpha), ARGB.multiplyAlpha(fillEndCol, alpha));
        }

        // Thumb knob
        int tColor  = active ? ARGB.srgbLerp(hover, 0xCC0284C7, 0xEE00B8D9) : 0x88475569;

        // The thumb body covers the track between its 1 px top and bottom insets.
        g.fill(filled, y + 1, filled + thumbW, y + h - 1, ARGB.multiplyAlpha(tColor, alpha));
        // Two-tone thumb: strip atas & bawah
        int tStrip = active ? CYAN_GLOW : TEXT_SECONDARY;
        // Short strips at the top and bottom of the thumb are inset 2 px from its sides.
        g.fill(filled + 2, y + 1, filled + thumbW - 2, y + 3, ARGB.multiplyAlpha(tStrip, alpha));
        g.fill(filled + 2, y + h - 3, filled + thumbW - 2, y + h - 1, ARGB.multiplyAlpha(tStrip, alpha));
        // The thumb outline uses h - 2 so it lines up with the body's insets.
        g.outline(filled, y + 1, thumbW, h - 2, ARGB.multiplyAlpha(0xAA7CEEFF, alpha));
    }

    // ───────── Input modern ─────────
    public static void drawRealityInput(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                        boolean active, boolean focused) {
        int bg = active ? 0xF2060B14 : 0xBB05080E;
        // The border is muted when disabled, cyan when focused, and steel otherwise.
        int bd = !active ? 0x55334155 : (focused ? CYAN : STEEL_BORDER);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, bg);
        g.outline(x, y, w, h, bd);
        // The glowing underline appears only when the input is both enabled and focused.
        if (focused && active) {
            g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, CYAN_GLOW);
        }
    }

    // ───────── Checkbox modern ─────────
    public static void drawRealityCheckbox(GuiGraphicsExtractor g, int x, int y, int size,
                                           boolean checked, boolean hovered, float alpha) {
        int bg = checked ? 0xEE09354D : 0xEE080D17;
        // The border turns cyan when the box is checked or hovered.
        int border = checked || hovered ? CYAN : STEEL_BORDER;
        border = ARGB.multiplyAlpha(border, alpha);
        bg = ARGB.multiplyAlpha(bg, alpha);
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, bg);
        g.outline(x, y, size, size, border);
        if (checked) {
            // The inner mark is inset by a quarter of the size, but at least 3 px. Size 16 gives
            // an 8x8 mark, and size 8 gives a 2x2 mark.
            int pad = Math.max(3, size / 4);
            int chk = ARGB.multiplyAlpha(CYAN_GLOW, alpha);
            g.fill(x + pad, y + pad, x + size - pad, y + size - pad, chk);
        }
    }

    // ───────── Scanner animated bar (overlay tipis) ─────────
    /** Garis scanner horizontal yang bergerak di dalam area tertentu. Pakai di atas panel. */
    public static void drawScannerBar(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xCC0A1220);
        g.outline(x, y, w, h, 0x661E3A5F);
        long now = Util.getMillis();
        // One full back-and-forth cycle of the bar takes 1600 ms.
        double p = ((now % 1600) / 1600.0);
        // gerak bolak-balik
        double ease = p < 0.5 ? p * 2 : (1 - p) * 2;
        // The moving bar is a third of the width, but never narrower than 36 px.
        int bw = Math.max(36, w / 3);
        int sx = x + 1 + (int) Math.round(ease * Math.max(1, w - bw - 2));
        g.fillGradient(sx, y + 1, sx + bw, y + h - 1, BLUE, CYAN_GLOW);
    }

    /**
     * The thumb's position and height are given in screen coordinates and drawn as passed, with no
     * clamping to the track.
     */
    public static void drawRealityScrollbar(
            GuiGraphicsExtractor g,
            int x,
            int y,
            int h,
            int thumbY,
            int thumbH,
            int w,
            boolean active
    ) {
        g.fill(x, y, x + w, y + h, 0xCC050911);
        g.outline(x, y, w, h, 0x551E3A5F);
        // An enabled scrollbar uses the lighter pair CYAN_GLOW to BLUE, and a disabled one uses
        // CYAN to BLUE_DEEP.
        int c1 = active ? CYAN_GLOW : CYAN;
        int c2 = active ? BLUE : BLUE_DEEP;
        g.fillGradient(x + 1, thumbY, x + w - 1, thumbY + thumbH, c1, c2);
    }
}
