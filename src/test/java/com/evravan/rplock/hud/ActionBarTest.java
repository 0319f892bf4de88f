/*
 * Drives the shared RealityHudData directly with action-bar text, using a bare Minecraft, level
 * and player. handleOverlayMessage reads the text as telemetry split on " | " (gauges, bleeding,
 * fatigue, cash), as a status line, or as a toast coloured by keyword, and tracks cash changes as
 * a signed delta. Gauge display values ease toward their targets, so each check first runs many
 * tickFrame calls.
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Action-bar routing by RealityHudData.handleOverlayMessage: telemetry, toasts and money deltas. */
class ActionBarTest {
    /**
     * A singleton: its state outlives a test, hence the reset before each one.
     */
    private final RealityHudData data = RealityHudData.get();
    private Minecraft mc;

    @BeforeEach
    void world(@TempDir Path dir) {
        mc = new Minecraft(dir.toFile(), "Tester");
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer("Tester");
        data.reset();
        // One frame after the reset gives the data its first look at the world.
        data.tickFrame(mc);
    }

    private boolean bar(String text) {
        return data.handleOverlayMessage(Component.literal(text));
    }

    /** Frames until the eased display values reach their targets. */
    private void settle() {
        // 2000 frames are enough for every eased gauge to reach its target.
        for (int i = 0; i < 2000; i++) data.tickFrame(mc);
    }

    private void assertGauges(int hunger, int thirst, int stamina) {
        settle();
        assertEquals(hunger, Math.round(data.getDisplayHunger()), "hunger");
        assertEquals(thirst, Math.round(data.getDisplayThirst()), "thirst");
        assertEquals(stamina, Math.round(data.getDisplayStamina()), "stamina");
    }

    @Test
    void telemetrySegmentsGoByPositionOrGlyphAndSetBleeding() {
        // Null or blank text is not handled and returns false.
        assertFalse(data.handleOverlayMessage(null));
        assertFalse(bar("   "));
        // Colour codes are stripped even mid-number, so "7§c0%" reads as 70.
        assertTrue(bar("§a❤ 80% | 🍔 60% | 💧 7§c0% | ⚡ 40% | 💵 $1,250"));
        assertEquals("$1,250", data.getCashText());
        assertGauges(60, 70, 40);
        // Telemetry raises no toast.
        assertEquals("", data.getActiveToastText());

        // With no glyphs the segments go by position: health, hunger, thirst, stamina; stamina 12
        // sets fatigue.
        bar("50% | 40 | 30 | 12");
        assertTrue(data.isFatigued());
        assertGauges(40, 30, 12);

        // An inserted bleeding segment shifts the positions; the glyphs still route the rest.
        bar("❤ 80% | 🩸 3s | 🍔 55% | 💧 65% | ⚡ 35% | $9");
        assertTrue(data.isBleeding());
        assertFalse(data.isFatigued());
        assertEquals("$9", data.getCashText());
        assertGauges(55, 65, 35);
        // A line without the bleeding segment clears bleeding.
        bar("❤ 80% | 🍔 55% | 💧 65% | ⚡ 35%");
        assertFalse(data.isBleeding());
        bar("BLEEDING | 🍔 55% | 💧 65% | ⚡ 35%");
        assertTrue(data.isBleeding());
        bar("Bleeding stopped");
        assertFalse(data.isBleeding());
    }

    @Test
    void otherTextBecomesAToastColouredByKeywordAndExhaustionCapsStamina() {
        // Each row is input, toast text with the leading emoji stripped, and accent colour; the
        // last has no keyword and gets the default colour, and its pipes do not make it telemetry.
        String[][] toasts = {
                {"🚨 You are WANTED", "You are WANTED", "FFFF3355"},
                {"Bank deposit", "Bank deposit", "FF2EE6FF"},
                {"Payday received", "Payday received", "FF2BFFB5"},
                {"Software update", "Software update", "FFFF9E5E"},
                {"Welcome 10% | to | town", "Welcome 10% | to | town", "FFFF4D8D"}};
        for (String[] t : toasts) {
            assertTrue(bar(t[0]));
            assertEquals(t[1], data.getActiveToastText());
            assertEquals(t[2], Integer.toHexString(data.getToastAccentColor()).toUpperCase(), t[0]);
        }

        bar("❤ 80% | 🍔 60% | 💧 70% | ⚡ 40%");
        // Exhaustion caps stamina at 2 although the gauge said 40.
        bar("You are exhausted");
        assertTrue(data.isFatigued());
        assertGauges(60, 70, 2);
        bar("❤ 80% | 🍔 60% | 💧 70% | ⚡ 1%");
        // A stamina already under the cap stays at 1.
        bar("Out of energy");
        assertGauges(60, 70, 1);
    }

    @Test
    void cashChangesShowASignedDeltaAfterTheFirstReading() {
        String vitals = "❤ 80% | 🍔 60% | 💧 70% | ⚡ 40% | ";
        // The first cash reading only sets the base, so no delta yet.
        bar(vitals + "$100");
        assertEquals("", data.getActiveMoneyDelta());
        bar(vitals + "$1,250");
        // 1,250 − 100 gives +1150, shown without a thousands separator.
        assertEquals("+$1150", data.getActiveMoneyDelta());
        assertEquals(0xFF2BFFB5, data.getMoneyDeltaColor());
        bar(vitals + "$1,249.7");
        // $1,249.7 leaves the shown delta unchanged.
        assertEquals("+$1150", data.getActiveMoneyDelta());
        bar(vitals + "$abc");
        // Cash that is no number is still shown as text.
        assertEquals("$abc", data.getCashText());
        bar(vitals + "$1,000");
        // 1,000 against the 1,250 reading gives −250, in the danger red.
        assertEquals("-$250", data.getActiveMoneyDelta());
        assertEquals(0xFFFF3355, data.getMoneyDeltaColor());
    }
}
