/*
 * Draws a tabbed settings panel as an overlay screen and turns mouse input into changes to the
 * shared HUD preferences and the client sound volumes. Each render pass recomputes the layout and
 * draws the chosen tab into a scissored, scrollable content area. It also records every clickable
 * rectangle in the hit list, which the mouse handlers test clicks against on the next event. A
 * press starts one of three drags (HUD card, scrollbar or slider), later drag events continue it
 * and release ends it. Preference values are captured when the screen opens so Cancel can put them
 * back, while Save and Reset persist through the preferences' save call.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudPrefs;
import com.evravan.rplock.hud.RealityHudData;
import com.evravan.rplock.hud.VitalsHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.joml.Matrix3x2fStack;

public class RealitySettingsScreen extends Screen {
    /**
     * Order matters: the tab index and the "tab:i" hit actions refer to positions here, and the
     * render switch sends any index past the sixth entry to the Controls tab.
     */
    private static final String[] TABS = {"HUD", "Chat", "Interface", "Audio", "Gameplay", "Server", "Controls"};

    private static final int PANEL_BG = 0xF2080614;
    private static final int CARD_BG = 0x77130C24;
    private static final int BORDER = 0xFF2D1E46;
    private static final int ACCENT = 0xFFFF4D8D;
    private static final int TEXT = 0xFFF8FAFC;
    private static final int TEXT_DIM = 0xFFB5A8CC;

    /**
     * Screen shown again by onClose, which Save, Cancel and the close key all go through.
     */
    private final Screen returnTo;
    private int tab = 0;

    private int panelX, panelY, panelW, panelH;
    /**
     * Only a starting value; init overwrites it on every frame.
     */
    private int navW = 96;

    private boolean draggingHud = false;
    private boolean draggingScrollbar = false;
    private int grabDX = 0, grabDY = 0;
    /**
     * Key after the "slider:" prefix of the slider being dragged, or null when none is;
     * applySlider switches on it.
     */
    private String activeSlider = null;
    /**
     * Held only by this screen, not by the preferences, so every new screen starts with dragging
     * on, and Reset turns it back on.
     */
    private boolean hudDragEnabled = true;

    /**
     * Pixels the tab body is shifted up; kept within 0..maxScroll after each render and on every
     * scroll input.
     */
    private double scrollY = 0.0;
    /**
     * Derived from the last rendered tab's content height, so before the first frame it is 0 and
     * wheel and scrollbar input are ignored.
     */
    private int maxScroll = 0;
    /**
     * While a tab body is drawn these hold the content area's top and bottom; otherwise they are
     * unbounded so header, nav and footer hits are never trimmed.
     */
    private int clipTop = 0;
    private int clipBottom = Integer.MAX_VALUE;

    /**
     * Mouse position of the current frame, read by isHovered because the draw helpers do not
     * receive it.
     */
    private int curMouseX = -1;
    private int curMouseY = -1;

    // Values restored when the user cancels.
    private int snapX, snapY;
    private float snapScale, snapOpacity;
    private boolean snapPositionSet;
    private boolean snapHudVisible;
    private boolean snapChatVisible;
    private boolean snapMinimapVisible;
    private boolean snapWeaponWheelEnabled;

    // Clickable areas collected during the last render pass.
    private final List<Hit> hits = new ArrayList<>();

    /**
     * Edges are inclusive, so a point exactly on the right or bottom border counts as inside.
     */
    private record Hit(int x, int y, int w, int h, String action) {
        boolean inside(double px, double py) { return px >= x && px <= x + w && py >= y && py <= y + h; }
    }

    public RealitySettingsScreen(Screen returnTo) {
        super(Component.literal("RealityRP Settings"));
        this.returnTo = returnTo;
        // Because the snapshot is taken here, Cancel restores the values held when the screen
        // opened unless Save or Reset has refreshed them since.
        captureSnapshot();
    }

    private void captureSnapshot() {
        HudPrefs prefs = HudPrefs.get();
        snapX = prefs.getX(); snapY = prefs.getY();
        snapScale = prefs.getScale(); snapOpacity = prefs.getOpacity();
        snapPositionSet = prefs.isPositionSet();
        snapHudVisible = prefs.isHudVisible();
        snapChatVisible = prefs.isChatVisible();
        snapMinimapVisible = prefs.isMinimapVisible();
        snapWeaponWheelEnabled = prefs.isWeaponWheelEnabled();
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void init() {
        // Panel size tracks the window within fixed limits: a 854-wide window gives min(436,
        // max(280, 814)) = 436, while a 300-wide window gives 280, centred at x = 10.
        panelW = Math.min(436, Math.max(280, this.width - 40));
        panelH = Math.min(278, Math.max(210, this.height - 28));
        panelX = (this.width - panelW) / 2;
        panelY = (this.height - panelH) / 2;
        // A quarter of the panel width clamped to 70..100, so 436 gives 100 and 280 gives 70.
        navW = Math.min(100, Math.max(70, panelW / 4));
    }

    @Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, this.width, this.height, 0x99020812);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Layout is recomputed each frame from the current width and height, and the hit list is
        // rebuilt from scratch so clicks only see controls drawn in this frame.
        init();
        hits.clear();
        curMouseX = mouseX; curMouseY = mouseY;
        clipTop = 0; clipBottom = Integer.MAX_VALUE;
        Font f = this.font;

        roundRect(g, panelX + 3, panelY + 4, panelW, panelH, 10, 0x66000000);
        roundRect(g, panelX, panelY, panelW, panelH, 10, PANEL_BG);
        g.fill(panelX + 10, panelY + 1, panelX + panelW - 10, panelY + 2, ACCENT);

        text(g, "REALITYRP SETTINGS", panelX + 12, panelY + 9, 1.0f, TEXT, true);
        String hint = "RIGHT SHIFT closes";
        // Text is measured at scale 1, so the width is multiplied by the same 0.70 used to draw it
        // to right-align the hint against the panel's inner edge.
        text(g, hint, panelX + panelW - 12 - Math.round(f.width(hint) * 0.70f), panelY + 11, 0.70f, TEXT_DIM, false);

        int navX = panelX + 10;
        int navTop = panelY + 28;
        for (int i = 0; i < TABS.length; i++) {
            // Tab buttons are 20 pixels tall on a 24-pixel pitch, leaving a 4-pixel gap.
            int ty = navTop + i * 24;
            boolean active = i == tab;
            boolean hover = mouseX >= navX && mouseX <= navX + navW && mouseY >= ty && mouseY <= ty + 20;
            roundRect(g, navX, ty, navW, 20, 6, active ? 0xFF1D4ED8 : hover ? 0x9925193D : CARD_BG);
            text(g, TABS[i], navX + 8, ty + 7, 0.78f, active || hover ? TEXT : TEXT_DIM, false);
            addHit(navX, ty, navW, 20, "tab:" + i);
        }

        int cx = contentX();
        int cw = contentW();
        int cTop = contentTop();
        int bTop = footerTop();
        // The content area is panelH - 60 tall (218 for a 278 panel), never less than 40.
        int visibleH = Math.max(40, bTop - cTop);
        clipTop = cTop;
        clipBottom = bTop;

        // Scrolling moves the body up past the scissor top instead of moving the clip, so hidden
        // rows are simply not drawn.
        int bodyY = cTop - (int) Math.round(scrollY);
        // The scissor extends 2 pixels beyond the content on each side so rounded card edges are
        // not cut.
        g.enableScissor(cx - 2, cTop, cx + cw + 2, bTop);
        // Each tab method draws at the shifted y and returns its total content height, which
        // drives maxScroll.
        int contentH = switch (tab) {
            case 0 -> drawHudTab(g, cx, bodyY, cw);
            case 1 -> drawChatTab(g, cx, bodyY, cw);
            case 2 -> drawInterfaceTab(g, cx, bodyY, cw);
            case 3 -> drawAudioTab(g, cx, bodyY, cw);
            case 4 -> drawGameplayTab(g, cx, bodyY, cw);
            case 5 -> drawServerTab(g, cx, bodyY, cw);
            default -> drawControlsTab(g, cx, bodyY, cw);
        };
        g.disableScissor();
        clipTop = 0; clipBottom = Integer.MAX_VALUE;

        // Example: the HUD tab returns 226, so with a 218 area maxScroll is 8, and with the
        // smallest 150 area it is 76.
        maxScroll = Math.max(0, contentH - visibleH);
        scrollY = Math.max(0.0, Math.min(maxScroll, scrollY));
        if (maxScroll > 0) {
            int sx = cx + cw + 3;
            int sw = 3;
            roundRect(g, sx, cTop, sw, visibleH, 2, 0x441E293B);
            // Thumb height is proportional to the visible share: 150 of 226 gives round(150 *
            // 0.664) = 100; the thumb then slides over the remaining 50 pixels as scrollY goes
            // from 0 to maxScroll.
            int thumbH = Math.max(20, Math.round(visibleH * ((float) visibleH / contentH)));
            int thumbY = cTop + Math.round((visibleH - thumbH) * (float) (scrollY / maxScroll));
            roundRect(g, sx, thumbY, sw, thumbH, 2, draggingScrollbar ? TEXT : ACCENT);
            // The hit area is 3 pixels wider on each side than the 3-pixel track so it is easier
            // to grab.
            addHit(sx - 3, cTop, sw + 6, visibleH, "scrollbar");
        }

        g.fill(cx, bTop + 2, cx + cw, bTop + 3, BORDER);
        int by = panelY + panelH - 24;
        // Three buttons with two 6-pixel gaps share the content width; a width of 300 gives 96
        // each.
        int bw = (cw - 12) / 3;
        button(g, cx, by, bw, "Save", "save");
        button(g, cx + (bw + 6), by, bw, "Cancel", "cancel");
        button(g, cx + (bw + 6) * 2, by, bw, "Reset HUD", "reset");

        // The HUD preview is drawn after the scissor is removed, so it can overlap the panel, and
        // it uses the same layoutBounds that mouseClicked tests for a drag.
        if (tab == 0) {
            HudPrefs prefs = HudPrefs.get();
            VitalsHud.Bounds b = VitalsHud.layoutBounds(prefs, this.width, this.height);
            VitalsHud.Bounds dr = VitalsHud.renderAt(minecraft, g, f, RealityHudData.get(),
                    b.x(), b.y(), prefs.getScale(), prefs.getOpacity());
            if (hudDragEnabled) {
                g.outline(dr.x() - 3, dr.y() - 3, dr.w() + 6, dr.h() + 6, draggingHud ? ACCENT : 0x6638BDF8);
            }
        }
    }

    /**
     * These four helpers define the content geometry shared by rendering, applyScrollbar and
     * applySlider; the three must stay in step.
     */
    private int contentX() { return panelX + navW + 22; }
    private int contentW() { return panelX + panelW - contentX() - 12; }
    private int contentTop() { return panelY + 30; }
    private int footerTop() { return panelY + panelH - 30; }

    private int drawHudTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Vitals & Weapon Wheel", x, y, 0.90f, TEXT, true);
        text(g, "Customize HUD appearance and toggle the GTA 6 Weapon Wheel.", x, y + 13, 0.66f, TEXT_DIM, false);
        HudPrefs p = HudPrefs.get();
        int yy = y + 26;
        // Values are mapped to 0..1 for the track: scale covers 0.6..1.8 and opacity 0.25..1.0, so
        // scale 1.0 fills (1.0 - 0.6) / 1.2 = one third of the track; applySlider applies the
        // inverse.
        slider(g, x, yy, w, "HUD scale", String.format(Locale.ROOT, "%.2fx", p.getScale()), (p.getScale() - 0.6f) / 1.2f, "slider:scale");
        slider(g, x, yy + 32, w, "HUD opacity", Math.round(p.getOpacity() * 100) + "%", (p.getOpacity() - 0.25f) / 0.75f, "slider:opacity");
        toggle(g, x, yy + 64, w, "HUD visible", "Show Citizen Card & Vitals", p.isHudVisible(), "toggle:hud");
        toggle(g, x, yy + 98, w, "Fair-Play Minimap", "Fixed GTA 6 radar under Citizen Card", p.isMinimapVisible(), "toggle:minimap");
        toggle(g, x, yy + 132, w, "GTA 6 Weapon Wheel", "Hold Left Alt or V to open radial wheel", p.isWeaponWheelEnabled(), "toggle:weaponwheel");
        toggle(g, x, yy + 166, w, "Drag Citizen Card", "Move the top-right card with the mouse", hudDragEnabled, "toggle:drag");
        // Returned height is a fixed total of the offsets above plus the last card, so adding a
        // row without raising it leaves that row beyond the scroll range.
        return 226;
    }

    private int drawChatTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Chat", x, y, 0.90f, TEXT, true);
        text(g, "The RealityRP chat panel sits above the vitals gauges.", x, y + 13, 0.66f, TEXT_DIM, false);
        toggle(g, x, y + 34, w, "Chat panel", "Show the RP chat feed", HudPrefs.get().isChatVisible(), "toggle:chat");
        // Rows given no action are display-only: no hover tint and no hit rectangle.
        row(g, x, y + 70, w, "Feed lines", "7 newest messages", null);
        row(g, x, y + 100, w, "Channels", "ALL / GLOBAL / LOCAL / PM / GROUP", null);
        return 132;
    }

    private int drawInterfaceTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Interface", x, y, 0.90f, TEXT, true);
        text(g, "GTA 6 Vice OS theme is active.", x, y + 13, 0.66f, TEXT_DIM, false);
        HudPrefs p = HudPrefs.get();
        toggle(g, x, y + 34, w, "HUD", "Vitals, minimap and economy widgets", p.isHudVisible(), "toggle:hud");
        toggle(g, x, y + 70, w, "Chat panel", "RP chat feed", p.isChatVisible(), "toggle:chat");
        row(g, x, y + 106, w, "Theme", "GTA 6 Vice Sunset", null);
        return 138;
    }

    private int drawAudioTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Audio", x, y, 0.90f, TEXT, true);
        text(g, "Game volume is shared with Minecraft.", x, y + 13, 0.66f, TEXT_DIM, false);
        Minecraft mc = this.minecraft;
        // Without a client both volumes show as full.
        double master = mc != null ? mc.options.getSoundSourceVolume(SoundSource.MASTER) : 1.0;
        double ui = mc != null ? mc.options.getSoundSourceVolume(SoundSource.UI) : 1.0;
        slider(g, x, y + 34, w, "Master volume", Math.round(master * 100) + "%", (float) master, "slider:master");
        slider(g, x, y + 66, w, "Interface volume", Math.round(ui * 100) + "%", (float) ui, "slider:ui");
        row(g, x, y + 98, w, "Phone sounds", "Ringtones and alerts live in the phone Settings", "phone", "action:phone");
        return 130;
    }

    private int drawGameplayTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Gameplay", x, y, 0.90f, TEXT, true);
        text(g, "RealityRP keeps server rules authoritative.", x, y + 13, 0.66f, TEXT_DIM, false);
        row(g, x, y + 34, w, "Phone", "Press Arrow Up to open or close it", null);
        row(g, x, y + 64, w, "HUD data", "Health, hunger, water and money from the server", null);
        row(g, x, y + 94, w, "HUD layout", "Edit in the HUD tab", null);
        return 126;
    }

    private int drawServerTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Server", x, y, 0.90f, TEXT, true);
        row(g, x, y + 24, w, "Address", "example.invalid", null);
        row(g, x, y + 54, w, "Player data", "Cash, bank, job, level from the plugin", null);
        row(g, x, y + 84, w, "Phone data", "Number and contacts from the server profile", null);
        return 116;
    }

    private int drawControlsTab(GuiGraphicsExtractor g, int x, int y, int w) {
        text(g, "Controls", x, y, 0.90f, TEXT, true);
        row(g, x, y + 24, w, "Arrow Up", "Open / close Vice Phone OS", null);
        row(g, x, y + 54, w, "Left Alt / V", "Hold to open GTA 6 Weapon Wheel", null);
        row(g, x, y + 84, w, "Right Shift", "RealityRP HUD & Settings", null);
        return 116;
    }

    private void slider(GuiGraphicsExtractor g, int x, int y, int w, String label, String value, float norm, String action) {
        // The whole 28-pixel card is one hit area; the value set comes from the click's x
        // position, not from where the knob is.
        roundRect(g, x, y, w, 28, 7, isHovered(x, y, w, 28) ? 0x9925193D : CARD_BG);
        text(g, label, x + 10, y + 5, 0.76f, TEXT, false);
        text(g, value, x + w - 10 - Math.round(this.font.width(value) * 0.70f), y + 5, 0.70f, ACCENT, false);
        int tx = x + 10;
        int tw = w - 20;
        int ty = y + 20;
        roundRect(g, tx, ty, tw, 4, 2, 0x66101830);
        // The input is clamped because the audio options could in principle fall outside 0..1.
        float n = Math.max(0.0f, Math.min(1.0f, norm));
        // At least 2 pixels of fill are drawn so an empty track still shows its start.
        roundRect(g, tx, ty, Math.max(2, Math.round(tw * n)), 4, 2, ACCENT);
        int kx = tx + Math.round(tw * n);
        fillCircle(g, kx, ty + 2, 4, TEXT);
        addHit(x, y, w, 28, action);
    }

    private void toggle(GuiGraphicsExtractor g, int x, int y, int w, String title, String desc, boolean on, String action) {
        boolean hover = isHovered(x, y, w, 30);
        roundRect(g, x, y, w, 30, 7, hover ? 0x9925193D : CARD_BG);
        text(g, title, x + 10, y + 5, 0.76f, TEXT, false);
        text(g, desc, x + 10, y + 17, 0.60f, TEXT_DIM, false);
        int sw = 22;
        int sx = x + w - sw - 8;
        int sy = y + 9;
        roundRect(g, sx, sy, sw, 12, 6, on ? ACCENT : 0x66334155);
        // Handle centre sits 6 pixels in from the right end when on and from the left end when
        // off.
        int handleX = on ? sx + sw - 6 : sx + 6;
        fillCircle(g, handleX, sy + 6, 4, TEXT);
        addHit(x, y, w, 30, action);
    }

    private void row(GuiGraphicsExtractor g, int x, int y, int w, String title, String desc, String rightWidget) {
        row(g, x, y, w, title, desc, rightWidget, null);
    }

    private void row(GuiGraphicsExtractor g, int x, int y, int w, String title, String desc, String rightWidget, String action) {
        // Hover tint is only shown for rows that can be clicked.
        boolean hover = action != null && isHovered(x, y, w, 28);
        roundRect(g, x, y, w, 28, 7, hover ? 0x9925193D : CARD_BG);
        text(g, title, x + 10, y + 5, 0.76f, TEXT, false);
        // The description is drawn at scale 0.60, so the unscaled width budget is divided by 0.60:
        // a 200-wide row allows 180 / 0.60 = 300 font units.
        String sub = font.plainSubstrByWidth(desc, Math.round((w - 20) / 0.60f));
        text(g, sub, x + 10, y + 16, 0.60f, TEXT_DIM, false);
        if (action != null) {
            addHit(x, y, w, 28, action);
            // The arrow appears only when the row has both an action and a right widget value.
            if (rightWidget != null) {
                text(g, ">", x + w - 14, y + 9, 0.80f, TEXT_DIM, false);
            }
        }
    }

    private void button(GuiGraphicsExtractor g, int x, int y, int w, String label, String action) {
        boolean primary = "save".equals(action);
        boolean hover = isHovered(x, y, w, 18);
        // Save is drawn in the accent colour so it stands out; the other buttons use the dim card
        // colours.
        int bg = primary ? (hover ? 0xFFFF6BA3 : ACCENT) : (hover ? 0xBB25193D : 0xCC130C24);
        roundRect(g, x, y, w, 18, 6, bg);
        text(g, label, x + (w - Math.round(this.font.width(label) * 0.72f)) / 2, y + 5,
                0.72f, primary || hover ? TEXT : TEXT_DIM, true);
        addHit(x, y, w, 18, action);
    }

    // Hover test limited to the currently clipped (scissored) vertical range.
    private boolean isHovered(int x, int y, int w, int h) {
        // Example: a card at y 20..48 with the clip top at 30 only reacts between 30 and 48, and a
        // card fully outside the clip never shows hover.
        int top = Math.max(clipTop, y);
        int bottom = Math.min(clipBottom, y + h);
        return bottom > top && curMouseX >= x && curMouseX <= x + w && curMouseY >= top && curMouseY <= bottom;
    }

    private void addHit(int x, int y, int w, int h, String action) {
        // Hit areas are cut to the clip range the same way, and a control scrolled fully out of
        // view gets no hit at all.
        int top = Math.max(clipTop, y);
        int bottom = Math.min(clipBottom, y + h);
        if (bottom > top) hits.add(new Hit(x, top, w, bottom - top, action));
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only events of the left button (0) are handled here; all others go straight to the
        // superclass.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        // Refreshing the layout makes the HUD bounds and content geometry match the current window
        // before testing the click.
        init();
        double mx = event.x(), my = event.y();

        // The HUD card is tested before the hit list, so a press on the card starts a drag even
        // where it covers a control.
        if (tab == 0 && hudDragEnabled) {
            HudPrefs prefs = HudPrefs.get();
            VitalsHud.Bounds b = previewBounds(prefs);
            if (mx >= b.x() - 3 && mx <= b.x() + b.w() + 3 && my >= b.y() - 3 && my <= b.y() + b.h() + 3) {
                draggingHud = true;
                // The offset keeps the grabbed point under the cursor: pressing at (310, 40) on a
                // card at (300, 30) stores (10, 10), and dragging to (200, 100) moves the card to
                // (190, 90).
                grabDX = (int) mx - b.x();
                grabDY = (int) my - b.y();
                // Writing the current bounds back stores the laid-out position as the explicit one
                // before the drag changes it.
                prefs.setX(b.x()); prefs.setY(b.y());
                return true;
            }
        }

        // Topmost hits were added last, so search backwards.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (!h.inside(mx, my)) continue;
            String action = h.action();
            if ("scrollbar".equals(action)) {
                draggingScrollbar = true;
                applyScrollbar(my);
                return true;
            }
            if (action.startsWith("slider:")) {
                // Strips the seven-character "slider:" prefix, leaving the key applySlider
                // switches on.
                activeSlider = action.substring(7);
                applySlider(mx);
                return true;
            }
            // Every other action, including tab switches and footer buttons, is handled on press
            // rather than on release.
            handleAction(action);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        init();
        if (maxScroll > 0 && mx >= panelX && mx <= panelX + panelW && my >= panelY && my <= panelY + panelH) {
            // One wheel notch moves 20 pixels; a positive amount scrolls up by lowering scrollY.
            scrollY = Math.max(0.0, Math.min(maxScroll, scrollY - sy * 20.0));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    private void applyScrollbar(double my) {
        if (maxScroll <= 0) return;
        int top = contentTop();
        int bottom = footerTop();
        // The mouse position maps linearly over the whole content height: with a top of 30 and a
        // bottom of 248, a press at 139 gives n = 0.5 and scrollY = maxScroll / 2.
        double n = (my - top) / Math.max(1.0, bottom - top);
        scrollY = Math.max(0.0, Math.min(maxScroll, n * maxScroll));
    }

    private void applySlider(double mx) {
        // These match the track drawn by slider, which starts 10 pixels into a card placed at
        // contentX with width contentW.
        int x = contentX() + 10;
        int w = contentW() - 20;
        // With a track from 140 to 380 (width 240), a mouse x of 200 gives n = 0.25, which sets
        // scale to 0.6 + 0.25 * 1.2 = 0.9.
        float n = (float) Math.max(0.0, Math.min(1.0, (mx - x) / w));
        HudPrefs p = HudPrefs.get();
        Minecraft mc = this.minecraft;
        // Audio volumes are written straight into the client options, so they change at once and
        // are not affected by Cancel.
        switch (activeSlider) {
            case "scale" -> p.setScale(0.6f + n * 1.2f);
            case "opacity" -> p.setOpacity(0.25f + n * 0.75f);
            case "minimap" -> p.setMinimapScale(0.75f + n * 0.60f);
            case "master" -> { if (mc != null) mc.options.getSoundSourceOptionInstance(SoundSource.MASTER).set((double) n); }
            case "ui" -> { if (mc != null) mc.options.getSoundSourceOptionInstance(SoundSource.UI).set((double) n); }
            default -> { }
        }
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Only one drag runs at a time: HUD first, then scrollbar, then slider, matching what the
        // press started.
        if (draggingHud) {
            HudPrefs prefs = HudPrefs.get();
            prefs.setX((int) event.x() - grabDX);
            prefs.setY((int) event.y() - grabDY);
            return true;
        }
        if (draggingScrollbar) {
            applyScrollbar(event.y());
            return true;
        }
        if (activeSlider != null) {
            applySlider(event.x());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any button ends every kind of drag.
        draggingHud = false;
        draggingScrollbar = false;
        activeSlider = null;
        return super.mouseReleased(event);
    }

    private VitalsHud.Bounds previewBounds(HudPrefs prefs) {
        return VitalsHud.layoutBounds(prefs, this.width, this.height);
    }

    private void playClick() {
        if (this.minecraft != null) this.minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    private void handleAction(String action) {
        HudPrefs prefs = HudPrefs.get();
        if (action.startsWith("tab:")) {
            int next = Integer.parseInt(action.substring(4));
            // Clicking the tab already shown does nothing; a real switch resets scrolling so the
            // new tab starts at its top.
            if (next != tab) {
                tab = next;
                scrollY = 0.0;
                playClick();
            }
            return;
        }
        // The click sound plays for every non-tab action, including unrecognised ones.
        playClick();
        switch (action) {
            case "toggle:hud" -> prefs.setHudVisible(!prefs.isHudVisible());
            case "toggle:chat" -> prefs.setChatVisible(!prefs.isChatVisible());
            case "toggle:drag" -> hudDragEnabled = !hudDragEnabled;
            case "toggle:weaponwheel" -> prefs.setWeaponWheelEnabled(!prefs.isWeaponWheelEnabled());
            case "toggle:minimap" -> prefs.setMinimapVisible(!prefs.isMinimapVisible());
            // Refreshing the snapshot before closing means the saved values become the Cancel
            // baseline.
            case "save" -> { prefs.save(); captureSnapshot(); onClose(); }
            case "cancel" -> {
                // The restored values are saved too, so anything changed earlier is written back
                // to its state at open or at the last Save or Reset.
                prefs.setX(snapX); prefs.setY(snapY);
                prefs.setPositionSet(snapPositionSet);
                prefs.setScale(snapScale); prefs.setOpacity(snapOpacity);
                prefs.setHudVisible(snapHudVisible); prefs.setChatVisible(snapChatVisible);
                prefs.setMinimapVisible(snapMinimapVisible);
                prefs.setWeaponWheelEnabled(snapWeaponWheelEnabled);
                prefs.save(); onClose();
            }
            case "reset" -> {
                // The snapshot is retaken after resetting so a later Cancel keeps the defaults
                // instead of bringing the old values back.
                prefs.resetToDefault(); prefs.save();
                hudDragEnabled = true;
                scrollY = 0.0;
                captureSnapshot();
            }
            case "action:phone" -> {
                // Switches to the phone screen directly; onClose is not run, so returnTo is not
                // shown at this point.
                if (this.minecraft != null) this.minecraft.gui.setScreen(new RealityPhoneScreen("settings"));
            }
            default -> { }
        }
    }

    @Override public boolean keyPressed(KeyEvent event) {
        // Right Shift (344) closes the screen the same way as Save and Cancel do, through onClose.
        if (event.key() == 344) { onClose(); return true;
        }
        return super.keyPressed(event);
    }

    @Override public void onClose() {
        if (this.minecraft != null) this.minecraft.gui.setScreen(returnTo);
    }

    private void text(GuiGraphicsExtractor g, String value, int x, int y, float scale, int color, boolean shadow) {
        // Translating before scaling keeps x and y in unscaled screen pixels while the glyphs
        // shrink or grow around that point.
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font, value, 0, 0, color, shadow);
        pose.popMatrix();
    }

    // Filled rectangle with corners rounded by scanline fills.
    private static void roundRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
        // The radius is capped at half the smaller side: a 22x12 switch with radius 6 keeps 6, a
        // 3-pixel track with radius 2 drops to 1.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (r <= 0) { g.fill(x, y, x + w, y + h, color); return; }
        g.fill(x, y + r, x + w, y + h - r, color);
        for (int row = 0; row < r; row++) {
            double dy = r - row - 0.5;
            // Each corner row is inset by where a circle meets that row's centre: with r = 6, row
            // 0 has dy = 5.5 and sqrt(36 - 30.25) rounds to 2, giving an inset of 4, while row 5
            // rounds to 6 and gives 0.
            int inset = r - (int) Math.round(Math.sqrt(Math.max(0.0, r * r - dy * dy)));
            g.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
            g.fill(x + inset, y + h - 1 - row, x + w - inset, y + h - row, color);
        }
    }

    private static void fillCircle(GuiGraphicsExtractor g, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Each row spans 2 * span + 1 pixels because the fill's right edge is exclusive;
            // radius 4 gives 9 pixels across the middle row and 1 pixel at the top and bottom.
            int span = (int) Math.round(Math.sqrt(Math.max(0.0, (double) radius * radius - (double) dy * dy)));
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, color);
        }
    }
}
