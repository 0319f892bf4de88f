/*
 * Tests two rules of RealityTheme without a running game: how stepHover eases a hover value stored
 * per key, and which accent colour drawRealityButton paints for a button by its marks and its
 * active flag. The button checks draw into an off-screen GuiGraphicsExtractor and read back one
 * pixel of the left accent bar.
 */
package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** RealityTheme's own rules: hover easing and which palette a marked button gets. */
class ScreensThemeTest {
    @Test
    void hoverStartsAtItsTargetThenEasesByAQuarterAndSnaps() {
        // A fresh key has no stored hover value, so the first call shows how a new value starts.
        Object key = new Object();
        assertEquals(1f, RealityTheme.stepHover(key, true));
        // Easing toward 0 keeps 76% of the value each step: 1 → 0.76 → 0.76 × 0.76 = 0.5776.
        assertEquals(0.76f, RealityTheme.stepHover(key, false), 1e-6);
        assertEquals(0.5776f, RealityTheme.stepHover(key, false), 1e-6);
        float v = 1f;
        // After 30 more steps the value would be tiny but nonzero, yet it must be exactly 0, so a
        // small remainder snaps to the target.
        for (int i = 0; i < 30; i++) v = RealityTheme.stepHover(key, false);
        assertEquals(0f, v);
        // A null key keeps no state and always returns the target at once.
        assertEquals(1f, RealityTheme.stepHover(null, true));
        assertEquals(0f, RealityTheme.stepHover(null, false));
    }

    @Test
    void primaryWinsOverDangerAndDisabledWinsOverBoth() {
        Button button = Button.builder(Component.literal("B"), b -> { }).bounds(10, 10, 100, 20).build();
        int plain = accent(button, true);
        // A plain button is blue-led: blue above 0x80, red below 0x40.
        assertTrue((plain & 0xFF) > 0x80 && (plain >> 16 & 0xFF) < 0x40, Integer.toHexString(plain));
        int danger = accent(RealityTheme.markDanger(button), true);
        assertTrue((danger >> 16 & 0xFF) > 0x80 && (danger & 0xFF) < 0x40, Integer.toHexString(danger));
        // The primary mark gives an exact colour, the same one the other tests expect on primary
        // buttons and corner brackets.
        assertEquals(0xFF7CEEFF, accent(RealityTheme.markPrimary(button), true));
        int disabled = accent(button, false);
        assertTrue((disabled & 0xFF) < 0x30 && (disabled >> 8 & 0xFF) < 0x30, Integer.toHexString(disabled));
    }

    /** The left accent bar's colour, drawn over the black frame. */
    private static int accent(Button button, boolean active) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(200, 60, null);
        RealityTheme.drawRealityButton(g, button, 10, 10, 100, 20, active, false, 1f);
        // (12, 20) is 2 px inside the button's left edge at x 10 and halfway down its 20 px
        // height.
        return g.image().getRGB(12, 20);
    }
}
