/*
 * Tests HudPrefs against a properties file in a temporary game directory made for each case. write
 * puts raw text in the file, load reads a new instance from whatever the file holds at that
 * moment, and saved parses what save wrote. The cases cover clamping, fallback on values that
 * don't parse, and the layout=2 key that decides whether a saved position counts. They also cover
 * what save and resetToDefault write.
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.rplock.FreshLoad;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HudPrefs loading, clamping and saving. HudPrefs.get() loads one shared instance once per JVM,
 * so each case loads a fresh instance the same way (private constructor, then ensureLoaded) from
 * a game directory of its own.
 */
class HudPrefsTest {
    @TempDir
    Path dir;
    Path file;

    /**
     * Creating the client with the temporary directory sets the game directory that HudPrefs
     * resolves its file under. The client object itself is not kept.
     */
    @BeforeEach
    void gameDirectory() {
        new Minecraft(dir.toFile(), "Player");
        file = dir.resolve("config/realityrp-hud.properties");
    }

    /**
     * Each call returns a separate instance, so two loads in one case see the file as it was at
     * each moment.
     */
    static HudPrefs load() throws Exception {
        return FreshLoad.of(HudPrefs.class);
    }

    /**
     * The config folder is created first because the temporary directory starts empty. The file is
     * overwritten on every call.
     */
    void write(String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    Properties saved() throws Exception {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            props.load(in);
        }
        return props;
    }

    @Test
    void loadClampsOutOfRangeValuesAndFallsBackOnBrokenOnes() throws Exception {
        // Expected results: x=5000 clamps to 4000, scale 2.5 to 1.8, opacity 0.1 up to 0.25,
        // minimapScale 0.2 up to 0.75, and y=abc falls back to DEFAULT_Y. chatVisible=yes reads as
        // false, FALSE reads as false, and " top_right " is trimmed.
        write("layout=2\nx=5000\ny=abc\nscale=2.5\nopacity=0.1\nminimapScale=0.2\n"
                + "chatVisible=yes\nhudVisible=FALSE\nminimapPosition= top_right \n");
        HudPrefs prefs = load();
        // The position counts as set even though y failed to parse. In the partial file below, y
        // is missing and the position is not set.
        assertTrue(prefs.isPositionSet());
        assertEquals(4000, prefs.getX());
        assertEquals(HudPrefs.DEFAULT_Y, prefs.getY());
        assertEquals(1.8f, prefs.getScale());
        assertEquals(0.25f, prefs.getOpacity());
        assertEquals(0.75f, prefs.getMinimapScale());
        assertFalse(prefs.isChatVisible());
        assertFalse(prefs.isHudVisible());
        assertTrue(prefs.isMinimapVisible());
        assertEquals("top_right", prefs.getMinimapPosition());

        // x=-999 clamps to -400, the unknown position "middle" becomes bottom_left, and scale=abc
        // becomes 1.0.
        write("layout=2\nx=-999\nminimapPosition=middle\nscale=abc\n");
        HudPrefs partial = load();
        assertFalse(partial.isPositionSet()); // y was not saved
        assertEquals(-400, partial.getX());
        assertEquals("bottom_left", partial.getMinimapPosition());
        assertEquals(1.0f, partial.getScale());
    }

    @Test
    void positionOfAnOldLayoutIsIgnoredAndMissingOrBrokenFilesGiveDefaults() throws Exception {
        // There is no layout key here, so x and y are ignored, but opacity is still read.
        write("x=300\ny=200\nopacity=0.5\n");
        HudPrefs old = load();
        assertFalse(old.isPositionSet());
        assertEquals(HudPrefs.DEFAULT_X, old.getX());
        assertEquals(0.5f, old.getOpacity());

        write("scale=1.5\nopacity=\\uZZZZ\n"); // a broken escape: Properties.load throws
        HudPrefs broken = load();
        // When the file cannot be parsed, all of it is dropped, scale=1.5 included, so scale is
        // the default 1.0.
        assertEquals(1.0f, broken.getScale());

        // With no file at all, every value is its default.
        Files.delete(file);
        HudPrefs missing = load();
        assertEquals(1.0f, missing.getScale());
        assertTrue(missing.isHudVisible());
        assertEquals("bottom_left", missing.getMinimapPosition());
    }

    @Test
    void saveKeepsThePositionOnlyOnceSetAndResetRestoresTheLayout() throws Exception {
        HudPrefs prefs = load();
        // A scale of 3 is stored as 1.8. The first save writes layout=2 but no x, because no
        // position has been set yet.
        prefs.setScale(3f);
        prefs.setChatVisible(false);
        prefs.setMinimapPosition("top_left");
        prefs.save();
        Properties first = saved();
        assertEquals("2", first.getProperty("layout"));
        assertFalse(first.containsKey("x"));
        assertEquals("1.8", first.getProperty("scale"));

        // Setting x alone is enough to mark the position as set. y is saved at its default, so the
        // reload reads DEFAULT_Y.
        prefs.setX(5);
        prefs.save();
        HudPrefs reloaded = load();
        assertTrue(reloaded.isPositionSet());
        assertEquals(5, reloaded.getX());
        assertEquals(HudPrefs.DEFAULT_Y, reloaded.getY());
        assertFalse(reloaded.isChatVisible());
        assertEquals("top_left", reloaded.getMinimapPosition());

        // resetToDefault drops the position, so x is no longer written, and scale returns to 1.0.
        prefs.resetToDefault();
        prefs.save();
        Properties reset = saved();
        assertFalse(reset.containsKey("x"));
        assertEquals("1.0", reset.getProperty("scale"));
        assertEquals("false", reset.getProperty("chatVisible")); // visibility is not part of the layout
    }
}
