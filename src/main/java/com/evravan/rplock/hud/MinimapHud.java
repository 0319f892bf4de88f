/*
 * Draws a north-up terrain radar on the HUD from a texture that a Layer fills by sampling the
 * world around the player. Each frame, render or renderFairPlayTopRight reads HudPrefs and ticks
 * the shared small layer so it samples a few more rows. It then blits the texture and overlays
 * blips, waypoint, compass letter and the player chevron, using the layer's block origin to turn
 * world X/Z into screen pixels. The layer keeps its bitmap until the player strays far from its
 * centre, then restarts the row sweep. The texture is re-uploaded only after a full sweep, so the
 * image lags the sampled arrays. Every colour passes through withAlpha, so the preference opacity
 * scales the whole panel.
 */
package com.evravan.rplock.hud;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

import org.joml.Matrix3x2fStack;

public final class MinimapHud {
    /**
     * Texture size in pixels of the small layer; with SMALL_BLOCKS of 1 it covers 136 by 84 world
     * blocks around its origin.
     */
    private static final int SMALL_W = 136;
    private static final int SMALL_H = 84;
    private static final int SMALL_BLOCKS = 1;

    /**
     * The big layer's texture size; public so other drawing code can size a viewport for blitView
     * and drawMarkerInView.
     */
    public static final int BIG_W = 512;
    public static final int BIG_H = 352;
    private static final int BIG_BLOCKS = 1;

    /**
     * Only used as the reference for water depth shading in sample, not read from the level.
     */
    private static final int SEA_LEVEL = 62;
    /**
     * Sentinel colour stored for unloaded samples. shade compares colours against it by equality,
     * and loaded colours never carry alpha bits, so they can't collide with it.
     */
    private static final int UNKNOWN = 0xFF0A0716;
    /**
     * Substituted when a block's map colour is 0, so such blocks still get a ground tint instead
     * of black.
     */
    private static final int FALLBACK_RGB = 0x8FA37C;

    /**
     * Both layers are created on first request and then shared by every caller, so all panels see
     * the same origin and sweep progress.
     */
    private static Layer smallLayer;
    private static Layer bigLayer;

    private MinimapHud() {
    }

    public static Layer small() {
        if (smallLayer == null) smallLayer = new Layer("realityrp_minimap", SMALL_W, SMALL_H, SMALL_BLOCKS);
        return smallLayer;
    }

    public static Layer big() {
        if (bigLayer == null) bigLayer = new Layer("realityrp_bigmap", BIG_W, BIG_H, BIG_BLOCKS);
        return bigLayer;
    }

    /** Compact minimap panel anchored to the top-right corner. */
    public static void renderFairPlayTopRight(Minecraft client, GuiGraphicsExtractor g, Font textRenderer,
                                              RealityHudData data, int screenW, int topY) {
        // Returns quietly before a world is joined; tick below also needs player and level.
        if (client == null || client.player == null || client.level == null) return;
        HudPrefs settings = HudPrefs.get();
        if (!settings.isHudVisible() || !settings.isMinimapVisible()) return;
        // Opacity is held to at least 0.25 so the panel can't fade out completely through
        // preferences.
        float opacity = Math.max(0.25f, Math.min(1.0f, settings.getOpacity()));

        Layer map = small();
        // Ticking here advances the shared sweep, so the origin used by blit and drawMarker below
        // is the one just updated.
        map.tick(client);

        final int mapW = 130;
        final int mapH = 62;
        final int pad = 4;
        final int hdr = 12;
        // Panel is the map plus 4 px padding on each side: 130 + 8 = 138 wide.
        final int panelW = mapW + pad * 2;
        final int panelH = hdr + mapH + 6;
        final int margin = 12;
        final int panelX = screenW - panelW - margin;
        final int panelY = topY + 6;
        final int mapX = panelX + pad;
        final int mapY = panelY + hdr;

        HudStyle.drawSmoothGlassCard(g, panelX, panelY, panelW, panelH, 10, 0.90f * opacity, 0xFF2EE6FF);

        // Falls back to the biome name when no district name is known; the result is upper-cased
        // and cut to fit beside the facing letter.
        String label = data.getDistrictName();
        if (label.isEmpty()) label = data.getBiomeName();
        label = textRenderer.plainSubstrByWidth(label.toUpperCase(Locale.ROOT), panelW - 46);
        drawScaled(g, textRenderer, label, panelX + 7, panelY + 3, 0.60f, withAlpha(0xFFFF9E5E, opacity));
        String facing = facingCardinal(client.player.getYRot());
        // The facing letter is right-aligned: its unscaled width is multiplied by the same 0.64
        // scale it is drawn at.
        drawScaled(g, textRenderer, facing,
                panelX + panelW - 7 - Math.round(textRenderer.width(facing) * 0.64f),
                panelY + 3, 0.64f, withAlpha(0xFF2EE6FF, opacity));

        map.blit(g, mapX, mapY, mapW, mapH);
        HudStyle.outlineRoundedRect(g, mapX, mapY, mapW, mapH, 4, withAlpha(0x66FF4D8D, opacity));
        drawWaypointOnRadar(g, textRenderer, data, mapX, mapY, mapW, mapH, map, opacity);
        drawCompass(g, textRenderer, mapX, mapY, mapW, opacity);
        // The marker is drawn last so it sits above the outline and compass badge.
        map.drawMarker(g, mapX, mapY, mapW, mapH, client);
    }

    public static void render(Minecraft client, GuiGraphicsExtractor g, Font textRenderer,
                              RealityHudData data, int screenW, int screenH) {
        if (client == null || client.player == null || client.level == null) return;
        HudPrefs settings = HudPrefs.get();
        if (!settings.isHudVisible() || !settings.isMinimapVisible()) return;
        float opacity = Math.max(0.25f, Math.min(1.0f, settings.getOpacity()));

        Layer map = small();
        map.tick(client);

        // The texture stays 136 by 84; the scale only stretches it, e.g. 1.5 gives a 204 by 126
        // panel.
        float scale = settings.getMinimapScale();
        int mapW = Math.round(SMALL_W * scale);
        int mapH = Math.round(SMALL_H * scale);
        final int hdr = 12;     // extra strip above the minimap for street + reading
        final int strip = 12;   // the docked vitals strip height
        final int gap = 2;

        int panelW = mapW;
        int panelH = hdr + mapH + strip + gap;
        final int margin = 12;
        String position = settings.getMinimapPosition();
        // Position is matched by suffix and prefix only: anything ending in "right" goes right,
        // anything starting with "top" goes top, all else falls back to left or bottom.
        int panelX = position.endsWith("right") ? screenW - panelW - margin : margin;
        int panelY = position.startsWith("top") ? margin : screenH - panelH - margin;
        final int mapX = panelX;
        final int mapY = panelY + hdr;

        // Drop shadow behind the radar panel.
        g.fill(panelX - 2, panelY - 1, panelX + panelW + 4, panelY + panelH + 1, withAlpha(0x66000000, opacity));
        HudStyle.drawVicePanel(g, panelX - 2, panelY - 2, panelW + 4, panelH + 2, 0.92f * opacity);

        String street = data.getDistrictName();
        if (street.isEmpty()) street = data.getBiomeName();
        // Width for the street name is at least 40 px even on a very narrow scaled panel, leaving
        // about 44 px for the heading and coordinates on the right.
        street = textRenderer.plainSubstrByWidth(street.toUpperCase(Locale.ROOT), Math.max(40, panelW - 44));
        drawScaled(g, textRenderer, street, panelX + 3, panelY + 2, 0.64f, withAlpha(0xFFFF9E5E, opacity));
        // The reading shows the facing letter plus the integer coordinates from the HUD data, not
        // the player's live position.
        String reading = facingCardinal(client.player.getYRot()) + " • "
                + data.getCoordX() + "," + data.getCoordZ();
        final float readScale = 0.58f;
        drawScaled(g, textRenderer, reading,
                panelX + panelW - 3 - Math.round(textRenderer.width(reading) * readScale),
                panelY + 2, readScale, withAlpha(0xFF2EE6FF, opacity));

        // Draw order matters: texture, outline, blips, waypoint, compass, then the player marker,
        // each over the last.
        map.blit(g, mapX, mapY, mapW, mapH);
        g.outline(mapX, mapY, mapW, mapH, withAlpha(0x552EE6FF, opacity));
        drawBlips(g, data, mapX, mapY, mapW, mapH, map, opacity);
        // Waypoint drawn over the blips.
        drawWaypointOnRadar(g, textRenderer, data, mapX, mapY, mapW, mapH, map, opacity);
        drawCompass(g, textRenderer, mapX, mapY, mapW, opacity);
        map.drawMarker(g, mapX, mapY, mapW, mapH, client);

        // Compact vitals strip along the panel's bottom (HP / H2O / FD bars + live numbers).
        renderDockedVitalsStrip(g, textRenderer, data, mapX, mapY + mapH + gap, mapW, opacity);

        // Glanceable status chip hung off the panel's top edge for the worrying states.
        renderAlertChip(g, textRenderer, data, panelX, panelY - 16, opacity);
    }

    /**
     * Lays three bars side by side under the map with 2 px gaps. For w = 136: health 66 px at x,
     * hydration 32 px at x+68, food 34 px at x+102, the last taking whatever width remains.
     */
    private static void renderDockedVitalsStrip(GuiGraphicsExtractor g, Font tr, RealityHudData data,
                                                int x, int y, int w, float opacity) {
        // Pulse drives the red-to-white flash of the health bar while bleeding or at 25 or below.
        float pulse = data.getPulseWave();
        float health = Mth.clamp(data.getDisplayHealth(), 0f, 100f);
        float hydration = Mth.clamp(data.getDisplayThirst(), 0f, 100f);
        float stamina = Mth.clamp(data.getDisplayStamina(), 0f, 100f);
        float food = Mth.clamp(data.getDisplayHunger(), 0f, 100f);
        // The food bar fills to the lower of food and stamina, while its label below still prints
        // the food value alone.
        float fill = Math.min(food, stamina);
        int healthW = (w - 4) / 2;
        drawBar(g, x, y + 1, healthW, 5, health / 100f,
                data.isBleeding() || health <= 25f ? blendRgb(0xFFFF3355, 0xFFFFFFFF, pulse * 0.35f) : 0xFF2BFFB5, 0xFF102A24, opacity);
        int hydrationW = (w - 6 - healthW) / 2;
        drawBar(g, x + healthW + 2, y + 1, hydrationW, 5, hydration / 100f,
                hydration <= 20f ? 0xFFFF3355 : 0xFF2EE6FF, 0xFF0E2538, opacity);
        int foodX = x + healthW + hydrationW + 4;
        drawBar(g, foodX, y + 1, x + w - foodX, 5, fill / 100f,
                data.isFatigued() || food <= 20f ? 0xFFFF3355 : 0xFFFF9E5E, 0xFF2B1C12, opacity);
        drawScaled(g, tr, (data.isBleeding() ? "BLEED " : "HP ") + Math.round(health) + "%",
                x + 1, y + 7, 0.54f, withAlpha(data.isBleeding() ? 0xFFFF3355 : 0xFFE2E8F0, opacity));
        drawScaled(g, tr, "H2O " + Math.round(hydration) + "%", x + healthW + 2, y + 7, 0.54f, withAlpha(0xFFA5F3FC, opacity));
        drawScaled(g, tr, "FD " + Math.round(food) + "%", foodX, y + 7, 0.54f, withAlpha(0xFFFF9E5E, opacity));
    }

    /**
     * Draws the full track first, then the filled part over it from the left; the fraction is
     * clamped, so values outside 0..1 can't overdraw the track.
     */
    private static void drawBar(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction,
                                int fill, int track, float opacity) {
        g.fill(x, y, x + w, y + h, withAlpha(track, opacity));
        int filled = Math.round(w * Mth.clamp(fraction, 0f, 1f));
        // Skipping a zero-width fill avoids a degenerate rectangle when the fraction rounds to
        // nothing, e.g. 0.004 of 100 px.
        if (filled > 0) g.fill(x, y, x + filled, y + h, withAlpha(fill, opacity));
    }

    /**
     * Shows at most one warning, picked in priority order bleeding, fatigue, thirst at 20 or
     * below, hunger at 20 or below; with none of these nothing is drawn.
     */
    private static void renderAlertChip(GuiGraphicsExtractor g, Font tr, RealityHudData data,
                                        int panelX, int chipY, float opacity) {
        String label = null;
        int color = 0xFFFF3355;
        if (data.isBleeding()) {
            label = "BLEEDING  •  USE BANDAGE";
        } else if (data.isFatigued()) {
            label = "EXHAUSTED  •  REST";
            color = 0xFFFF9E5E;
        } else if (data.getDisplayThirst() <= 20f) {
            label = "DEHYDRATED  •  DRINK WATER";
            color = 0xFF2EE6FF;
        } else if (data.getDisplayHunger() <= 20f) {
            label = "STARVING  •  EAT FOOD";
            color = 0xFFFF9E5E;
        }
        if (label == null) return;
        // Chip width follows the scaled text width plus 6 px on each side, so it grows with the
        // label.
        int width = Math.round(tr.width(label) * 0.65f) + 12;
        g.fill(panelX, chipY, panelX + width, chipY + 12, withAlpha(0xDD140914, opacity));
        g.outline(panelX, chipY, width, 12, withAlpha(color, opacity));
        drawScaled(g, tr, label, panelX + 5, chipY + 3, 0.65f, withAlpha(0xFFF8FAFC, opacity));
    }

    /**
     * Turns each blip's world X/Z into map pixels with the layer origin and the pixels-per-block
     * ratio of the drawn size.
     */
    private static void drawBlips(GuiGraphicsExtractor g, RealityHudData data, int mapX, int mapY, int mapW, int mapH,
                                  Layer map, float opacity) {
        // Before the first tick the origin is meaningless, so no blips are placed.
        if (!map.isCentered()) return;
        double scaleX = (double) mapW / map.blocksWide();
        double scaleZ = (double) mapH / map.blocksDown();
        // Static service points stay visually quieter than live player arrows.
        for (RealityHudData.MapBlip blip : data.getServiceBlips()) {
            int px = mapX + (int) Math.round((blip.x() - map.blockOriginX()) * scaleX);
            int py = mapY + (int) Math.round((blip.z() - map.blockOriginZ()) * scaleZ);
            // Blips too close to the edge are dropped, not pinned, keeping their 4 px backing
            // square inside the map.
            if (px < mapX + 3 || px > mapX + mapW - 4 || py < mapY + 3 || py > mapY + mapH - 4) continue;
            g.fill(px - 2, py - 2, px + 2, py + 2, withAlpha(0xFF06040D, opacity));
            g.fill(px - 1, py - 1, px + 1, py + 1, withAlpha(blip.color(), opacity));
        }
        // Player blips use a smaller 3 px backing and a 1 px dot, with a 2 px edge margin instead
        // of 3.
        for (RealityHudData.MapBlip blip : data.getNearbyPlayers()) {
            int px = mapX + (int) Math.round((blip.x() - map.blockOriginX()) * scaleX);
            int py = mapY + (int) Math.round((blip.z() - map.blockOriginZ()) * scaleZ);
            if (px < mapX + 2 || px > mapX + mapW - 3 || py < mapY + 2 || py > mapY + mapH - 3) continue;
            g.fill(px - 1, py - 1, px + 2, py + 2, withAlpha(0xFF06040D, opacity));
            g.fill(px, py, px + 1, py + 1, withAlpha(blip.color(), opacity));
        }
    }

    /**
     * Unlike blips, the waypoint is clamped to the map edge when off-map, so its direction is
     * still shown.
     */
    private static void drawWaypointOnRadar(GuiGraphicsExtractor g, Font tr, RealityHudData data, int mapX, int mapY,
                                            int mapW, int mapH, Layer map, float opacity) {
        if (!data.hasWaypoint() || !map.isCentered()) return;
        double scaleX = (double) mapW / map.blocksWide();
        double scaleZ = (double) mapH / map.blocksDown();
        int px = mapX + (int) Math.round((data.getWaypointX() - map.blockOriginX()) * scaleX);
        int py = mapY + (int) Math.round((data.getWaypointZ() - map.blockOriginZ()) * scaleZ);
        px = Mth.clamp(px, mapX + 4, mapX + mapW - 5);
        py = Mth.clamp(py, mapY + 4, mapY + mapH - 5);
        int wp = withAlpha(data.getWaypointColor(), opacity);
        g.fill(px - 3, py - 3, px + 3, py + 3, withAlpha(0xFF06040D, opacity));
        g.fill(px - 2, py - 2, px + 2, py + 2, wp);
        g.fill(px - 1, py - 1, px + 1, py + 1, withAlpha(0xFFFFFFFF, opacity));
        // Distance is the flat X/Z distance from the HUD's coordinates, ignoring height; e.g. a 30
        // by 40 offset reads "50m".
        long wpDist = Math.round(Math.hypot(data.getWaypointX() - data.getCoordX(),
                data.getWaypointZ() - data.getCoordZ()));
        String label = wpDist + "m";
        // The label sits just below the marker but is clamped so a near-edge waypoint keeps its
        // text inside the map.
        drawScaled(g, tr, label, Mth.clamp(px - 8, mapX + 2, mapX + mapW - 24), Mth.clamp(py + 4, mapY + 2, mapY + mapH - 9),
                0.55f, withAlpha(0xFFFF4D8D, opacity));
    }

    private static void drawCompass(GuiGraphicsExtractor g, Font tr, int mapX, int mapY, int mapW, float opacity) {
        // A fixed "N" at the top centre is correct because texture row 0 is the smallest Z, so
        // north is always up and the map never rotates.
        int center = mapX + mapW / 2;
        int frost = withAlpha(0xFFF8FAFC, opacity * 0.9f);
        g.fill(center - 4, mapY + 1, center + 5, mapY + 9, withAlpha(0xAA080614, opacity));
        drawScaled(g, tr, "N", center - 2, mapY + 2, 0.65f, frost);
    }

    /**
     * Uses the game's yaw convention, where 0 faces +Z (south) and 90 faces -X (west). Yaw 200
     * wraps to -160, matches none of the three ranges and returns "N".
     */
    private static String facingCardinal(float yaw) {
        float y = Mth.wrapDegrees(yaw);
        if (y >= -45 && y < 45) return "S";
        if (y >= 45 && y < 135) return "W";
        if (y >= -135 && y < -45) return "E";
        return "N";
    }

    /**
     * Scaling happens around the translated origin, so x and y are in unscaled screen pixels; the
     * pop restores the pose so later draws are unaffected.
     */
    private static void drawScaled(GuiGraphicsExtractor g, Font tr, String text, int x, int y, float scale, int color) {
        Matrix3x2fStack matrices = g.pose();
        matrices.pushMatrix();
        matrices.translate(x, y);
        matrices.scale(scale, scale);
        g.text(tr, text, 0, 0, color);
        matrices.popMatrix();
    }

    /**
     * Mixes each channel linearly and forces full alpha; the result still goes through withAlpha
     * for opacity.
     */
    private static int blendRgb(int from, int to, float amount) {
        float t = Mth.clamp(amount, 0f, 1f);
        int red = Math.round(((from >> 16) & 0xFF) * (1 - t) + ((to >> 16) & 0xFF) * t);
        int green = Math.round(((from >> 8) & 0xFF) * (1 - t) + ((to >> 8) & 0xFF) * t);
        int blue = Math.round((from & 0xFF) * (1 - t) + (to & 0xFF) * t);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * An alpha of 0 in the input means opaque, so plain RGB constants work. E.g. 0x66000000 at
     * opacity 0.5 gives alpha 51; the result never drops below 4.
     */
    private static int withAlpha(int color, float opacity) {
        int baseAlpha = (color >>> 24) & 0xFF;
        if (baseAlpha == 0) baseAlpha = 0xFF;
        int alpha = Math.max(4, Math.min(255, Math.round(baseAlpha * Math.max(0.0f, Math.min(1.0f, opacity)))));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Terrain map bitmap, sampled a few rows per tick and uploaded once a
     * full sweep completes.
     */
    public static final class Layer {
        private final int width;
        private final int height;
        /**
         * Blocks per texel along each axis; both layers use 1.
         */
        private final int blocks;
        private final Identifier id;
        private final DynamicTexture texture;
        private final NativeImage image;

        /**
         * Per-texel surface height, map colour and water flag, indexed z * width + x, filled by
         * sample and read by shade.
         */
        private final int[] heights;
        private final int[] colors;
        private final boolean[] water;
        private final BlockPos.MutableBlockPos scratchPos = new BlockPos.MutableBlockPos();

        /**
         * The texture is bound to id on the first tick, not at construction, and only once.
         */
        private boolean registered;
        private boolean centered;
        /**
         * World block at texel (0,0); with centered false these are unset and every overlay method
         * returns early.
         */
        private int originX, originZ;
        /**
         * Player Y at the last recentre, used as the level for load checks and the base for height
         * shading.
         */
        private int originY;
        /**
         * Next row to sample; 0 either starts a sweep or waits out the pause after the last one.
         */
        private int row;
        private long nextSweepMs;

        private Layer(String path, int width, int height, int blocks) {
            this.width = width;
            this.height = height;
            this.blocks = blocks;
            this.id = Identifier.fromNamespaceAndPath("realityrp", path);
            // The texture is created once with the layer's pixel size and never resized.
            this.texture = new DynamicTexture(path, width, height, false);
            this.image = texture.getPixels();
            this.heights = new int[width * height];
            this.colors = new int[width * height];
            this.water = new boolean[width * height];
            if (image != null) {
                for (int z = 0; z < height; z++) {
                    // Clears every pixel to fully transparent so nothing shows before the first
                    // full sweep.
                    for (int x = 0; x < width; x++) image.setPixel(x, z, 0);
                }
                texture.upload();
            }
        }

        /**
         * Does nothing until a world and a pixel buffer exist; otherwise registers the texture,
         * may recentre, then samples a few rows.
         */
        public void tick(Minecraft client) {
            if (client == null || client.player == null || client.level == null || image == null) return;
            register(client);

            ClientLevel level = client.level;
            int refX = Mth.floor(client.player.getX());
            int refZ = Mth.floor(client.player.getZ());
            int refY = Mth.floor(client.player.getY());
            int extentX = width * blocks;
            int extentZ = height * blocks;
            // Origin that would put the player in the centre, e.g. player X 100 on the small layer
            // gives 100 - 68 = 32.
            int targetX = refX - extentX / 2;
            int targetZ = refZ - extentZ / 2;

            // Preserve the resident bitmap while walking; recentre only after a
            // meaningful excursion. Each recentre restarts the row sweep.
            if (!centered || Math.abs(refX - (originX + extentX / 2)) > extentX / 6
                    || Math.abs(refZ - (originZ + extentZ / 2)) > extentZ / 6) {
                // Recentres when the player is more than a sixth of the extent off centre (22
                // blocks in X, 14 in Z for the small layer), and restarts the sweep at once.
                originX = targetX;
                originZ = targetZ;
                originY = refY;
                centered = true;
                row = 0;
                nextSweepMs = 0L;
            }

            long now = System.currentTimeMillis();
            if (row == 0 && now < nextSweepMs) return;
            // Rows per tick grow with layer height: 3 for the small layer, about 28 ticks a sweep;
            // 14 for the big one, 26 ticks.
            int rowsPerTick = Math.max(2, height / 24);
            for (int sample = 0; sample < rowsPerTick && row < height; sample++, row++) {
                int wz = originZ + row * blocks;
                for (int x = 0; x < width; x++) sample(level, x, row, originX + x * blocks, wz);
            }
            // The image changes only here, after every row holds fresh data, so a partial sweep
            // never shows.
            if (row >= height) {
                shade();
                texture.upload();
                row = 0;
                // A 150 ms pause separates full sweeps; the check at row 0 above enforces it.
                nextSweepMs = now + 150L;
            }
        }

        private void sample(Level level, int x, int z, int worldX, int worldZ) {
            int index = z * width + x;
            scratchPos.set(worldX, originY, worldZ);
            // The load check uses originY, not the surface, so it only asks whether the column at
            // that height is loaded.
            if (!level.isLoaded(scratchPos)) {
                heights[index] = Integer.MIN_VALUE;
                colors[index] = UNKNOWN;
                water[index] = false;
                return;
            }
            int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
            // WORLD_SURFACE gives the Y just above the top non-air block, so one below is the
            // visible block, kept no lower than the world bottom.
            scratchPos.set(worldX, Math.max(surface - 1, level.getMinY()), worldZ);
            BlockState state = level.getBlockState(scratchPos);
            FluidState fluid = state.getFluidState();
            heights[index] = surface;
            // Any non-empty fluid takes this branch and gets the depth tint instead of its map
            // colour.
            if (!fluid.isEmpty()) {
                water[index] = true;
                // Depth grows with how far the surface sits below SEA_LEVEL, capped at 14; surface
                // 56 gives depth 6, a blend of about 0.43 toward the dark blue.
                int depth = Mth.clamp(SEA_LEVEL - surface, 0, 14);
                colors[index] = blend(0x2D7EB8, 0x132E54, depth / 14f);
                return;
            }
            water[index] = false;
            MapColor mapColor = state.getMapColor(level, scratchPos);
            int rgb = mapColor == null ? 0 : mapColor.col;
            colors[index] = rgb == 0 ? FALLBACK_RGB : rgb;
        }

        /**
         * Turns the sampled arrays into pixels: water keeps its tint, land is brightened or
         * darkened by height relative to originY plus local slope.
         */
        private void shade() {
            for (int z = 0; z < height; z++) {
                for (int x = 0; x < width; x++) {
                    int index = z * width + x;
                    int rgb = colors[index];
                    if (rgb == UNKNOWN) {
                        image.setPixel(x, z, UNKNOWN);
                        continue;
                    }
                    float light;
                    if (water[index]) {
                        light = 1f;
                    } else {
                        // Height adds at most ±0.126, e.g. 20 blocks above originY gives 0.45 *
                        // 0.28; relief adds up to ±0.30 more.
                        light = 0.94f + Mth.clamp((heights[index] - originY) / 40f, -0.45f, 0.45f) * 0.28f + relief(x, z);
                    }
                    // Keep the original block colour legible; shading adds depth
                    // but must not bleach or flatten the surface palette.
                    light = Mth.clamp(light, 0.55f, 1.45f);
                    int r = Mth.clamp(Math.round(((rgb >> 16) & 0xFF) * light), 0, 255);
                    int g = Mth.clamp(Math.round(((rgb >> 8) & 0xFF) * light), 0, 255);
                    int b = Mth.clamp(Math.round((rgb & 0xFF) * light), 0, 255);
                    image.setPixel(x, z, 0xFF000000 | (r << 16) | (g << 8) | b);
                }
            }
        }

        /**
         * Edge texels reuse their own height for the missing neighbour through the clamped index,
         * and any unloaded neighbour cancels relief.
         */
        private float relief(int x, int z) {
            int west = heights[z * width + Math.max(0, x - 1)];
            int east = heights[z * width + Math.min(width - 1, x + 1)];
            int north = heights[Math.max(0, z - 1) * width + x];
            int south = heights[Math.min(height - 1, z + 1) * width + x];
            if (west == Integer.MIN_VALUE || east == Integer.MIN_VALUE
                    || north == Integer.MIN_VALUE || south == Integer.MIN_VALUE) return 0f;
            // Terrain rising toward the west or north brightens: east 60, west 64 gives -(-4 *
            // 0.5) * 0.09 = +0.18.
            float relief = (-((east - west) * 0.5f) - ((south - north) * 0.5f)) * 0.09f;
            return Mth.clamp(relief, -0.30f, 0.30f);
        }

        /**
         * Unlike blendRgb this returns bare RGB with no alpha bits, which keeps water colours
         * distinct from the UNKNOWN sentinel.
         */
        private static int blend(int rgb, int rgb2, float t) {
            float p = Mth.clamp(t, 0f, 1f);
            return (Math.round(((rgb >> 16) & 0xFF) * (1f - p) + ((rgb2 >> 16) & 0xFF) * p) << 16)
                    | (Math.round(((rgb >> 8) & 0xFF) * (1f - p) + ((rgb2 >> 8) & 0xFF) * p) << 8)
                    | Math.round((rgb & 0xFF) * (1f - p) + (rgb2 & 0xFF) * p);
        }

        private void register(Minecraft client) {
            if (registered || client.getTextureManager() == null) return;
            client.getTextureManager().register(id, texture);
            registered = true;
        }

        public void blit(GuiGraphicsExtractor g, int x, int y, int w, int h) {
            // Stretches the whole texture over w by h, so the drawn size can differ from the layer
            // size.
            g.blit(RenderPipelines.GUI_TEXTURED, id, x, y, 0.0f, 0.0f, w, h, width, height);
        }

        public boolean isCentered() {
            return centered;
        }

        public int blockOriginX() {
            return originX;
        }

        public int blockOriginZ() {
            return originZ;
        }

        /** Width in world blocks this layer covers. */
        public int blocksWide() {
            return width * blocks;
        }

        public int blocksDown() {
            return height * blocks;
        }

        /** Draws the resident map bitmap to a destination viewport, clamped to the sampled region. */
        public void blitView(GuiGraphicsExtractor g, int x, int y, int w, int h,
                             double worldX, double worldZ, double worldW, double worldH) {
            if (image == null || !centered) return;
            // World offsets from the origin are used directly as texel coordinates and clamped
            // inside the texture, so a view past the sampled area shows its edge.
            int sourceX = Mth.clamp(Mth.floor(worldX - originX), 0, Math.max(0, width - 1));
            int rowStart = Mth.clamp(Mth.floor(worldZ - originZ), 0, Math.max(0, height - 1));
            // Source size is at least one texel and never reaches past the texture's right or
            // bottom edge from the chosen start.
            int sourceWidth = Mth.clamp(Mth.ceil(worldW), 1, width - sourceX);
            int sourceHeight = Mth.clamp(Mth.ceil(worldH), 1, height - rowStart);
            g.blit(RenderPipelines.GUI_TEXTURED,
                    id, x, y, sourceX, rowStart, w, h, sourceWidth, sourceHeight, width, height);
        }

        /** Draws the player marker when the player falls inside the viewport. */
        public void drawMarkerInView(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                     double worldX, double worldZ, double worldW, double worldH, Minecraft client) {
            // Maps the player into the given world window; if the player falls outside it, no
            // marker is drawn.
            if (client == null || client.player == null || !centered) return;
            int px = x + (int) Math.round((client.player.getX() - worldX) / worldW * w);
            int py = y + (int) Math.round((client.player.getZ() - worldZ) / worldH * h);
            if (px < x + 2 || px > x + w - 3 || py < y + 2 || py > y + h - 3) return;
            drawPlayerChevron(g, px, py, Math.max(6, w / 16), client);
        }

        /** Player position and heading marker, clamped to the map edges. */
        public void drawMarker(GuiGraphicsExtractor g, int x, int y, int w, int h, Minecraft client) {
            // Unlike drawMarkerInView, the marker is clamped to the map edge so it stays visible
            // even when the player is outside the sampled area.
            if (client == null || client.player == null || !centered) return;

            double sx = w / (double) width;
            double sy = h / (double) height;
            // Player position relative to the origin, divided by blocks to get texels, then scaled
            // to the drawn size.
            int px = x + (int) Math.round(((client.player.getX() - originX) / blocks) * sx);
            int py = y + (int) Math.round(((client.player.getZ() - originZ) / blocks) * sy);
            px = Mth.clamp(px, x + 3, x + w - 4);
            py = Mth.clamp(py, y + 3, y + h - 4);
            drawPlayerChevron(g, px, py, Math.max(6, w / 16), client);
        }

        private static void drawPlayerChevron(GuiGraphicsExtractor g, int px, int py, int reach, Minecraft client) {
            // Heading vector (-sin, cos) of the yaw points the game's facing direction on X/Z, and
            // screen Y follows Z, so the line matches the map's north-up layout.
            float yaw = (float) Math.toRadians(client.player.getYRot());
            float ax = -Mth.sin(yaw);
            float az = Mth.cos(yaw);
            // Draws a 2 px wide trail of reach steps from the centre along the heading, under the
            // square drawn after it.
            for (int step = 1; step <= reach; step++) {
                int tx = px + Math.round(ax * step);
                int tz = py + Math.round(az * step);
                g.fill(tx - 1, tz, tx + 1, tz + 1, 0xCCFF4D8D);
            }
            // Three nested squares (dark, white, cyan) form the position dot, drawn over the
            // heading trail.
            g.fill(px - 3, py - 3, px + 3, py + 3, 0xFF080614);
            g.fill(px - 2, py - 2, px + 2, py + 2, 0xFFF8FAFC);
            g.fill(px - 1, py - 1, px + 1, py + 1, 0xFF2EE6FF);
        }
    }
}
