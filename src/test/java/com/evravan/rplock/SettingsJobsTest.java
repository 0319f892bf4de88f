package com.evravan.rplock;

import static com.evravan.rplock.PhoneJobsTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 23 (settings) and 24 (preferences on disk), through the start. The settings panel is
 * 436x278 at (209, 101): tabs at x 269, y 139 + 24 * i; in the HUD tab the scale slider's track
 * runs from x 341 to 623 at y 171, the "HUD visible" switch is at (600, 236); Save, Cancel and
 * Reset sit at y 364, x 379, 481 and 583. The HUD card starts top-right, around (760, 40). A
 * tick after a screen or tab opens draws the frame that records its touch areas.
 */
class SettingsJobsTest {
    static final String SETTINGS = "screen: com.evravan.rplock.RealitySettingsScreen";

    @TempDir
    Path dir;

    Path hudFile() {
        return dir.resolve("config/realityrp-hud.properties");
    }

    @Test
    void settingsChangeTheHudAndVolumesAndSaveWritesTheFile() throws Exception {
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "key 344", "tick",
                "press 760 40", "drag 500 60", "release 500 60",   // drag the HUD card
                "click 600 236",                                   // HUD visible off
                "press 341 171", "release 341 171",                // scale to its minimum
                "click 269 211", "tick", "press 482 179", "release 482 179", "frame", // Audio tab, master volume
                "click 379 364");                                  // Save
        assertTrue(out.has(SETTINGS), out::toString);
        List<String> audio = out.after("text: Master volume", 1).lines();
        assertEquals("text: 50%", audio.get(0));
        assertEquals("null", out.lastScreen(), out::toString);
        Properties hud = read(hudFile());
        assertEquals("false", hud.getProperty("hudVisible"));
        assertEquals("0.6", hud.getProperty("scale"));
        assertEquals("444", hud.getProperty("x"));
        assertEquals("30", hud.getProperty("y"));
    }

    @Test
    void cancelRestoresTheOpeningValuesResetTheDefaultsAndRightShiftCloses() throws Exception {
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "key 344", "tick",
                "click 600 236", "press 341 171", "release 341 171",
                "click 481 364",                                    // Cancel
                "key 344", "tick", "press 760 40", "drag 500 60", "release 500 60", "press 341 171", "release 341 171",
                "click 583 364",                                    // Reset HUD
                "frame", "key 344");
        assertEquals(List.of(SETTINGS, "screen: null", SETTINGS, "screen: null"),
                out.after("screen: null", 1).lines().stream().filter(l -> l.startsWith("screen: ")).toList());
        assertTrue(out.after(SETTINGS, 2).has("text: 1.00x"), out::toString);
        Properties hud = read(hudFile());
        assertEquals("true", hud.getProperty("hudVisible"));
        assertEquals("1.0", hud.getProperty("scale"));
        assertFalse(hud.containsKey("x"));
    }

    @Test
    void preferencesAreReadAtStartClampedOrDefaulted() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(hudFile(), "layout=2\nscale=5\nopacity=0.1\nhudVisible=true\n");
        Files.writeString(dir.resolve("config/realityrp-phone.properties"),
                "apps=bank,phone,,oldapp\nwallpaper=9\nbrightness=5\ncallVolume=abc\n");
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "key 344", "frame", "key 344",
                "key 265", "wait 400", "tick", "frame", "click 807 225", "tick", "frame");
        GameSession.Output settings = out.after(SETTINGS, 1);
        assertEquals("text: 1.80x", settings.after("text: HUD scale", 1).lines().get(0));
        assertEquals("text: 25%", settings.after("text: HUD opacity", 1).lines().get(0));
        GameSession.Output phone = out.after(PhoneJobsTest.PHONE, 1);
        // The kept ids come first, the missing defaults follow in their order, "oldapp" is dropped.
        assertEquals(List.of("text: Bank", "text: Phone", "text: Messages"),
                phone.after("text: Vice OS  |  Player", 1).lines().subList(0, 3));
        assertFalse(phone.has("text: oldapp"), phone::toString);
        assertEquals("text: Obsidian Carbon", phone.after("text: Wallpaper", 1).lines().get(0));
        assertEquals("text: 30%", phone.after("text: Brightness", 1).lines().get(0));
        // A call volume that is no number keeps 80: the click plays at half of it.
        assertTrue(phone.has("sound: ui.button.click 0.4"), phone::toString);
    }
}
