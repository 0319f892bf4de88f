package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evravan.rplock.hud.RealityHudData;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The map's pin maths: a right click turns a pixel into world X/Z through the last frame's view
 * (zoom and pan around the player, kept inside the rendered layer), and the pin is drawn back
 * under that pixel. At 854x480 the map is 512x352 px at (171, 64), centre (427, 240).
 */
class MapPinTest {
    @TempDir
    Path dir;

    @AfterEach
    void clearPin() {
        RealityHudData.get().clearWaypoint();
    }

    @Test
    void rightClickMapsPixelToBlockUnderZoomPanAndClampAndDrawsPinBack() {
        Minecraft mc = new Minecraft(dir.toFile(), "Player");
        mc.joinServer(ServerAddress.parseString("localhost"));
        mc.player.x = 100;
        mc.player.z = -40;
        RealityMapScreen map = new RealityMapScreen();
        mc.gui.setScreen(map);
        RealityHudData data = RealityHudData.get();

        // zoom 1.25^2 = 1.5625 px a block: 64 px right, 32 px down = 40.96 and 20.48 blocks
        map.mouseScrolled(427, 240, 0, 2);
        frame(map);
        map.mouseClicked(new MouseButtonEvent(491, 272, 1), false);
        assertEquals("Custom Pin", data.getWaypointLabel());
        assertEquals(141, data.getWaypointX());
        assertEquals(-20, data.getWaypointZ());
        assertEquals(data.getWaypointColor(), frame(map).image().getRGB(491, 271));

        // a 50 px drag right moves the view centre 32 blocks west
        map.mouseClicked(new MouseButtonEvent(427, 240, 0), false);
        map.mouseDragged(new MouseButtonEvent(477, 240, 0), 50, 0);
        map.mouseReleased(new MouseButtonEvent(477, 240, 0));
        frame(map);
        map.mouseClicked(new MouseButtonEvent(427, 240, 1), false);
        assertEquals(68, data.getWaypointX());
        assertEquals(-40, data.getWaypointZ());

        // at zoom 6 a far drag is clamped to the 512-block layer around the player:
        // centre at most 100 + 256 - (512 / 6) / 2 = 313.3
        map.mouseScrolled(427, 240, 0, 20);
        frame(map);
        for (int i = 0; i < 3; i++) {
            map.mouseClicked(new MouseButtonEvent(800, 240, 0), false);
            map.mouseDragged(new MouseButtonEvent(0, 240, 0), -800, 0);
            map.mouseReleased(new MouseButtonEvent(0, 240, 0));
        }
        frame(map);
        map.mouseClicked(new MouseButtonEvent(427, 240, 1), false);
        assertEquals(313, data.getWaypointX());
    }

    private static GuiGraphicsExtractor frame(RealityMapScreen map) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(854, 480, null);
        map.extractRenderState(g, 0, 0, 0f);
        return g;
    }
}
