/*
 * Shows a full-screen map that the player can zoom and pan, and lets them set a GPS pin on it.
 * Each frame, extractRenderState sizes the map rectangle to the window and works out which block
 * area is visible from the zoom and the pan offset around the player. It stores that rectangle and
 * area in fields. drawBlip and the mouse handlers read those fields to convert between block and
 * pixel coordinates, so input always uses the geometry of the last frame drawn.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudStyle;
import com.evravan.rplock.hud.MinimapHud;
import com.evravan.rplock.hud.RealityHudData;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class RealityMapScreen extends Screen {
    private static final int KEY_F12 = 301;
    private static final float MIN_ZOOM = 1.0F;
    private static final float MAX_ZOOM = 6.0F;

    /**
     * Screen rectangle of the map in pixels, recomputed every frame.
     */
    private int mapX;
    private int mapY;
    private int mapW;
    private int mapH;
    /**
     * World area shown by the map, in blocks: the left X, the top Z and the width and height.
     * Recomputed every frame and read by drawBlip and the pin and drag handlers.
     */
    private double viewLeftX;
    private double viewTopZ;
    private double viewW;
    private double viewH;

    /**
     * Pixels per block, kept between MIN_ZOOM and MAX_ZOOM by the scroll handler.
     */
    private float zoom = MIN_ZOOM;
    /**
     * Block offset of the view centre from the player. It is stored unclamped, and limits are
     * applied only to the centre computed each frame.
     */
    private double panX;
    private double panZ;
    private boolean dragging;
    private double lastMouseX;
    private double lastMouseY;

    public RealityMapScreen() {
        super(Component.literal("Leonida GPS Map"));
    }

    /**
     * Returning false lets the game keep running while the map is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xDF06040E);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = this.minecraft;
        if (mc == null || mc.player == null) return;

        // The layer is ticked before its origin and extent are read below, so the clamp uses the
        // bounds for this frame.
        MinimapHud.Layer layer = MinimapHud.big();
        layer.tick(mc);

        float mapAspect = 800.0F / 550.0F;
        // Fits an 800:550 rectangle into the window, capped at 512 wide. At 854x480: avW 774 and
        // avH 370 give 370*800/550 = 538, capped to mapW 512. That gives mapH 352 and mapX,mapY =
        // 171,64.
        int avW = Math.max(160, this.width - 80);
        int avH = Math.max(110, this.height - 110);
        mapW = Math.max(160, Math.min(Math.min(avW, Math.round(avH * mapAspect)), 512));
        mapH = Math.max(110, Math.round(mapW / mapAspect));
        mapX = (this.width - mapW) / 2;
        mapY = (this.height - mapH) / 2;

        // At zoom 1 one block fills one pixel. At zoom 2 a 512-pixel map shows 256 blocks.
        double zoomedBlocksWide = (double) mapW / zoom;
        double zoomedBlocksDown = (double) mapH / zoom;
        double centerX = mc.player.getX() + panX;
        double centerZ = mc.player.getZ() + panZ;

        // Keep the view inside the area covered by the rendered layer
        if (layer.isCentered()) {
            double minX = layer.blockOriginX() + zoomedBlocksWide / 2.0;
            double maxX = layer.blockOriginX() + layer.blocksWide() - zoomedBlocksWide / 2.0;
            double minZ = layer.blockOriginZ() + zoomedBlocksDown / 2.0;
            double maxZ = layer.blockOriginZ() + layer.blocksDown() - zoomedBlocksDown / 2.0;
            // Clamps only when the layer is larger than the view. Otherwise the centre stays on
            // the player plus the pan.
            if (maxX > minX) centerX = Mth.clamp(centerX, minX, maxX);
            if (maxZ > minZ) centerZ = Mth.clamp(centerZ, minZ, maxZ);
        }

        viewLeftX = centerX - zoomedBlocksWide / 2.0;
        viewTopZ = centerZ - zoomedBlocksDown / 2.0;
        viewW = zoomedBlocksWide;
        viewH = zoomedBlocksDown;

        HudStyle.drawVicePanel(graphics, mapX - 14, mapY - 28, mapW + 28, mapH + 68, 0.95F);

        RealityHudData data = RealityHudData.get();
        graphics.text(this.font, "LEONIDA GPS MAP", mapX, mapY - 20, 0xFFFF4D8D);
        String biome = data.getDistrictName().isEmpty()
                ? data.getBiomeName()
                : data.getDistrictName();
        int biomeW = this.font.width(biome);
        graphics.text(this.font, biome, mapX + mapW - biomeW, mapY - 20, 0xFFFF9E5E);

        graphics.fill(mapX - 2, mapY - 2, mapX + mapW + 2, mapY + mapH + 2, 0xFF080614);
        graphics.outline(mapX - 2, mapY - 2, mapW + 4, mapH + 4, 0xFF2D1E46);

        // The layer, the blips and then the compass and player marker are drawn in this order, so
        // later items appear on top.
        layer.blitView(graphics, mapX, mapY, mapW, mapH, viewLeftX, viewTopZ, zoomedBlocksWide, zoomedBlocksDown);

        for (RealityHudData.MapBlip blip : data.getServiceBlips()) {
            drawBlip(graphics, blip.x(), blip.z(), blip.color(), blip.label());
        }

        for (RealityHudData.MapBlip blip : data.getNearbyPlayers()) {
            drawBlip(graphics, blip.x(), blip.z(), blip.color(), blip.label());
        }

        if (data.hasWaypoint()) {
            drawBlip(graphics, data.getWaypointX(), data.getWaypointZ(), data.getWaypointColor(), "GPS: " + data.getWaypointLabel());
        }

        drawCompass(graphics, mapX, mapY, mapW, mapH);
        layer.drawMarkerInView(graphics, mapX, mapY, mapW, mapH, viewLeftX, viewTopZ, zoomedBlocksWide, zoomedBlocksDown, mc);

        String coords = "X " + Mth.floor(mc.player.getX())
                + "   Z " + Mth.floor(mc.player.getZ())
                + "   Y " + Mth.floor(mc.player.getY());

        // The distance is horizontal only, from X and Z, rounded to whole blocks.
        if (data.hasWaypoint()) {
            int dist = (int) Math.round(Math.hypot(data.getWaypointX() - mc.player.getX(), data.getWaypointZ() - mc.player.getZ()));
            coords += "   |   GPS: " + data.getWaypointLabel() + " (" + dist + "m)";
        }

        graphics.text(this.font, coords, mapX, mapY + mapH + 8, 0xFFF8FAFC);

        String zoomText = "Zoom " + String.format(Locale.ROOT, "%.1fx", zoom);
        graphics.text(this.font, zoomText, mapX + mapW - this.font.width(zoomText), mapY + mapH + 8, 0xFF2EE6FF);
        graphics.text(this.font, "Wheel: zoom  |  Drag: pan  |  Right-Click: set GPS pin  |  Middle/R: reset  |  F12/ESC: close", mapX, mapY + mapH + 20, 0xFF94A3B8);
    }

    private void drawBlip(GuiGraphicsExtractor graphics, int x, int z, int color, String label) {
        // Maps a block position into the view. With viewLeftX 100, viewW 256 and mapW 512, block X
        // 164 lands 128 pixels right of mapX.
        int px = mapX + (int) Math.round((x - viewLeftX) / viewW * mapW);
        int py = mapY + (int) Math.round((z - viewTopZ) / viewH * mapH);
        // Blips within 4 pixels of the edge are skipped rather than clamped, so the 6x6 square
        // never spills past the map.
        if (px < mapX + 4 || px > mapX + mapW - 5 || py < mapY + 4 || py > mapY + mapH - 5) return;

        graphics.fill(px - 3, py - 3, px + 3, py + 3, 0xFF080614);
        graphics.fill(px - 2, py - 2, px + 2, py + 2, color);

        // The label gets a translucent backing box to its right, sized to the text width.
        if (label != null && !label.isEmpty()) {
            graphics.fill(px + 4, py - 4, px + 8 + this.font.width(label), py + 6, 0xBB080614);
            graphics.text(this.font, label, px + 6, py - 3, color);
        }
    }

    /**
     * Places the four letters at the middle of each edge, which assumes north is up.
     */
    private void drawCompass(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        int cx = x + w / 2;
        int cy = y + h / 2;
        graphics.text(this.font, "N", cx - this.font.width("N") / 2, y + 6, 0xFFA5F3FC);
        graphics.text(this.font, "S", cx - this.font.width("S") / 2, y + h - 14, 0xFF94A3B8);
        graphics.text(this.font, "W", x + 5, cy - 4, 0xFF94A3B8);
        graphics.text(this.font, "E", x + w - 5 - this.font.width("E"), cy - 4, 0xFF94A3B8);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only vertical scrolling zooms. Each notch multiplies the zoom by 1.25, so one notch up
        // from 1.0 gives 1.25 and the result is clamped to 1..6. The pan is stored in blocks, so
        // the zoom centres on the current view centre.
        if (scrollY == 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        zoom = Mth.clamp(zoom * (float) Math.pow(1.25, scrollY), MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // The left button (0) only starts a drag here. The movement itself is applied in mouseDragged.
        if (click.button() == 0) {
            dragging = true;
            lastMouseX = click.x();
            lastMouseY = click.y();
            return true;
        }
        // The right button (1) sets the pin.
        if (click.button() == 1) {
            // Inverts the drawBlip mapping with the last frame's view, so a click at the map's
            // centre pins the view centre. A click outside the map clears the pin.
            if (mapW > 0 && mapH > 0 && click.x() >= mapX && click.x() <= mapX + mapW && click.y() >= mapY && click.y() <= mapY + mapH) {
                int waypointX = (int) Math.round(viewLeftX + ((click.x() - mapX) / mapW) * viewW);
                int waypointZ = (int) Math.round(viewTopZ + ((click.y() - mapY) / mapH) * viewH);
                RealityHudData.get().setWaypoint("Custom Pin", waypointX, waypointZ, 0xFFFF4D8D);
            } else {
                RealityHudData.get().clearWaypoint();
            }
            return true;
        }
        // Button index 2 resets zoom and pan and also clears the waypoint.
        if (click.button() == 2) {
            zoom = MIN_ZOOM;
            panX = 0;
            panZ = 0;
            RealityHudData.get().clearWaypoint();
            return true;
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double mouseX, double mouseY) {
        if (dragging && mapW > 0 && mapH > 0 && viewW > 0 && viewH > 0) {
            // Converts the pixel movement to blocks at the current zoom and subtracts it, so the
            // map follows the cursor. At zoom 2, a 10-pixel drag right moves panX by -5.
            double blocksPerPixelX = viewW / mapW;
            double blocksPerPixelZ = viewH / mapH;
            panX -= (click.x() - lastMouseX) * blocksPerPixelX;
            panZ -= (click.y() - lastMouseY) * blocksPerPixelZ;
            lastMouseX = click.x();
            lastMouseY = click.y();
            return true;
        }
        return super.mouseDragged(click, mouseX, mouseY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Releasing any button ends the drag.
        dragging = false;
        return super.mouseReleased(click);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        if (input.key() == KEY_F12) {
            this.onClose();
            return true;
        }
        // R resets zoom and pan like button index 2, but leaves the waypoint in place.
        if (input.key() == 82) {
            zoom = MIN_ZOOM;
            panX = 0;
            panZ = 0;
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public void onClose() {
        // Closes the screen by setting no screen directly rather than calling the inherited close.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(null);
        }
    }
}
