package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evravan.rplock.hud.HudPrefs;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The weapon wheel's slot from the mouse direction (clockwise from straight up, nine slots). */
class WheelSlotTest {
    @TempDir
    Path dir;

    @Test
    void slotFollowsMouseAngleWrapsAtTheTopAndKeepsItsSlotNearTheCentre() {
        Minecraft mc = new Minecraft(dir.toFile(), "Player");
        mc.joinServer(ServerAddress.parseString("localhost"));
        HudPrefs.get().setWeaponWheelEnabled(true);
        mc.player.getInventory().setSelectedSlot(4);
        WeaponWheelScreen wheel = new WeaponWheelScreen(226);
        mc.gui.setScreen(wheel);

        assertEquals("SLOT 5", slotAt(wheel, 430, 243));   // near the centre: the selected slot
        assertEquals("SLOT 1", slotAt(wheel, 427, 140));   // up
        assertEquals("SLOT 3", slotAt(wheel, 527, 240));   // right: 2.25 slots round to 2
        assertEquals("SLOT 6", slotAt(wheel, 427, 340));   // down: 4.5 rounds to 5
        assertEquals("SLOT 9", slotAt(wheel, 377, 153));   // 330 degrees: 8.25 rounds to 8
        assertEquals("SLOT 1", slotAt(wheel, 410, 142));   // 350 degrees: 8.75 rounds to 9, wraps to 0
        assertEquals("SLOT 1", slotAt(wheel, 437, 245));   // within 22 px: the last slot stays

        wheel.keyReleased(new KeyEvent(30, 0, 0));         // not a trigger key
        assertSame(wheel, mc.gui.screen());
        slotAt(wheel, 527, 240);
        wheel.keyReleased(new KeyEvent(86, 0, 0));         // V releases a wheel opened with Alt
        assertNull(mc.gui.screen());
        assertEquals(2, mc.player.getInventory().getSelectedSlot());
    }

    private static String slotAt(WeaponWheelScreen wheel, int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(854, 480, null);
        wheel.extractRenderState(g, mouseX, mouseY, 0f);
        return g.drawnText().stream().filter(t -> t.startsWith("SLOT ")).findFirst().orElseThrow().split("  ")[0];
    }
}
