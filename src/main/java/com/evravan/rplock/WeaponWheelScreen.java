/*
 * Shows a radial overlay of the nine hotbar slots, without pausing the game, and lets the player
 * pick one by direction. Each frame, `extractRenderState` turns the mouse angle from the screen
 * center into `hoveredSlot` and draws the center card and the ring. Clicking or releasing the
 * trigger key calls `equipAndClose`, which writes that slot into the player's inventory. The
 * screen closes itself if the player is missing or the wheel is turned off in HudPrefs.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudPrefs;
import com.evravan.rplock.hud.HudStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/** Radial hotbar wheel; the slot under the mouse direction is equipped on click or key release. */
public class WeaponWheelScreen extends Screen {
    private static final int SLOTS = 9;
    /**
     * Length of the open animation in milliseconds; it grows the ring and fades in the center
     * card.
     */
    private static final long OPEN_MS = 170L;

    private final int triggerKey;
    private final long openedAt = Util.getMillis();
    /**
     * Stays -1 until `init` or the first frame sets it. Equipping is skipped while it is outside
     * 0..8.
     */
    private int hoveredSlot = -1;

    public WeaponWheelScreen(int triggerKey) {
        super(Component.literal("GTA 6 Weapon Wheel"));
        this.triggerKey = triggerKey;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        if (minecraft != null && minecraft.player != null) {
            hoveredSlot = minecraft.player.getInventory().getSelectedSlot();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x7705030C);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = minecraft;
        // Checked every frame, so turning the preference off or losing the player closes the wheel
        // immediately.
        if (mc == null || mc.player == null || !HudPrefs.get().isWeaponWheelEnabled()) {
            onClose();
            return;
        }
        float raw = Math.min(1f, (Util.getMillis() - openedAt) / (float) OPEN_MS);
        // Cubic ease-out: raw 0.5 gives 1 - 0.125 = 0.875. The radius then grows from 85% to 100%.
        // For example, on a 400x300 window the radius goes from round(84 * 0.85) = 71 up to 84.
        float eased = 1f - (float) Math.pow(1f - raw, 3);
        int cx = width / 2;
        int cy = height / 2;
        int radius = Math.round(Math.min(108f, Math.min(width, height) * 0.28f) * (0.85f + 0.15f * eased));

        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double dist = Math.hypot(dx, dy);
        Inventory inventory = mc.player.getInventory();
        // Within 22 px of the center the previous hover is kept, so small mouse jitter does not
        // change the slot.
        if (dist > 22) {
            // Adding a quarter turn makes straight up equal to angle 0, i.e. slot 0. Straight
            // right gives π/2, and (π/2)/(2π)*9 = 2.25 rounds to slot 2. The final `% SLOTS` wraps
            // angles near a full turn, which round to 9, back to slot 0.
            double angle = Math.atan2(dy, dx) + Math.PI / 2d;
            if (angle < 0) angle += Math.PI * 2d;
            hoveredSlot = (int) Math.round((angle / (Math.PI * 2d)) * SLOTS) % SLOTS;
        } else if (hoveredSlot < 0) {
            hoveredSlot = inventory.getSelectedSlot();
        }

        int cardW = 104;
        int cardH = 54;
        HudStyle.drawSmoothGlassCard(g, cx - cardW / 2, cy - cardH / 2, cardW, cardH, 16, 0.94f * eased, 0xFFFF4D8D);
        ItemStack hovered = inventory.getItem(hoveredSlot);
        String selectedName = hovered == null || hovered.isEmpty() ? "Empty Slot" : hovered.getHoverName().getString();
        // Cuts names longer than 16 characters to 14 characters plus "..", so they never exceed
        // 16.
        if (selectedName.length() > 16) selectedName = selectedName.substring(0, 14) + "..";
        drawScaledCentered(g, "WEAPON WHEEL", cx, cy - 16, 0.62f, 0xFFFF9E5E);
        drawScaledCentered(g, selectedName, cx, cy - 3, 0.78f, 0xFFF8FAFC);
        drawScaledCentered(g, "SLOT " + (hoveredSlot + 1) + "  •  CLICK OR RELEASE", cx, cy + 11, 0.54f, 0xFF2EE6FF);

        int slotSize = 36;
        for (int i = 0; i < SLOTS; i++) {
            // Uses the same zero-at-top layout as the hover math, so each drawn box lines up with
            // the direction that selects it.
            double angle = (Math.PI * 2d * i / SLOTS) - Math.PI / 2d;
            int x = cx + (int) Math.round(Math.cos(angle) * radius) - slotSize / 2;
            int y = cy + (int) Math.round(Math.sin(angle) * radius) - slotSize / 2;
            boolean active = i == hoveredSlot;
            boolean selected = i == inventory.getSelectedSlot();
            // The hovered slot takes priority over the currently selected slot when choosing
            // colors.
            int fill = active ? 0xEE2B1242 : selected ? 0xCC1B1433 : 0xB80A0716;
            int border = active ? 0xFFFF4D8D : selected ? 0xFF2EE6FF : 0x5594A3B8;
            HudStyle.fillRoundedRect(g, x, y, slotSize, slotSize, 12, fill);
            HudStyle.outlineRoundedRect(g, x, y, slotSize, slotSize, 12, border);
            ItemStack item = inventory.getItem(i);
            if (item != null && !item.isEmpty()) {
                g.item(item, x + 10, y + 9);
                g.itemDecorations(font, item, x + 10, y + 9);
            } else {
                drawScaledCentered(g, String.valueOf(i + 1), x + slotSize / 2, y + 14, 0.8f, 0xFF94A3B8);
            }
        }
    }

    private void equipAndClose() {
        Minecraft mc = minecraft;
        if (mc != null && mc.player != null && hoveredSlot >= 0 && hoveredSlot < SLOTS) {
            mc.player.getInventory().setSelectedSlot(hoveredSlot);
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.45f));
        }
        onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The left button (0) equips the hovered slot; the right button (1) closes without equipping.
        if (event.button() == 0) {
            equipAndClose();
            return true;
        }
        if (event.button() == 1) {
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (event != null && (event.key() == triggerKey || event.key() == 342 || event.key() == 86)) {
            equipAndClose();
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public void onClose() {
        // Clears the current screen directly rather than calling the base `onClose`.
        if (minecraft != null) minecraft.gui.setScreen(null);
    }

    private void drawScaledCentered(GuiGraphicsExtractor g, String text, int centerX, int y, float scale, int color) {
        // Offsets by half of the scaled width before scaling, so the text is centered at `centerX`
        // at any scale.
        int scaledWidth = Math.round(font.width(text) * scale);
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(centerX - scaledWidth / 2f, y);
        pose.scale(scale, scale);
        g.text(font, text, 0, 0, color);
        pose.popMatrix();
    }
}
