/*
 * Keeps one shared set of client-side HUD preferences: position, scale, opacity, visibility flags
 * and minimap settings. get() reads the properties file in the game's config folder once, the
 * first time it is called, and then hands out the same instance. Setters clamp their values into
 * the same ranges the loader uses, and change memory only. Callers must call save() to write the
 * whole set back to disk.
 */
package com.evravan.rplock.hud;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-local HUD settings. Stored under {@code config/realityrp-hud.properties}
 * and loaded lazily on first access.
 */
public final class HudPrefs {

    private static final Logger LOGGER = LoggerFactory.getLogger("RealityRPHud");
    /**
     * Created eagerly but filled lazily; get() is the only way callers reach it, so the file is
     * always read before any getter runs.
     */
    private static final HudPrefs INSTANCE = new HudPrefs();

    public static final int DEFAULT_X = 12;
    public static final int DEFAULT_Y = 10;
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float DEFAULT_OPACITY = 1.0f;

    private int x = DEFAULT_X;
    private int y = DEFAULT_Y;
    private float scale = DEFAULT_SCALE;
    private float opacity = DEFAULT_OPACITY;
    private boolean chatVisible = true;
    private boolean hudVisible = true;
    /**
     * Tells save() whether x and y are worth persisting; while false, the coordinates are left out
     * of the file and the defaults apply on the next load.
     */
    private boolean positionSet = false;
    private boolean loaded = false;
    private boolean minimapVisible = true;
    private boolean weaponWheelEnabled = true;
    private float minimapScale = 1.0f;
    private String minimapPosition = "bottom_left";

    private HudPrefs() {}

    public static HudPrefs get() {
        INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    /**
     * Runs at most once per session because it sets loaded first; a missing file, a missing game
     * directory or a read failure all leave the defaults and are never retried.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        // Set before any I/O so that an exception below cannot trigger another attempt on every
        // later get() call.
        loaded = true;
        Path file = file();
        if (file == null || !Files.exists(file)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            props.load(in);
            // Stored x and y are only honoured when the file declares layout 2, which save()
            // always writes; a file with no layout key counts as layout 1 and keeps the default
            // position.
            if ("2".equals(props.getProperty("layout", "1").trim())) {
                // Coordinates only count as set when both were saved.
                positionSet = props.containsKey("x") && props.containsKey("y");
                // Out-of-range values are clamped rather than rejected, e.g. a stored x of 5000
                // loads as 4000, and a non-numeric value falls back to 12.
                x = clampInt(parse(props, "x", DEFAULT_X), -400, 4000);
                y = clampInt(parse(props, "y", DEFAULT_Y), -400, 4000);
            }
            // Parsed as double and clamped to 0.6–1.8, e.g. "2.5" gives 1.8 and "abc" gives 1.0.
            scale = (float) Math.max(0.6, Math.min(1.8, parseDouble(props, "scale", DEFAULT_SCALE)));
            opacity = (float) Math.max(0.25, Math.min(1.0, parseDouble(props, "opacity", DEFAULT_OPACITY)));
            // Boolean.parseBoolean yields false for any text other than a case-insensitive "true",
            // so only a missing key keeps the default of true.
            chatVisible = Boolean.parseBoolean(props.getProperty("chatVisible", "true").trim());
            hudVisible = Boolean.parseBoolean(props.getProperty("hudVisible", "true").trim());
            minimapVisible = Boolean.parseBoolean(props.getProperty("minimapVisible", "true").trim());
            weaponWheelEnabled = Boolean.parseBoolean(props.getProperty("weaponWheelEnabled", "true").trim());
            minimapScale = (float) Math.max(0.75, Math.min(1.35, parseDouble(props, "minimapScale", 1.0)));
            // Unknown or misspelt positions collapse to bottom_left, so the field always holds one
            // of four known values.
            minimapPosition = switch (props.getProperty("minimapPosition", "bottom_left").trim()) {
                case "top_left", "top_right", "bottom_right" -> props.getProperty("minimapPosition", "bottom_left").trim();
                default -> "bottom_left";
            };
        } catch (Exception ex) {
            LOGGER.warn("Could not read HUD settings: {}", ex.getMessage());
        }
    }

    /**
     * Writes every field on each call, replacing the whole file.
     */
    public void save() {
        Path file = file();
        if (file == null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty("layout", "2");
        if (positionSet) {
            props.setProperty("x", String.valueOf(x));
            props.setProperty("y", String.valueOf(y));
        }
        props.setProperty("scale", String.valueOf(scale));
        props.setProperty("opacity", String.valueOf(opacity));
        props.setProperty("chatVisible", String.valueOf(chatVisible));
        props.setProperty("hudVisible", String.valueOf(hudVisible));
        props.setProperty("minimapVisible", String.valueOf(minimapVisible));
        props.setProperty("weaponWheelEnabled", String.valueOf(weaponWheelEnabled));
        props.setProperty("minimapScale", String.valueOf(minimapScale));
        props.setProperty("minimapPosition", minimapPosition);
        try {
            // The config folder may not exist yet on a fresh game directory, so it is created
            // before the stream is opened.
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "RealityRP HUD preferences");
            }
        } catch (Exception ex) {
            LOGGER.warn("Could not write HUD settings: {}", ex.getMessage());
        }
    }

    /**
     * Restores only position, scale and opacity; visibility flags and minimap settings stay as
     * they are, and nothing is written until save() is called.
     */
    public void resetToDefault() {
        positionSet = false;
        x = DEFAULT_X;
        y = DEFAULT_Y;
        scale = DEFAULT_SCALE;
        opacity = DEFAULT_OPACITY;
    }

    /**
     * Returns null when no client instance or game directory exists yet, which both ensureLoaded()
     * and save() treat as nothing to do.
     */
    private static Path file() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.gameDirectory == null) {
            return null;
        }
        return minecraft.gameDirectory.toPath().resolve("config").resolve("realityrp-hud.properties");
    }

    /**
     * A missing key parses the fallback's own text, and malformed text also returns the fallback,
     * so callers always get a number.
     */
    private static int parse(Properties p, String key, int fallback) {
        try {
            return Integer.parseInt(p.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private static double parseDouble(Properties p, String key, double fallback) {
        try {
            return Double.parseDouble(p.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public int getX() { return x; }
    /**
     * Any explicit coordinate marks the position as set, even when it equals the default, so the
     * next save() persists it.
     */
    public void setX(int value) {
        this.x = clampInt(value, -400, 4000);
        this.positionSet = true;
    }
    public int getY() { return y; }
    public void setY(int value) {
        this.y = clampInt(value, -400, 4000);
        this.positionSet = true;
    }
    /** True once an x/y position has been set or loaded. */
    public boolean isPositionSet() { return positionSet; }
    public void setPositionSet(boolean positionSet) { this.positionSet = positionSet; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = (float) Math.max(0.6, Math.min(1.8, scale)); }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = (float) Math.max(0.25, Math.min(1.0, opacity)); }
    public boolean isChatVisible() { return chatVisible; }
    public void setChatVisible(boolean chatVisible) { this.chatVisible = chatVisible; }
    public boolean isHudVisible() { return hudVisible; }
    public void setHudVisible(boolean hudVisible) { this.hudVisible = hudVisible; }
    public boolean isMinimapVisible() { return minimapVisible; }
    public void setMinimapVisible(boolean minimapVisible) { this.minimapVisible = minimapVisible; }
    public boolean isWeaponWheelEnabled() { return weaponWheelEnabled; }
    public void setWeaponWheelEnabled(boolean weaponWheelEnabled) { this.weaponWheelEnabled = weaponWheelEnabled; }
    public float getMinimapScale() { return minimapScale; }
    public void setMinimapScale(float minimapScale) { this.minimapScale = (float) Math.max(0.75, Math.min(1.35, minimapScale)); }
    public String getMinimapPosition() { return minimapPosition; }
    /**
     * The argument must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public void setMinimapPosition(String minimapPosition) {
        this.minimapPosition = switch (minimapPosition) {
            case "top_left", "top_right", "bottom_right" -> minimapPosition;
            default -> "bottom_left";
        };
    }
}
