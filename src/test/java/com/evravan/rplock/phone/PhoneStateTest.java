/*
 * Tests PhoneState against a properties file in a temporary game directory made for each case,
 * loading each instance fresh through FreshLoad. The cases cover app-list repair and clamping on
 * load, and defaults for a missing or unparsable file. They check which setters write the file
 * themselves, and that cycles wrap around.
 */
package com.evravan.rplock.phone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.rplock.FreshLoad;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PhoneState loading, clamping, repair and saving. PhoneState.get() loads one shared instance
 * once per JVM, so each case loads a fresh instance the same way (private constructor, then
 * ensureLoaded) from a game directory of its own.
 */
class PhoneStateTest {
    @TempDir
    Path dir;
    Path file;

    @BeforeEach
    void gameDirectory() {
        new Minecraft(dir.toFile(), "Player");
        file = dir.resolve("config/realityrp-phone.properties");
    }

    /**
     * Each call returns a separate instance read from the file as it is at that moment.
     */
    static PhoneState load() throws Exception {
        return FreshLoad.of(PhoneState.class);
    }

    void write(String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void loadRepairsTheAppListAndClampsEveryValue() throws Exception {
        // Known apps keep their order from the file, and the blank and unknown names are dropped.
        // The missing defaults are appended after them. Expected values: wallpaper 9 clamps to 5,
        // brightness 5 to 30, volume 150 to 100, ringtone -3 to 0, and notification sound 7 to 2.
        // visibility "abc" gives 0, "yes" gives false, and the absent notifyCalls defaults to
        // true.
        write("apps=bank,phone,,oldapp\nwallpaper=9\nbrightness=5\ncallVolume=150\nringtone=-3\n"
                + "notificationSound=7\nvisibility=abc\nnotifications=yes\nhideNumber=TRUE\n");
        PhoneState state = load();
        assertEquals(List.of("bank", "phone", "messages", "contacts", "analytics", "dispatch", "shop",
                "pharmacy", "jobs", "id", "map", "settings"), state.getApps());
        assertEquals(5, state.getWallpaper());
        assertEquals(30, state.getBrightness());
        assertEquals(100, state.getCallVolume());
        assertEquals(0, state.getRingtone());
        assertEquals(2, state.getNotificationSound());
        assertEquals(0, state.getVisibility());
        assertFalse(state.isNotifications());
        assertTrue(state.isHideNumber());
        assertTrue(state.isNotifyCalls());
    }

    @Test
    void missingOrUnreadableFileGivesDefaults() throws Exception {
        PhoneState missing = load();
        assertEquals(PhoneState.DEFAULT_APPS, missing.getApps());
        assertEquals(100, missing.getBrightness());
        assertEquals(80, missing.getCallVolume());
        // Loading alone does not create the file.
        assertFalse(Files.exists(file));

        write("wallpaper=3\nbrightness=\\uZZZZ\n"); // a broken escape: Properties.load throws
        PhoneState broken = load();
        // An unparsable file is dropped whole, so wallpaper is 0, not 3.
        assertEquals(0, broken.getWallpaper());
        assertEquals(100, broken.getBrightness());
    }

    @Test
    void saveWritesEveryValueAndOnlyMoveAppAndWallpaperSaveThemselves() throws Exception {
        PhoneState state = load();
        // These setters clamp (10 becomes 30 and -5 becomes 0) but do not write the file.
        state.setBrightness(10);
        state.setCallVolume(-5);
        state.setHideNumber(true);
        state.cycleRingtone();
        assertFalse(Files.exists(file));

        // With 12 apps, index 12 is out of range and moving 3 onto 3 changes nothing; neither
        // writes the file. Moving phone from 0 to 2 shifts messages and contacts up and saves
        // every value, the earlier unsaved ones included.
        state.moveApp(0, 12);
        state.moveApp(3, 3);
        assertFalse(Files.exists(file));
        state.moveApp(0, 2);
        assertTrue(Files.exists(file));
        PhoneState reloaded = load();
        assertEquals(List.of("messages", "contacts", "phone"), reloaded.getApps().subList(0, 3));
        assertEquals(30, reloaded.getBrightness());
        assertEquals(0, reloaded.getCallVolume());
        assertEquals(1, reloaded.getRingtone());
        assertTrue(reloaded.isHideNumber());

        Files.delete(file);
        // setWallpaper clamps 42 to 5 and writes the file again after it was deleted.
        state.setWallpaper(42);
        assertEquals(5, state.getWallpaper());
        assertEquals(5, load().getWallpaper());
    }

    @Test
    void cyclesWrapAround() throws Exception {
        PhoneState state = load();
        // A full round of ringtones returns to 0. Two notification-sound steps end on 2, and four
        // visibility steps end on 1.
        for (int i = 0; i < PhoneState.RINGTONES.length; i++) state.cycleRingtone();
        for (int i = 0; i < 2; i++) state.cycleNotificationSound();
        for (int i = 0; i < 4; i++) state.cycleVisibility();
        assertEquals(0, state.getRingtone());
        assertEquals(2, state.getNotificationSound());
        assertEquals(1, state.getVisibility());
    }
}
