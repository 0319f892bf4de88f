package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 18 (hotkeys), 19 (weapon wheel), 21 (map) and 22 (ID card). */
class ScreenJobsTest {
    private static final String MOD = "com.evravan.rplock.";
    private static final String IN_CITY = "INFO RealityRPLock - [RealityRPC] PHASE=IN_CITY";

    @TempDir
    Path dir;

    @Test
    void hotkeysOpenSettingsWheelAndPhoneOnceEach() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "key 344 repeat", "key 342 repeat", "key 86 repeat", "key 265 repeat",
                "key 344", "key 256",
                "key 342", "key 342 repeat", "key 86", "key 256",
                "key 86", "key 256",
                "key 265", "key 265 repeat", "key 265",
                // phone again: bank app, focus the recipient field; Up then leaves the phone open
                "key 265", "wait 700", "tick", "click 806 345", "tick", "click 735 239", "key 265",
                // home, Settings app, weapon wheel toggle off; Up closes; Alt and V open nothing
                "tick", "click 733 424", "tick", "click 807 225", "tick", "click 735 216",
                "key 265", "key 342", "key 86");
        assertEquals(List.of("null", MOD + "RealitySettingsScreen", "null", MOD + "WeaponWheelScreen", "null",
                MOD + "WeaponWheelScreen", "null", MOD + "RealityPhoneScreen", "null", MOD + "RealityPhoneScreen", "null"),
                screens(out.after(IN_CITY, 1)));
    }

    @Test
    void weaponWheelPicksSlotByDirectionAndSelectsOnClickOrRelease() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "player item 0 Pistol", "player item 2 Knife", "player item 6 Rifle",
                "key 342", "mouse 527 240", "frame", "key 342 release",
                "mouse 427 240", "key 86", "frame", "mouse 340 290", "frame", "click 340 290 1",
                "mouse 427 240", "key 342", "frame", "mouse 340 290", "frame", "click 340 290",
                "mouse 427 240", "key 86", "frame");
        List<String> shown = out.lines().stream().filter(l -> l.startsWith("text: SLOT ")).map(l -> l.substring(6).split("  ")[0]).toList();
        assertEquals(List.of("SLOT 3", "SLOT 3", "SLOT 7", "SLOT 3", "SLOT 7", "SLOT 7"), shown);
        assertTrue(out.has("text: Knife") && out.has("text: Rifle"), out::toString);
        assertEquals(2, out.count("sound: ui.button.click 0.45"), out::toString);
        assertEquals("screen: null", out.after("sound: ui.button.click 0.45", 1).lines().get(0));
    }

    /**
     * The Map app is app 10 of the phone's home grid, column 2 of row 2 (4 columns 49 design units
     * wide from x 12, rows 54 apart from y 88, scaled 458/460 at (625, 12)): (758, 225). The map is
     * 512x352 px at (171, 64), centre (427, 240); the player stands at X 0, Z 0.
     */
    @Test
    void mapZoomsPansPinsResetsAndCloses() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "key 265", "wait 400", "tick", "click 758 225", "tick", "frame",
                "scroll 427 240 1", "frame", "scroll 427 240 20", "frame", "key 82", "frame",
                // a 50 px drag right at zoom 1 moves the view 50 blocks west; pin its centre
                "press 427 240", "drag 477 240", "release 477 240", "frame", "click 427 240 1", "frame",
                // R keeps the pin but resets the view: a pin at the centre is on the player (0m)
                "key 82", "frame", "click 427 240 1", "frame",
                // a middle click resets zoom, pan (the next centre pin is 0m again) and pin
                "scroll 427 240 1", "press 427 240", "drag 477 240", "release 477 240", "frame",
                "click 427 240 2", "frame", "click 427 240 1", "frame",
                "click 20 20 1", "frame",                                     // outside the map
                "press 427 240", "drag 477 240", "release 477 240", "frame", "click 427 240 1",
                "key 69", "frame", "key 301", "frame");                        // E leaves the map open
        assertEquals(List.of("null", MOD + "RealityPhoneScreen", MOD + "RealityMapScreen", "null"), screens(out.after(IN_CITY, 1)));
        String at = "text: X 0   Z 0   Y 70";
        String pin = at + "   |   GPS: Custom Pin (";
        assertEquals(List.of(at, at, at, at, at, pin + "50m)", pin + "50m)", pin + "0m)", pin + "0m)", at, pin + "0m)", at, at, pin + "50m)"),
                out.lines().stream().filter(l -> l.startsWith(at)).toList());
        assertEquals(List.of("1.0x", "1.3x", "6.0x", "1.0x", "1.0x", "1.0x", "1.0x", "1.0x", "1.3x", "1.0x", "1.0x", "1.0x", "1.0x", "1.0x"),
                out.lines().stream().filter(l -> l.startsWith("text: Zoom ")).map(l -> l.substring(11)).toList());
        assertTrue(out.has("text: GPS: Custom Pin"), out::toString);
        // closed by F12, the pin 50 blocks west stays on the HUD minimap with its distance
        assertTrue(out.after("screen: null", 2).has("text: 50m"), out::toString);
    }

    @Test
    void idCardShowsDefaultsThenSyncedDataAndClosesByButtonOrEscape() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "key 265", "wait 700", "click 709 225", "wait 200", "frame",
                "click 567 330 1", "frame", "click 567 330",
                "system [RRP:SYNC]PROFILE|305-1234|2|Little Havana|0|0|0|0|0|0|0|0|0|0|0|0|0",
                "sidebar reality_hud REALITY RP | Citizen: Tommy V | Job: Taxi Driver | Cash: $1,250 | Bank: $9,000",
                "player level 12", "wait 250", "tick",
                "key 265", "wait 700", "click 709 225", "wait 200", "frame", "key 256");
        GameSession.Output first = out.after("text: LEONIDA STATE ID", 1);
        assertEquals("Player", field(first, "CITIZEN"));
        assertEquals("Citizen", field(first, "JOB"));
        assertEquals("Downtown Vice", field(first, "DISTRICT"));
        assertEquals("Clean Record", field(first, "WANTED"));
        assertEquals("$500 / $0", field(first, "CASH / BANK"));
        assertEquals(3, out.count("text: LEONIDA STATE ID"), "a right click on Close leaves the card");
        GameSession.Output second = out.after("text: LEONIDA STATE ID", 3);
        assertEquals("Tommy V", field(second, "CITIZEN"));
        assertEquals("305-1234", field(second, "PHONE LINE"));
        assertEquals("Taxi Driver", field(second, "JOB"));
        assertEquals("Little Havana", field(second, "DISTRICT"));
        assertEquals("★★☆☆☆", field(second, "WANTED"));
        assertEquals("$1,250 / $9,000", field(second, "CASH / BANK"));
        assertEquals("12", field(second, "LEVEL"));
        String card = MOD + "RealityIdCardScreen";
        assertEquals(List.of("null", MOD + "RealityPhoneScreen", card, "null", MOD + "RealityPhoneScreen", card, "null"),
                screens(out.after(IN_CITY, 1)));
    }

    private static String field(GameSession.Output frame, String label) {
        return frame.after("text: " + label, 1).lines().get(0).substring(6);
    }

    private static List<String> screens(GameSession.Output out) {
        return out.lines().stream().filter(l -> l.startsWith("screen: ")).map(l -> l.substring(8)).toList();
    }
}
