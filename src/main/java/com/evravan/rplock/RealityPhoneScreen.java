/*
 * Draws an in-game phone over the world in the bottom-right corner and turns clicks, drags and
 * typed keys into phone actions or server commands. Each frame, rendering clears and rebuilds a
 * list of hit boxes in a fixed 220 by 460 design space. Input handlers map mouse positions back
 * into that space and match them against the boxes. A matched box carries an action string that
 * handleAction parses by prefix. Navigation state (current app, settings page, back history, draft
 * text, focused field) lives in fields shared between rendering and input. Persistent settings and
 * the app order go through PhoneState; live data comes from RealityHudData.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudPrefs;
import com.evravan.rplock.hud.HudStyle;
import com.evravan.rplock.hud.RealityHudData;
import com.evravan.rplock.phone.PhoneState;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

/**
 * Vice Phone OS. A phone device drawn in the bottom-right corner with a
 * launcher, a bottom app dock, apps and settings. Drawn with filled rounded
 * rects and tinted icons, no bitmap assets.
 */
public class RealityPhoneScreen extends Screen {

    // device shell
    private static final int DW = 220;
    /**
     * DW by DH is the design space that every drawing call and hit box uses; layout() maps it to
     * real pixels through devX, devY and devScale.
     */
    private static final int DH = 460;
    /**
     * The screen surface is inset by 6 on every side of the shell: 6 + 208 + 6 = 220 wide and 6 +
     * 448 + 6 = 460 tall.
     */
    private static final int SCREEN_X = 6;
    private static final int SCREEN_Y = 6;
    private static final int SCREEN_W = 208;
    private static final int SCREEN_H = 448;
    /**
     * App content keeps a 12-unit margin on both sides (12 + 196 + 12 = 220), and most pages lay
     * out their cards against CONTENT_X and CONTENT_W.
     */
    private static final int CONTENT_X = 12;
    private static final int CONTENT_W = 196;
    private static final int NAV_Y = 404;

    // animation
    private static final long OPEN_MS = 300L;
    /**
     * The close animation runs for this long before extractRenderState actually removes the
     * screen.
     */
    private static final long CLOSE_MS = 220L;
    /**
     * A launcher press held at least this long turns into edit mode in detectLongPress; a shorter
     * press counts as a tap in mouseReleased and flushTapIfReleased.
     */
    private static final long LONG_PRESS_MS = 380L;

    // palette
    private static final int TEXT = 0xFFF8FAFC;
    /**
     * All palette values are ARGB ints with alpha in the top byte, so withAlpha, darken and
     * lighten can work on them directly.
     */
    private static final int TEXT_DIM = 0xFFB5A8CC;
    private static final int ACCENT = 0xFFFF4D8D;
    private static final int CYAN = 0xFF2EE6FF;
    private static final int GOLD = 0xFFFF9E5E;
    private static final int GREEN = 0xFF2BFFB5;
    private static final int RED = 0xFFFF3355;
    private static final int CARD_BG = 0x77130C24;
    private static final int CARD_BORDER = 0x44FF4D8D;

    /**
     * Labels are looked up by the app's index in PhoneState.DEFAULT_APPS, so this array must keep
     * the same order as that list and be at least as long.
     */
    private static final String[] APP_LABELS = {
            "Phone", "Messages", "Contacts", "Analytics", "Bank", "911",
            "Shop", "Pharmacy", "Jobs", "Citizen ID", "Map", "Settings"
    };
    /**
     * 24-hour hours and minutes, used for the status-bar clock.
     */
    private static final DateTimeFormatter CLOCK =
            DateTimeFormatter.ofPattern("HH:mm");

  // design-space hit box. Coordinates are stored in design units (0..220 x 0..460)
    private record Hit(int x, int y, int w, int h, String action) {
        /**
         * Both edges count as inside, so a point exactly on the right or bottom border still hits.
         */
        boolean inside(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    /**
     * Rebuilt on every frame by the draw methods, in drawing order; mouseClicked scans it from the
     * end, so a box added later (drawn on top) wins over one beneath it.
     */
    private final List<Hit> hits = new ArrayList<>();

    // navigation
    private final long openedAt = Util.getMillis();
    /**
     * Once set, closing is never cleared; the open value then runs backwards, and after CLOSE_MS
     * the screen is removed.
     */
    private boolean closing = false;
    private long closingAt = 0L;
    /**
     * Null means the launcher is shown; otherwise this holds an app id that drawDevice dispatches
     * on, such as "settings", "messages" or "bank".
     */
    private String app = null; // null = home
    /**
     * Only "wallpaper" is checked, and drawSettings shows the picker for it; any non-null value
     * also changes the header title.
     */
    private String settingsPage = null;
    /**
     * Index into SETTINGS_TABS; openApp resets it to 0 and "tab:" actions set it.
     */
    private int settingsTab = 0;
    /**
     * Stack of previously open apps for the back button; an empty string stands for the home
     * screen because openApp pushes "" when app is null.
     */
    private final ArrayDeque<String> history = new ArrayDeque<>();

    // device placement / scaling
    private int devX;
    /**
     * Top-left pixel of the device on screen, recomputed by layout() on every frame and click.
     */
    private int devY;
    /**
     * Design-to-pixel factor, clamped by layout() to the range 0.5 to 1.6.
     */
    private float devScale = 1f;

    // launcher interaction state
    private long pressAt = 0L;
    /**
     * App id of the icon currently pressed or dragged on the launcher; null when no press is
     * pending.
     */
    private String pressApp = null;
    /**
     * Grid position of pressApp, used by finishDrag as the source slot for moveApp; -1 when
     * nothing is pressed.
     */
    private int pressIndex = -1;
    /**
     * Design-space point where the press began; mouseReleased compares it with dragX and dragY to
     * tell a tap from a drag.
     */
    private float pressX = 0f;
    private float pressY = 0f;
    /**
     * Short status line drawn under shop, pharmacy and job lists after a "cmdstay:" or "svc:"
     * action; openApp and "home" clear it.
     */
    private String serviceNote = null;
    /**
     * Edit mode shows delete badges and the Done button, and makes a tap start a drag instead of
     * opening the app.
     */
    private boolean editing = false;
    /**
     * True while an icon follows the pointer; drawHome then skips the icon in its grid cell and
     * draws it at dragX and dragY instead.
     */
    private boolean dragging = false;
    /**
     * Current design-space position of the dragged icon's centre, updated by mouseDragged.
     */
    private float dragX = 0f;
    private float dragY = 0f;
    /**
     * Suffix of the "slider:" action under the pointer ("brightness" or "volume"); while set,
     * drags go to applySlider and release saves PhoneState.
     */
    private String activeSlider = null;

    // text input buffers
    private String dialBuffer = "";
    /**
     * Number or name of the open SMS thread; an empty string means the inbox list is shown
     * instead.
     */
    private String activeSmsPeer = "";
    /**
     * When true, the Messages app shows the recipient and body form; this takes priority over an
     * open thread.
     */
    private boolean composingNewSms = false;
    private String smsTargetDraft = "";
    private String smsDraft = "";
    private boolean addingContact = false;
    private String contactNumDraft = "";
    private String contactNameDraft = "";
    private String wireTargetDraft = "";
    private String wireAmountDraft = "";
    private String callSpeechDraft = "";

    /**
     * Field id from a "focus:" action, such as "smsBody" or "wireAmount"; while non-null, typed
     * characters and most keys go to that field's draft.
     */
    private String focusedInput = null;

    /** True when an in-screen text field is focused. */
    public boolean isTypingFocused() {
        // Set by tapping an input box; cleared by openApp, the "home" and "back" actions, the
        // escape branch of keyPressed and several send actions.
        return focusedInput != null;
    }

    public RealityPhoneScreen() {
        // Opens on the launcher because app stays null.
        super(Component.literal("Vice Phone OS"));
    }

    public RealityPhoneScreen(String app) {
        super(Component.literal("Vice Phone OS"));
        // Opens straight into the given app with empty history, so the back button falls through
        // to the home screen.
        this.app = app;
    }

    public boolean isPauseScreen() {
        // Returning false keeps the game world running while the phone is open.
        return false;
    }

    public boolean shouldCloseOnEsc() {
        // Esc is handled through onClose, which starts the animated close rather than removing the
        // screen at once.
        return true;
    }

    @Override
    protected void init() {
        // Requests a state sync from the server when the phone opens, but only on a remote server
        // whose command tree has a root "phone" node, so the command is sent only when the server
        // offers it.
        super.init();
        if (minecraft != null && !minecraft.isLocalServer() && minecraft.getConnection() != null
                && minecraft.getConnection().getCommands() != null
                && minecraft.getConnection().getCommands().getRoot().getChild("phone") != null) {
            // sync phone state
            minecraft.getConnection().sendCommand("phone sync");
        }
    }

    // layout
    private void layout() {
        // Fits the device to the window height minus 22 px and to at most 44% of the width.
        // Example: a 854 by 480 window gives 458/460 = 0.9957 against 375.8/220 = 1.708, so scale
        // is 0.9957, devX = round(854 - 219.05 - 10) = 625 and devY = round(480 - 458 - 10) = 12.
        float scale = (height - 22f) / DH;
        scale = Math.min(scale, width * 0.44f / DW);
        scale = Math.max(0.5f, Math.min(1.6f, scale));
        devScale = scale;
        float deviceW = DW * scale;
        float deviceH = DH * scale;
        devX = Math.round(width - deviceW - 10f);
        devY = Math.round(height - deviceH - 10f);
    }

    private float openEase() {
        // Cubic ease-out of the time since the screen was created: progress 0.5 gives 1 - 0.5^3 =
        // 0.875, so the device arrives quickly and settles slowly.
        float t = Math.max(0f, Math.min(1f, (Util.getMillis() - openedAt) / (float) OPEN_MS));
        return 1f - (float) Math.pow(1f - t, 3.0);
    }

    private float closeEase() {
        // Quadratic ease-in from closingAt: halfway through CLOSE_MS it returns 0.25, and
        // extractRenderState uses 1 minus this as the open amount.
        float t = Math.max(0f, Math.min(1f, (Util.getMillis() - closingAt) / (float) CLOSE_MS));
        return t * t;
    }

    // render

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window behind the phone with one translucent fill.
        g.fill(0, 0, width, height, 0x5504020A);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Layout runs every frame so a window resize moves the device at once, and hits are
        // cleared so boxes from the previous frame or another page never answer a click.
        layout();
        hits.clear();

        // Checked before drawing so that a press which just passed LONG_PRESS_MS already draws in
        // edit and drag state on this frame.
        detectLongPress(mouseX, mouseY);

        float open = closing ? (1f - closeEase()) : openEase();
        // The screen is removed only after the full close animation; returning here skips drawing
        // on that last frame.
        if (closing && Util.getMillis() - closingAt >= CLOSE_MS) {
            if (minecraft != null) {
                minecraft.gui.setScreen(null);
            }
            return;
        }

        // scale + slight rise while opening

        float scale = 0.9f + 0.1f * open;
        // While opening or closing, the device is shifted right by up to 209 and down by up to 138
        // design units, both multiplied by devScale so the offset matches the device size.
        float slide = (1f - open) * 209f;
        float riseUp = (1f - open) * 138f;
        // Multiplying by 1.15 makes the device fully opaque once open passes about 0.87, before
        // the motion ends.
        float alpha = Math.max(0f, Math.min(1f, open * 1.15f));

        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Every draw call below uses design units; this translate and scale turn them into pixels.
        // The extra open-animation scale is not part of toDesignX or toDesignY, which is why
        // mouseClicked ignores taps until openEase reaches 0.99.
        pose.translate(devX + slide * devScale, devY + riseUp * devScale);
        pose.scale(devScale * scale, devScale * scale);

        // Hit boxes are recorded inside this call, so mouse input only matches what was drawn on
        // the latest frame.
        drawDevice(g, PhoneState.get(), alpha);

        pose.popMatrix();

        // launch a pending tap once the button has been released
        flushTapIfReleased();
    }

    // press launches only after release
    private void flushTapIfReleased() {
        // A pending launcher tap is handled here only when no drag is active and the phone is not
        // closing.
        if (pressApp == null || dragging || closing) return;
        long held = Util.getMillis() - pressAt;
        if (held < 120L) return; // too soon: a real finger needs a tap-time window

        // Up to 900 ms the press waits for the physical button to come up; after that it gives up
        // waiting even if pointerDown still reports it held.
        if (held < 900L && pointerDown()) return; // still physically held

        // A press released before LONG_PRESS_MS opens the app. The press fields are cleared first
        // so the next frame cannot launch it a second time.
        if (held < LONG_PRESS_MS) {
            String appId = pressApp;
            int index = pressIndex;
            pressApp = null;
            pressIndex = -1;
            openApp(appId, index);
            return;
        }

        // A press longer than LONG_PRESS_MS is just dropped, because detectLongPress has already
        // turned it into edit mode.
        pressApp = null;
        pressIndex = -1;
        dragging = false;
    }

    private boolean pointerDown() {
        Minecraft mc = minecraft;
        // When the mouse state cannot be read, this returns true (treated as held), so
        // flushTapIfReleased keeps waiting instead of launching early.
        if (mc == null || mc.mouseHandler == null) return true; 
        try {
            return mc.mouseHandler.isLeftPressed();
        } catch (Throwable ignored) {
            return true;
        }
    }

    // device shell + screen
    private void drawDevice(GuiGraphicsExtractor g, PhoneState state, float alpha) {
        // phone body and side buttons
        roundRect(g, 2, 6, DW, DH, 26, 0x77000000);             // drop shadow
        // The shell is layered back to front: the shadow offset by 2 and 6, then the rim, then the
        // chassis inset by one unit, then the side buttons and the bezel.
        roundRect(g, 0, 0, DW, DH, 24, 0xFF1A1426);             // body rim
        roundRect(g, 1, 1, DW - 2, DH - 2, 23, 0xFF2B213D);     // chassis
        // power / volume buttons
        g.fill(-1, 96, 0, 128, 0xFF3E3056);
        g.fill(-1, 140, 0, 164, 0xFF3E3056);
        g.fill(DW, 118, DW + 1, 158, 0xFF3E3056);
        // screen bezel
        roundRect(g, SCREEN_X - 3, SCREEN_Y - 3, SCREEN_W + 6, SCREEN_H + 6, 22, 0xFF06040D);

        // actual screen surface
        int sx = SCREEN_X;
        int sy = SCREEN_Y;
        int sw = SCREEN_W;
        int sh = SCREEN_H;
        // The screen is filled with a rounded base first, then drawWallpaper paints a plain
        // rectangle over it, and maskScreenCorners repaints the corners so the rounding shows
        // again.
        roundRect(g, sx, sy, sw, sh, 18, 0xFF0B0716);

        // The wallpaper is drawn before the corner mask, because the mask only paints the corner
        // areas and would be covered if drawn first.
        drawWallpaper(g, state.getWallpaper(), sx, sy, sw, sh);
        maskScreenCorners(g, sx, sy, sw, sh, 18);

        // brightness dim overlay
        int dim = Math.round((100 - state.getBrightness()) * 2.1f);
        // Example: brightness 30 gives dim = round(70 * 2.1) = 147, an overlay alpha of 147/255 =
        // 0.58, and brightness 100 gives no dim. During the open or close animation, 1 - alpha is
        // used when it is larger, so the screen fades in and out.
        if (dim > 0 || alpha < 0.99f) {
            g.fill(sx, sy, sx + sw, sy + sh, withAlpha(0x000000, Math.max(dim / 255f, 1f - alpha)));
        }

        // The status bar and island are drawn before the app page, so a page can draw over them;
        // the notification and nav bar come after the page so they stay on top.
        drawStatusBar(g, sx, sy, sw);
        drawDynamicIsland(g, sx, sy, sw);

        // An app id with no branch here, such as "id", draws no page but still shows the status
        // bar, nav bar and notifications.
        if (app == null) {
            drawHome(g, state);
        } else if ("settings".equals(app)) {
            drawSettings(g, state);
        } else if ("messages".equals(app)) {
            drawMessages(g);
        } else if ("contacts".equals(app)) {
            drawContacts(g);
        } else if ("analytics".equals(app)) {
            drawAnalytics(g);
        } else if ("phone".equals(app)) {
            drawPhoneApp(g);
        } else if ("dispatch".equals(app)) {
            drawDispatchApp(g);
        } else if ("bank".equals(app)) {
            drawBankApp(g);
        } else if ("shop".equals(app) || "pharmacy".equals(app) || "jobs".equals(app)) {
            drawServiceApp(g, app);
        }

        // The nav bar's back and home hit boxes are added last, so mouseClicked checks them before
        // any page box that overlaps them.
        drawNotification(g, state);
        drawNavBar(g);
    }

    private void drawStatusBar(GuiGraphicsExtractor g, int sx, int sy, int sw) {
        // time on the left, signal / battery icons on the right
        drawText(g, LocalTime.now().format(CLOCK), sx + 16, sy + 13, 0.82f, TEXT, true);
        drawText(g, "5G", sx + sw - 74, sy + 14, 0.56f, CYAN, true);
        // signal bars
        int barsX = sx + sw - 62;
        // Four bars step up in height: 3, 5, 7 and 9 units, all with their bottoms on sy + 20.
        for (int i = 0; i < 4; i++) {
            int h = 3 + i * 2;
            g.fill(barsX + i * 4, sy + 20 - h, barsX + i * 4 + 3, sy + 20, TEXT);
        }
        // battery
        int batX = sx + sw - 32;
        int batY = sy + 12;
        g.outline(batX, batY, 17, 8, 0xFFCBD5E1);
        g.fill(batX + 18, batY + 2, batX + 20, batY + 6, 0xFFCBD5E1);
        // The battery level is always drawn full width; it does not read any battery value.
        g.fill(batX + 2, batY + 2, batX + 14, batY + 6, GREEN);
    }

    /**
     * Dynamic Island. Shows a compact call pill when there is a call and
     * otherwise a subtle camera-notch placeholder.
     */
    private void drawDynamicIsland(GuiGraphicsExtractor g, int sx, int sy, int sw) {
        // Chooses the island form from the HUD call state string: a wide pill with answer and
        // decline buttons for an incoming call, a small clickable pill during an active or
        // outgoing call, and a plain notch otherwise.
        RealityHudData hud = RealityHudData.get();
        String call = hud.getCallState();
        int pillY = sy + 8;

        if ("RINGING_IN".equals(call)) {
            int pillW = sw - 32;
            int pillX = sx + 16;
            roundRect(g, pillX, pillY - 1, pillW, 26, 12, 0xF0080512);
            g.outline(pillX, pillY - 1, pillW, 26, ACCENT);
            drawText(g, "CALL: " + clip(hud.getCallPeerName(), 12), pillX + 8, pillY + 8, 0.65f, TEXT, true);
            // Accept
            roundRect(g, pillX + pillW - 54, pillY + 3, 24, 18, 6, 0xFF10B981);
            drawText(g, "OK", pillX + pillW - 48, pillY + 8, 0.62f, TEXT, true);
            // The answer and decline boxes use "cmd:answer" and "cmd:hangup", which handleAction
            // sends to the server without closing the phone.
            hits.add(new Hit(pillX + pillW - 54, pillY + 3, 24, 18, "cmd:answer"));
            // Decline
            roundRect(g, pillX + pillW - 27, pillY + 3, 22, 18, 6, RED);
            drawText(g, "X", pillX + pillW - 19, pillY + 8, 0.65f, TEXT, true);
            hits.add(new Hit(pillX + pillW - 27, pillY + 3, 22, 18, "cmd:hangup"));
        } else if ("ACTIVE".equals(call) || "RINGING_OUT".equals(call)) {
            int pillW = 88;
            int pillX = sx + sw / 2 - pillW / 2;
            roundRect(g, pillX, pillY, pillW, 15, 7, 0xF0080512);
            fillCircle(g, pillX + 9, pillY + 7, 3, "ACTIVE".equals(call) ? GREEN : GOLD);
            drawText(g, clip(hud.getCallPeerName(), 11), pillX + 16, pillY + 4, 0.58f, TEXT, false);
            // Tapping the small pill opens the phone app, where the full call card and hang-up
            // button are shown.
            hits.add(new Hit(pillX, pillY, pillW, 15, "app:phone"));
        } else {
            // Subtle camera notch placeholder
            int notchW = 54;
            int notchX = sx + sw / 2 - notchW / 2;
            roundRect(g, notchX, pillY, notchW, 13, 6, 0xFF040309);
            // Front Camera aperture
            fillCircle(g, sx + sw / 2 + 18, pillY + 6, 2, 0xFF281C40);
        }
    }

    private void drawNavBar(GuiGraphicsExtractor g) {
        // The nav buttons sit at design y 414, inside the lower part of the screen above the
        // orange bar drawn at y 449.
        int centerY = 414;

        // back button
        int backX = 28;
        fillCircle(g, backX, centerY, 13, CARD_BG);
        ringCircle(g, backX, centerY, 13, 11, CARD_BORDER);
        // Draw a crisp 3-pixel left arrow chevron
        g.fill(backX - 4, centerY, backX + 4, centerY + 1, TEXT); // arrow core line
        g.fill(backX - 3, centerY - 1, backX - 1, centerY + 2, TEXT); // arrow wing top
        g.fill(backX - 1, centerY - 3, backX + 1, centerY - 1, TEXT); // arrow tip top
        g.fill(backX - 1, centerY + 2, backX + 1, centerY + 4, TEXT); // arrow tip bottom
        // The back and home hit boxes are the 26 by 26 squares around the circles of radius 13.
        hits.add(new Hit(backX - 13, centerY - 13, 26, 26, "back"));

        // home button
        int homeX = 110;
        fillCircle(g, homeX, centerY, 13, CARD_BG);
        ringCircle(g, homeX, centerY, 13, 11, CARD_BORDER);
        // Draw a solid white home square
        roundRect(g, homeX - 4, centerY - 4, 8, 8, 2, TEXT);
        hits.add(new Hit(homeX - 13, centerY - 13, 26, 26, "home"));
        // Decorative bar near the bottom edge of the screen; it has no hit box.
        roundRect(g, 76, 449, 68, 3, 2, 0xCCFF9E5E);
    }

    private void drawNotification(GuiGraphicsExtractor g, PhoneState state) {
        // Both the global notification switch and the message-alert switch must be on for any
        // toast to show.
        if (!state.isNotifications() || !state.isNotifyMessages()) return;
        RealityHudData hud = RealityHudData.get();
        String text = hud.getActiveToastText();
        float alpha = hud.getToastAlpha();
        // Empty text, or a toast that has nearly faded (alpha 0.05 or lower), draws nothing.
        if (text.isEmpty() || alpha <= 0.05f) return;
        // No toast is shown unless the call state is exactly "IDLE".
        if (!"IDLE".equals(hud.getCallState())) return; // the HUD pill already covers calls
        // The toast text is passed through sanitizeUiText before drawing, then clipped to 38
        // characters.
        String safeText = RealityHudData.sanitizeUiText(text);
        int x = 14;
        int y = 32;
        roundRect(g, x, y, CONTENT_W - 4, 32, 9, withAlpha(0xE6130C24, alpha));
        fillCircle(g, x + 13, y + 16, 4, withAlpha(ACCENT, alpha));
        drawText(g, "VICE OS", x + 22, y + 6, 0.62f, withAlpha(GOLD, alpha), false);
        drawText(g, clip(safeText, 38), x + 22, y + 16, 0.68f, withAlpha(TEXT, alpha), false);
    }

    // home screen
    private void drawHome(GuiGraphicsExtractor g, PhoneState state) {
        RealityHudData hud = RealityHudData.get();
        // A blank citizen name falls back to "Citizen" so the greeting line is never empty.
        String name = hud.getCitizenName().isBlank() ? "Citizen" : hud.getCitizenName();
        LocalDate date = LocalDate.now();
        // Enum names are re-cased by hand with Locale.ROOT: MONDAY and JANUARY become "Monday,
        // January 5", independent of the player's language.
        String dateStr = date.getDayOfWeek().name().charAt(0) + date.getDayOfWeek().name().substring(1).toLowerCase(Locale.ROOT)
                + ", " + date.getMonth().name().charAt(0) + date.getMonth().name().substring(1).toLowerCase(Locale.ROOT)
                + " " + date.getDayOfMonth();

        drawText(g, dateStr + "  •  " + hud.getDistrictName(), 13, 50, 0.62f, GOLD, false);
        drawText(g, "Vice OS  |  " + name, 13, 61, 0.88f, TEXT, true);

        // app grid: 4 columns, rounded squares with tinted icons
        List<String> apps = state.getApps();
        // The grid has 4 columns of 49 units (196 / 4), with a 36-unit icon centred in each cell
        // at a 6-unit offset. The column is i % 4, the row i / 4, and rows are 54 units apart from
        // y 88, so index 5 lands at column 1, row 1, icon at x 67 and y 142.
        int cols = 4;
        int cellW = CONTENT_W / cols;
        int iconSize = 36;
        int startY = 88;
        int rowH = 54;
        for (int i = 0; i < apps.size(); i++) {
            String appId = apps.get(i);
            int col = i % cols;
            int row = i / cols;
            int cellX = CONTENT_X + col * cellW;
            int iconX = cellX + (cellW - iconSize) / 2;
            int iconY = startY + row * rowH;

            // press feedback: icon lifts while being held
            boolean held = appId.equals(pressApp) && !dragging && !editing;
            // The dragged icon is left out of its cell and drawn at the pointer at the end of
            // drawHome instead; its hit box is still added below.
            boolean beingDragged = dragging && appId.equals(pressApp);
            // A held icon is drawn one unit higher and its label turns the accent colour, as press
            // feedback.
            if (!beingDragged) {
                drawAppIcon(g, appId, iconX, iconY - (held ? 1 : 0), iconSize);
                // unread message badge
                if ("messages".equals(appId) && hud.getUnreadSmsCount() > 0) {
                    int bx = iconX + iconSize - 3;
                    int by = iconY + 3;
                    fillCircle(g, bx, by, 6, RED);
                    // The badge shows at most 9, so 14 unread messages still display "9".
                    String count = String.valueOf(Math.min(9, hud.getUnreadSmsCount()));
                    drawText(g, count, bx - 2, by - 3, 0.62f, TEXT, true);
                }
                String label = appLabel(appId);
                int labelW = Math.round(font.width(label) * 0.62f);
                drawText(g, label, cellX + (cellW - labelW) / 2, iconY + iconSize + 4, 0.62f,
                        held ? ACCENT : TEXT, true);
            }
            // The box reaches 4 units past the icon on each side and 18 below it to cover the
            // label. The action carries the grid index as a third part, which mouseClicked needs
            // in order to start a drag.
            hits.add(new Hit(iconX - 4, iconY - 4, iconSize + 8, iconSize + 18, "app:" + appId + ":" + i));

            // In edit mode the pressed icon gets an outline and every icon gets a red corner
            // badge. The badge has no hit box of its own, so tapping it acts like tapping the
            // icon.
            if (editing) {
                if (appId.equals(pressApp)) {
                    g.outline(iconX - 2, iconY - 2, iconSize + 4, iconSize + 4, ACCENT);
                }
                // Edit mode delete badge
                g.fill(iconX + iconSize - 7, iconY - 1, iconX + iconSize + 1, iconY + 7, RED);
            }
        }

        // Edit mode replaces the card widget and dock with the Done button and a hint, so those
        // widgets have no hit boxes while editing.
        if (editing) {
            int doneY = 382;
            roundRect(g, 76, doneY, 68, 16, 8, 0xCC1E1236);
            drawText(g, "Done", 110 - Math.round(font.width("Done") * 0.7f) / 2, doneY + 4, 0.7f, ACCENT, true);
            hits.add(new Hit(76, doneY, 68, 16, "done"));
            drawText(g, "Drag an icon to rearrange", CONTENT_X, 366, 0.6f, TEXT_DIM, false);
        } else {
            // Vice card widget
            int widgetY = 256;
            int widgetH = 50;
            roundRect(g, CONTENT_X, widgetY, CONTENT_W, widgetH, 10, CARD_BG);
            HudStyle.outlineRoundedRect(g, CONTENT_X, widgetY, CONTENT_W, widgetH, 10, CARD_BORDER);

            drawText(g, "VICE LINE  •  HOLD ICON TO EDIT", CONTENT_X + 10, widgetY + 7, 0.54f, GOLD, false);
            drawText(g, hud.getPhoneNumber(), CONTENT_X + 10, widgetY + 17, 0.92f, CYAN, true);
            drawText(g, "Cash " + hud.getCashText() + "  •  Bank " + hud.getBankText(),
                    CONTENT_X + 10, widgetY + 34, 0.6f, TEXT_DIM, false);

            if (hud.isAdminOp()) {
                // The Admin button is shown only when the HUD reports operator status; it sends
                // "admin" through the "cmd:" path, which closes the phone.
                drawActionBtn(g, CONTENT_X + 132, widgetY + 13, 56, 18, RED, "Admin", "cmd:admin");
            }

            // Bottom dock with rounded surface
            int dockY = 314;
            int dockH = 44;
            roundRect(g, CONTENT_X, dockY, CONTENT_W, dockH, 13, 0x881A1030);
            HudStyle.outlineRoundedRect(g, CONTENT_X, dockY, CONTENT_W, dockH, 13, 0x44FFFFFF);

            // The dock is a fixed list of four apps, independent of the launcher order kept in
            // PhoneState.
            String[] dock = {"phone", "messages", "contacts", "bank"};
            int dockCellW = CONTENT_W / 4; // 49
            int dockIconSize = 30;
            for (int i = 0; i < dock.length; i++) {
                String id = dock[i];
                int cx = CONTENT_X + i * dockCellW + (dockCellW - dockIconSize) / 2;
                int cy = dockY + 7;
                drawAppIcon(g, id, cx, cy, dockIconSize);
                if ("messages".equals(id) && hud.getUnreadSmsCount() > 0) {
                    fillCircle(g, cx + dockIconSize - 2, cy + 2, 5, RED);
                    String c = String.valueOf(Math.min(9, hud.getUnreadSmsCount()));
                    drawText(g, c, cx + dockIconSize - 4, cy - 1, 0.56f, TEXT, true);
                }
                // Dock actions have only two parts ("app:id"), so mouseClicked skips its drag
                // branch for them and handleAction opens the app with index 0.
                hits.add(new Hit(cx - 3, cy - 3, dockIconSize + 6, dockIconSize + 6, "app:" + id));
            }
        }

        // dragged icon follows finger
        if (dragging && pressApp != null) {
            // The dragged icon is 12% larger (36 becomes 40) and centred on dragX and dragY; it is
            // drawn last so it covers everything else on the home screen.
            int size = Math.round(iconSize * 1.12f);
            drawAppIcon(g, pressApp, Math.round(dragX) - size / 2, Math.round(dragY) - size / 2, size);
        }
    }

    private String appLabel(String appId) {
        // Ids not in DEFAULT_APPS are shown as the raw id, so a custom app still gets a visible
        // label.
        int idx = PhoneState.DEFAULT_APPS.indexOf(appId);
        return idx >= 0 ? APP_LABELS[idx] : appId;
    }

    // pages

    private void drawAppHeader(GuiGraphicsExtractor g, String title) {
        // Every app page shares this title row and the divider line at y 68, which is why page
        // content starts around y 74.
        drawText(g, title, CONTENT_X + 1, 52, 1.0f, TEXT, true);
        g.fill(CONTENT_X, 68, CONTENT_X + CONTENT_W, 69, 0x55FF4D8D);
    }

    private void drawPhoneApp(GuiGraphicsExtractor g) {
        RealityHudData hud = RealityHudData.get();
        String call = hud.getCallState();

        // Any call state other than "IDLE" replaces the dial pad with the call card, so dialing is
        // not possible during a call.
        if (!"IDLE".equals(call)) {
            drawAppHeader(g, "Active Call");
            // caller info card
            roundRect(g, CONTENT_X, 78, CONTENT_W, 118, 12, CARD_BG);
            fillCircle(g, CONTENT_X + CONTENT_W / 2, 112, 20,
                    "ACTIVE".equals(call) ? 0x442BFFB5 : CARD_BORDER);
            drawText(g, clip(hud.getCallPeerName(), 18), CONTENT_X + 16, 140, 0.95f, TEXT, true);
            drawText(g, hud.getCallPeerNumber(), CONTENT_X + 16, 155, 0.72f, CYAN, false);
            String stateLabel = switch (call) {
                case "RINGING_IN" -> "Incoming Call...";
                case "RINGING_OUT" -> "Ringing...";
                default -> {
                    // Connected time comes from the wall clock minus the time of the last
                    // call-state change, floored at zero: 125 seconds shows "Connected  02:05".
                    long s = Math.max(0L, (System.currentTimeMillis() - hud.getCallStateChangedMs()) / 1000L);
                    yield String.format(Locale.ROOT, "Connected  %02d:%02d", s / 60L, s % 60L);
                }
            };
            drawText(g, stateLabel, CONTENT_X + 16, 172, 0.72f, GOLD, false);

            // Incoming calls show Accept and Decline; active and outgoing calls show Hang Up, and
            // only active calls also show the speech box.
            if ("RINGING_IN".equals(call)) {
                drawActionBtn(g, CONTENT_X, 210, 94, 30, 0xFF10B981, "Accept", "cmd:answer");
                drawActionBtn(g, CONTENT_X + 102, 210, 94, 30, RED, "Decline", "cmd:hangup");
            } else {
                // Roleplay Dialogue Typing box
                if ("ACTIVE".equals(call)) {
                    drawInputBox(g, CONTENT_X, 208, CONTENT_W, 24, "Say on call...", callSpeechDraft, "callSpeech");
                    drawActionBtn(g, CONTENT_X, 238, CONTENT_W, 26, 0xFF2563EB, "Send Voice Chat", "send:callspeech");
                }
                drawActionBtn(g, CONTENT_X, 272, CONTENT_W, 30, RED, "Hang Up", "cmd:hangup");
            }
            return;
        }

        drawAppHeader(g, "Phone  •  " + hud.getPhoneNumber());

        // Dial number rendering box
        roundRect(g, CONTENT_X, 74, CONTENT_W, 30, 8, CARD_BG);
        g.outline(CONTENT_X, 74, CONTENT_W, 30, CARD_BORDER);
        // An empty buffer shows a smaller, dimmed prompt; a typed number is drawn larger, at scale
        // 1.05.
        drawText(g, dialBuffer.isEmpty() ? "Enter 305-XXXX or tap log" : dialBuffer, CONTENT_X + 10, 84,
                dialBuffer.isEmpty() ? 0.68f : 1.05f, dialBuffer.isEmpty() ? TEXT_DIM : TEXT, true);
        // The backspace box appears only when there is something to delete.
        if (!dialBuffer.isEmpty()) {
            drawText(g, "<-", CONTENT_X + CONTENT_W - 22, 84, 0.85f, GOLD, true);
            hits.add(new Hit(CONTENT_X + CONTENT_W - 28, 74, 28, 30, "dial:back"));
        }

        // Dial pad interactive numeric keys
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        // Three 61-unit keys with 6-unit gaps span 195 of the 196 content units. Rows are 31 units
        // apart from y 110, so the Call and SMS buttons start at 110 + 4 * 31 + 4 = 238.
        int btnW = 61;
        int btnH = 26;
        int startX = CONTENT_X;
        int startY = 110;
        for (int i = 0; i < keys.length; i++) {
            int col = i % 3;
            int row = i / 3;
            int cx = startX + col * (btnW + 6);
            int cy = startY + row * (btnH + 5);
            roundRect(g, cx, cy, btnW, btnH, 7, 0x661E1436);
            int textW = Math.round(font.width(keys[i]) * 0.85f);
            drawText(g, keys[i], cx + (btnW - textW) / 2, cy + 8, 0.85f, TEXT, true);
            hits.add(new Hit(cx, cy, btnW, btnH, "dial:" + keys[i]));
        }

        int btnActionsY = startY + 4 * (btnH + 5) + 4;
        drawActionBtn(g, CONTENT_X, btnActionsY, 95, 26, 0xFF10B981, "Call", "dial:call");
        drawActionBtn(g, CONTENT_X + 101, btnActionsY, 95, 26, 0xFF7C3AED, "SMS", "dial:sms");

        // Call Logs list
        int logY = btnActionsY + 34;
        drawText(g, "RECENT CALLS", CONTENT_X + 2, logY, 0.58f, GOLD, false);
        logY += 10;
        List<RealityHudData.CallLogEntry> logs = hud.getCallLog();
        if (logs.isEmpty()) {
            drawText(g, "No recent calls", CONTENT_X + 2, logY + 4, 0.64f, TEXT_DIM, false);
        } else {
            // At most the first three log entries are listed, each on a 27-unit pitch.
            for (int i = 0; i < Math.min(3, logs.size()); i++) {
                RealityHudData.CallLogEntry log = logs.get(i);
                roundRect(g, CONTENT_X, logY, CONTENT_W, 24, 6, 0x55130C24);
                // "MISSED" entries are red, "IN" entries green, and every other direction cyan.
                int dirColor = "MISSED".equals(log.direction()) ? RED : ("IN".equals(log.direction()) ? GREEN : CYAN);
                drawText(g, log.direction(), CONTENT_X + 6, logY + 8, 0.56f, dirColor, false);
                drawText(g, clip(log.peerName() + " (" + log.peerNumber() + ")", 24), CONTENT_X + 38, logY + 8, 0.64f, TEXT, false);
                // Tapping a log row calls that number through "cmd:call", which keeps the phone
                // open.
                hits.add(new Hit(CONTENT_X, logY, CONTENT_W, 24, "cmd:call " + log.peerNumber()));
                logY += 27;
            }
        }
    }

    private void drawMessages(GuiGraphicsExtractor g) {
        RealityHudData hud = RealityHudData.get();
        List<RealityHudData.SmsEntry> inbox = hud.getSmsInbox();

        // Messages has three modes, checked in this order: the compose form, an open thread, then
        // the inbox list.
        if (composingNewSms) {
            drawAppHeader(g, "New SMS");
            drawText(g, "RECIPIENT", CONTENT_X + 2, 76, 0.58f, GOLD, false);
            drawInputBox(g, CONTENT_X, 88, CONTENT_W, 24, "Phone (305-XXXX) or Player Name", smsTargetDraft, "smsTarget");

            drawText(g, "MESSAGE", CONTENT_X + 2, 120, 0.58f, GOLD, false);
            drawInputBox(g, CONTENT_X, 132, CONTENT_W, 26, "Type your message...", smsDraft, "smsBody");

            drawActionBtn(g, CONTENT_X, 168, 95, 26, ACCENT, "Send SMS", "send:newsms");
            drawActionBtn(g, CONTENT_X + 101, 168, 95, 26, 0x552D1E46, "Cancel", "sms:back");
            return;
        }

        // An open thread is drawn from the local inbox each frame, filtered by activeSmsPeer.
        if (!activeSmsPeer.isEmpty()) {
            drawAppHeader(g, "SMS  •  " + clip(activeSmsPeer, 14));
            // The thread is marked read locally on every frame while it is open.
            hud.markSmsReadLocal();

            // Filter thread
            List<RealityHudData.SmsEntry> thread = new ArrayList<>();
            for (RealityHudData.SmsEntry e : inbox) {
                // A message belongs to the thread if either number equals the peer (ignoring case)
                // or the sender name contains the peer text (ignoring case), so opening by a
                // player name also picks up that player's messages.
                if (e.fromNumber().equalsIgnoreCase(activeSmsPeer) || e.toNumber().equalsIgnoreCase(activeSmsPeer)
                        || e.fromName().toLowerCase(Locale.ROOT).contains(activeSmsPeer.toLowerCase(Locale.ROOT))) {
                    thread.add(e);
                }
            }

            int msgY = 76;
            // Only the last six matching messages are shown, on a 38-unit pitch from y 76, which
            // stays above the input box at y 326.
            for (int i = Math.max(0, thread.size() - 6); i < thread.size(); i++) {
                RealityHudData.SmsEntry entry = thread.get(i);
                // A message counts as the player's own if it came from the player's number or its
                // sender name starts with "You ->"; own messages are shifted 20 units right and
                // tinted differently.
                boolean isMine = entry.fromNumber().equals(hud.getPhoneNumber()) || entry.fromName().startsWith("You ->");
                int bubbleX = CONTENT_X + (isMine ? 20 : 0);
                roundRect(g, bubbleX, msgY, 176, 34, 8, isMine ? 0x883B1D66 : 0x8816233B);
                drawText(g, clip(entry.fromName(), 22), bubbleX + 6, msgY + 5, 0.58f, isMine ? GOLD : CYAN, false);
                drawText(g, clip(entry.body(), 28), bubbleX + 6, msgY + 16, 0.66f, TEXT, false);
                msgY += 38;
            }

            drawInputBox(g, CONTENT_X, 326, CONTENT_W, 24, "Type SMS message...", smsDraft, "smsBody");
            drawActionBtn(g, CONTENT_X, 356, 95, 26, ACCENT, "Send SMS", "send:sms");
            drawActionBtn(g, CONTENT_X + 101, 356, 95, 26, 0x552D1E46, "Inbox", "sms:back");
            return;
        }

        // Inbox list (Grouped by Contact/Peer thread)
        drawAppHeader(g, "Messages");
        drawActionBtn(g, CONTENT_X, 74, CONTENT_W, 22, 0xFF7C3AED, "+ Compose New SMS", "sms:new");

        if (inbox.isEmpty()) {
            drawText(g, "No SMS messages yet.", CONTENT_X + 4, 110, 0.76f, TEXT_DIM, false);
            drawText(g, "Tap '+ Compose New SMS' above!", CONTENT_X + 4, 126, 0.64f, CYAN, false);
            return;
        }

        // Groups the inbox into one row per peer; the LinkedHashMap keeps the order in which peers
        // are first seen during the scan.
        Map<String, RealityHudData.SmsEntry> latestThreads = new LinkedHashMap<>();
        // Scanning from the last index down and using putIfAbsent keeps, for each peer, the entry
        // with the highest index. The peer is the recipient when the player sent the message and
        // the sender otherwise.
        for (int i = inbox.size() - 1; i >= 0; i--) {
            RealityHudData.SmsEntry e = inbox.get(i);
            String peer = e.fromNumber().equals(hud.getPhoneNumber()) ? e.toNumber() : e.fromNumber();
            latestThreads.putIfAbsent(peer, e);
        }

        int y = 104;
        int printed = 0;
        for (Map.Entry<String, RealityHudData.SmsEntry> t : latestThreads.entrySet()) {
            // At most seven threads are listed, so the last row ends at 104 + 6 * 38 + 34 = 366.
            if (printed >= 7) break;
            String peer = t.getKey();
            RealityHudData.SmsEntry lastMsg = t.getValue();
            roundRect(g, CONTENT_X, y, CONTENT_W, 34, 8, CARD_BG);
            if (!lastMsg.read()) {
                fillCircle(g, CONTENT_X + 8, y + 17, 3, ACCENT);
            }
            drawText(g, clip(lastMsg.fromName() + " (" + peer + ")", 24), CONTENT_X + 16, y + 6, 0.66f, CYAN, false);
            drawText(g, clip(lastMsg.body(), 28), CONTENT_X + 16, y + 18, 0.64f, TEXT, false);
            // Thread rows open by peer number, and handleAction also sends "sms readall" to the
            // server.
            hits.add(new Hit(CONTENT_X, y, CONTENT_W, 34, "sms:open:" + peer));
            y += 38;
            printed++;
        }
    }

    private void drawContacts(GuiGraphicsExtractor g) {
        RealityHudData hud = RealityHudData.get();
        drawAppHeader(g, "Contacts  •  " + hud.getContacts().size());

        // The add-contact form replaces the list but keeps the header with the contact count.
        if (addingContact) {
            drawText(g, "NEW CONTACT", CONTENT_X + 2, 78, 0.64f, GOLD, false);
            drawInputBox(g, CONTENT_X, 92, CONTENT_W, 24, "Number (e.g. 305-1234) or Player", contactNumDraft, "contactNum");
            drawInputBox(g, CONTENT_X, 124, CONTENT_W, 24, "Nickname / Alias", contactNameDraft, "contactName");

            drawActionBtn(g, CONTENT_X, 158, 95, 26, 0xFF10B981, "Save", "contact:save");
            drawActionBtn(g, CONTENT_X + 101, 158, 95, 26, 0x552D1E46, "Cancel", "contact:cancel");
            return;
        }

        drawActionBtn(g, CONTENT_X, 74, CONTENT_W, 22, 0xFF7C3AED, "+ Add Contact", "contact:add");

        List<RealityHudData.ContactEntry> contacts = hud.getContacts();
        if (contacts.isEmpty()) {
            drawText(g, "No contacts saved.", CONTENT_X + 4, 110, 0.74f, TEXT_DIM, false);
            drawText(g, "Add a friend's 305-XXXX line!", CONTENT_X + 4, 124, 0.64f, CYAN, false);
            return;
        }

        int y = 104;
        // Only the first seven contacts fit; any beyond that are not drawn and have no hit boxes.
        for (int i = 0; i < Math.min(7, contacts.size()); i++) {
            RealityHudData.ContactEntry c = contacts.get(i);
            roundRect(g, CONTENT_X, y, CONTENT_W, 34, 8, CARD_BG);
            drawText(g, clip(c.name(), 16), CONTENT_X + 8, y + 6, 0.74f, TEXT, true);
            drawText(g, c.number(), CONTENT_X + 8, y + 19, 0.62f, CYAN, false);

            // Actions
            drawActionBtn(g, CONTENT_X + 108, y + 6, 26, 22, 0xFF10B981, "Call", "cmd:call " + c.number());
            drawActionBtn(g, CONTENT_X + 138, y + 6, 26, 22, 0xFF2563EB, "SMS", "sms:open:" + c.number());
            // Call, SMS and remove each get their own hit box. They are added after the row card,
            // so they are checked first; call and remove use "cmd:" forms that keep the phone
            // open.
            drawActionBtn(g, CONTENT_X + 168, y + 6, 22, 22, RED, "X", "cmd:contacts remove " + c.number());

            y += 38;
        }
    }

    private void drawAnalytics(GuiGraphicsExtractor g) {
        drawAppHeader(g, "Citizen Analytics");
        RealityHudData hud = RealityHudData.get();

        long earn = hud.getTotalEarned();
        long spent = hud.getTotalSpent();
        // The earned share of the total: earned 300 and spent 100 give 0.75. Using max(1, sum)
        // means both zero gives 0 and an all-red bar instead of a division by zero.
        float splitRatio = (float) earn / Math.max(1L, earn + spent);

        // Economic bar
        roundRect(g, CONTENT_X, 74, CONTENT_W, 54, 10, CARD_BG);
        drawText(g, "ECONOMY FLOW", CONTENT_X + 10, 81, 0.58f, GOLD, false);
        drawText(g, "Earned $" + earn + "   |   Spent $" + spent, CONTENT_X + 10, 93, 0.66f, TEXT, true);

        // Draw split progress bar
        g.fill(CONTENT_X + 10, 110, CONTENT_X + CONTENT_W - 10, 117, RED); // Background spent
        // The red track is drawn first and the green part over it, 176 units wide at most: 0.75
        // gives round(176 * 0.75) = 132.
        g.fill(CONTENT_X + 10, 110, CONTENT_X + 10 + Math.round((CONTENT_W - 20) * splitRatio), 117, GREEN); // Foreground earned

        // survival index: average of health, hunger and thirst
        int survival = Math.round((hud.getDisplayHealth() + hud.getDisplayHunger() + hud.getDisplayThirst()) / 3f);

        // Each row is a label and value pair; values are right-aligned by measuring their scaled
        // font width.
        String[][] stats = {
                {"Playtime", formatDuration(hud.getPlaytimeSeconds())},
                {"Distance Traveled", hud.getDistanceTraveled() + " m"},
                {"Calls / SMS Sent", hud.getCallsMade() + " calls  /  " + hud.getSmsSent() + " SMS"},
                {"Paychecks Collected", String.valueOf(hud.getJobsCompleted())},
                {"Survival Index", survival + "%"},
                {"Crimes / Arrests", hud.getCrimesCommitted() + " crimes  /  " + hud.getArrestsMade() + " busts"},
        };
        int y = 136;
        for (String[] s : stats) {
            roundRect(g, CONTENT_X, y, CONTENT_W, 28, 7, CARD_BG);
            drawText(g, s[0], CONTENT_X + 10, y + 9, 0.66f, TEXT_DIM, false);
            // font.width is in unscaled pixels, so it is multiplied by the 0.72 draw scale to
            // right-align the value 10 units from the card edge.
            int vw = Math.round(font.width(s[1]) * 0.72f);
            drawText(g, s[1], CONTENT_X + CONTENT_W - 10 - vw, y + 9, 0.72f, CYAN, true);
            y += 32;
        }

        // "cmd:stats" is not one of the keep-open commands, so this button also closes the phone.
        drawActionBtn(g, CONTENT_X, 336, CONTENT_W, 24, 0xFF7C3AED, "Print Full Report in Chat", "cmd:stats");
    }

    private void drawBankApp(GuiGraphicsExtractor g) {
        drawAppHeader(g, "Maze Bank");
        RealityHudData hud = RealityHudData.get();

        // Balances Layout
        roundRect(g, CONTENT_X, 74, CONTENT_W, 56, 10, CARD_BG);
        drawText(g, "CASH", CONTENT_X + 10, 82, 0.56f, TEXT_DIM, false);
        drawText(g, hud.getCashText(), CONTENT_X + 10, 92, 0.9f, GREEN, true);

        drawText(g, "BANK", CONTENT_X + 104, 82, 0.56f, TEXT_DIM, false);
        drawText(g, hud.getBankText(), CONTENT_X + 104, 92, 0.9f, CYAN, true);

        // Quick Actions Layout
        drawActionBtn(g, CONTENT_X, 138, 95, 24, 0xFF059669, "Deposit $500", "cmdstay:bank deposit 500");
        // "cmdstay:" buttons send the command and set serviceNote, but keep the phone open on this
        // page.
        drawActionBtn(g, CONTENT_X + 101, 138, 95, 24, 0xFF0284C7, "Withdraw $500", "cmdstay:bank withdraw 500");

        drawActionBtn(g, CONTENT_X, 168, 95, 24, 0xFF10B981, "Deposit All", "cmdstay:bank deposit all");
        drawActionBtn(g, CONTENT_X + 101, 168, 95, 24, 0xFF2563EB, "Withdraw All", "cmdstay:bank withdraw all");

        // Wire transfer section
        drawText(g, "WIRE TRANSFER", CONTENT_X + 2, 204, 0.6f, GOLD, false);
        // Both wire fields are free text; handleAction only checks that they are not blank and
        // trims them before sending "bank transfer".
        drawInputBox(g, CONTENT_X, 216, CONTENT_W, 24, "Recipient 305-XXXX or Name", wireTargetDraft, "wireTarget");
        drawInputBox(g, CONTENT_X, 246, CONTENT_W, 24, "Amount ($)", wireAmountDraft, "wireAmount");

        drawActionBtn(g, CONTENT_X, 278, CONTENT_W, 26, ACCENT, "Send Wire Transfer", "send:wire");
        drawActionBtn(g, CONTENT_X, 312, CONTENT_W, 24, 0x552D1E46, "Open ATM Menu", "cmd:bank");
    }

    private void drawDispatchApp(GuiGraphicsExtractor g) {
        drawAppHeader(g, "911 Emergency");
        RealityHudData hud = RealityHudData.get();

        roundRect(g, CONTENT_X, 74, CONTENT_W, 44, 10, CARD_BG);
        drawText(g, "YOUR LOCATION", CONTENT_X + 10, 82, 0.58f, GOLD, false);
        drawText(g, hud.getDistrictName() + " (" + hud.getCoordX() + ", " + hud.getCoordZ() + ")", CONTENT_X + 10, 96, 0.72f, TEXT, true);

        drawActionBtn(g, CONTENT_X, 130, CONTENT_W, 34, 0xFF1D4ED8, "Call Vice PD (Police)", "cmd:911 POLICE Backup needed");
        // Each 911 button sends a "cmd:911" command with a fixed service word and message, then
        // closes the phone, because "911" is not in the keep-open list.
        drawActionBtn(g, CONTENT_X, 172, CONTENT_W, 34, RED, "Call EMS (Paramedic)", "cmd:911 EMS Medical aid needed");
        drawActionBtn(g, CONTENT_X, 214, CONTENT_W, 34, 0xFFD97706, "Call Vice Cab (Taxi)", "cmd:911 TAXI Pickup requested");
        drawActionBtn(g, CONTENT_X, 256, CONTENT_W, 34, 0xFF0F766E, "Call Mechanic", "cmd:911 MECHANIC Repair needed");
    }

    private void drawServiceApp(GuiGraphicsExtractor g, String serviceId) {
        drawAppHeader(g, appLabel(serviceId));
        RealityHudData hud = RealityHudData.get();

        // One method serves three apps: shop and pharmacy list purchases sent as "phone buy", and
        // any other id gets the job list.
        if ("shop".equals(serviceId)) {
            drawText(g, "CASH: " + hud.getCashText() + "  •  TAP TO BUY", CONTENT_X + 2, 74, 0.58f, GOLD, false);
            String[][] items = {
                    {"Free City Water", "$0", "water_free"},
                    {"Chilled Water", "$15", "water"},
                    {"Fresh Orange Juice", "$25", "juice"},
                    {"Espresso Coffee", "$30", "coffee"},
                    {"Club Sandwich", "$35", "sandwich"},
                    {"Reality Burger", "$50", "burger"},
                    {"Pepperoni Pizza", "$65", "pizza"},
            };
            int y = 86;
            for (String[] item : items) {
                roundRect(g, CONTENT_X, y, CONTENT_W, 26, 8, CARD_BG);
                drawText(g, item[0], CONTENT_X + 10, y + 9, 0.7f, TEXT, false);
                int pw = Math.round(font.width(item[1]) * 0.72f);
                drawText(g, item[1], CONTENT_X + CONTENT_W - 10 - pw, y + 9, 0.72f, GREEN, true);
                // The last column of each item row is the item key sent to the server; the first
                // two are only for display.
                hits.add(new Hit(CONTENT_X, y, CONTENT_W, 26, "cmdstay:phone buy " + item[2]));
                y += 30;
            }
            // The note is drawn just under the last row, so it follows the list length.
            if (serviceNote != null) drawText(g, serviceNote, CONTENT_X + 2, y + 4, 0.62f, CYAN, false);
            return;
        }

        if ("pharmacy".equals(serviceId)) {
            drawText(g, "PILLBOX PHARMACY  •  " + hud.getCashText(), CONTENT_X + 2, 74, 0.58f, ACCENT, false);
            String[][] items = {
                    {"Medical Bandage", "Stops bleeding +4 HP", "$40", "bandage"},
                    {"Painkillers", "+6 HP & +35% Energy", "$75", "painkillers"},
                    {"First Aid Kit", "+12 HP & Regen", "$150", "medkit"},
            };
            int y = 88;
            for (String[] item : items) {
                roundRect(g, CONTENT_X, y, CONTENT_W, 42, 10, CARD_BG);
                drawText(g, item[0], CONTENT_X + 10, y + 8, 0.76f, TEXT, true);
                drawText(g, item[1], CONTENT_X + 10, y + 22, 0.6f, TEXT_DIM, false);
                int pw = Math.round(font.width(item[2]) * 0.78f);
                drawText(g, item[2], CONTENT_X + CONTENT_W - 10 - pw, y + 14, 0.78f, GREEN, true);
                hits.add(new Hit(CONTENT_X, y, CONTENT_W, 42, "cmdstay:phone buy " + item[3]));
                y += 48;
            }
            if (serviceNote != null) drawText(g, serviceNote, CONTENT_X + 2, y + 6, 0.62f, CYAN, false);
            return;
        }

        // Job listings
        drawText(g, "CURRENT: " + hud.getJobName() + "  •  TAP TO SWITCH", CONTENT_X + 2, 74, 0.56f, CYAN, false);
        String[][] jobs = {
                {"Citizen", "$100 / pay", "CITIZEN"},
                {"Delivery Driver", "$200 / pay", "DELIVERY"},
                {"Taxi Driver", "$250 / pay", "TAXI"},
                {"Mechanic", "$300 / pay", "MECHANIC"},
                {"Paramedic (EMS)", "$350 / pay", "MEDIC"},
                {"Police Officer", "$400 / pay", "POLICE"},
        };
        int y = 86;
        for (String[] job : jobs) {
            // A job counts as current when the HUD job name contains the job key, ignoring case.
            boolean active = hud.getJobName().toLowerCase(Locale.ROOT).contains(job[2].toLowerCase(Locale.ROOT));
            roundRect(g, CONTENT_X, y, CONTENT_W, 30, 8, active ? 0x882E1747 : CARD_BG);
            drawText(g, job[0], CONTENT_X + 10, y + 10, 0.72f, active ? ACCENT : TEXT, true);
            int pw = Math.round(font.width(job[1]) * 0.66f);
            drawText(g, job[1], CONTENT_X + CONTENT_W - 10 - pw, y + 11, 0.66f, GREEN, false);
            hits.add(new Hit(CONTENT_X, y, CONTENT_W, 30, "cmdstay:phone job " + job[2]));
            y += 34;
        }
        if (serviceNote != null) drawText(g, serviceNote, CONTENT_X + 2, y + 4, 0.62f, CYAN, false);
    }

    private static final String[] SETTINGS_TABS = {"Display", "Notify", "Sound", "Privacy", "About"};

    private void drawSettings(GuiGraphicsExtractor g, PhoneState state) {
        // The header reads "Wallpaper" for any non-null settingsPage, but only "wallpaper"
        // switches to the picker.
        drawAppHeader(g, settingsPage != null ? "Wallpaper" : "Settings");
        if ("wallpaper".equals(settingsPage)) {
            drawWallpaperPicker(g, state);
            return;
        }

        // settings tabs
        int tx = CONTENT_X;
        for (int i = 0; i < SETTINGS_TABS.length; i++) {
            String name = SETTINGS_TABS[i];
            // Tab widths follow the scaled label width plus 10 units of padding, and tabs are
            // packed left to right with 4-unit gaps.
            int tw = Math.round(font.width(name) * 0.6f) + 10;
            boolean on = (i == settingsTab);
            roundRect(g, tx, 74, tw, 15, 7, on ? ACCENT : 0x55130C24);
            drawText(g, name, tx + 5, 78, 0.6f, on ? TEXT : TEXT_DIM, false);
            hits.add(new Hit(tx, 74, tw, 15, "tab:" + i));
            tx += tw + 4;
        }
        int y = 98;
        switch (settingsTab) {
            case 0 -> {
                // The wallpaper, ringtone, sound and visibility names are array lookups by the
                // stored index, so PhoneState must keep those indices in range.
                row(g, y, "Wallpaper", PhoneState.WALLPAPER_NAMES[state.getWallpaper()], "action:wallpaper");
                y += 44;
                rowSlider(g, y, "Brightness", state.getBrightness() + "%", state.getBrightness() / 100f, "slider:brightness");
                y += 44;
                rowToggle(g, y, "GTA 6 Weapon Wheel", "Hold Left Alt / V radial selector", HudPrefs.get().isWeaponWheelEnabled(), "toggle:weaponwheel");
                y += 44;
                row(g, y, "Theme", "GTA 6 Vice OS", null);
            }
            case 1 -> {
                rowToggle(g, y, "Notifications", "Show phone alerts", state.isNotifications(), "toggle:notifications");
                y += 44;
                rowToggle(g, y, "Message alerts", "SMS alerts", state.isNotifyMessages(), "toggle:notifyMessages");
                y += 44;
                rowToggle(g, y, "Incoming calls", "Call alerts", state.isNotifyCalls(), "toggle:notifyCalls");
                y += 44;
                rowToggle(g, y, "Notification sounds", "Play alert sounds", state.isNotifySounds(), "toggle:notifySounds");
            }
            case 2 -> {
                row(g, y, "Ringtone", PhoneState.RINGTONES[state.getRingtone()], "cycle:ringtone");
                y += 44;
                row(g, y, "Notification sound", PhoneState.NOTIFICATION_SOUNDS[state.getNotificationSound()], "cycle:notificationSound");
                y += 44;
                rowSlider(g, y, "Call volume", state.getCallVolume() + "%", state.getCallVolume() / 100f, "slider:volume");
            }
            case 3 -> {
                rowToggle(g, y, "Hide my number", "Hide number on calls/SMS", state.isHideNumber(), "toggle:hideNumber");
                y += 44;
                rowToggle(g, y, "Contacts only", "Only contacts can reach you", state.isContactsOnly(), "toggle:contactsOnly");
                y += 44;
                row(g, y, "Phone visibility", PhoneState.VISIBILITY[state.getVisibility()], "cycle:visibility");
            }
            default -> {
                RealityHudData hud = RealityHudData.get();
                row(g, y, "Phone number", state.isHideNumber() ? "Hidden" : hud.getPhoneNumber(), null);
                y += 44;
                row(g, y, "OS", "Vice Phone OS 2.1", null);
                y += 44;
                row(g, y, "Server", "example.invalid", null);
            }
        }
    }

    private void drawWallpaperPicker(GuiGraphicsExtractor g, PhoneState state) {
        int cols = 3;
        // Three 65-unit columns (196 / 3), each tile 57 wide and 62 tall, with rows 92 apart so
        // the name fits under each tile.
        int tileW = CONTENT_W / cols;
        int drawW = tileW - 8;
        int tileH = 62;
        for (int i = 0; i < PhoneState.WALLPAPER_NAMES.length; i++) {
            int col = i % cols;
            int row = i / cols;
            int x = CONTENT_X + col * tileW;
            int y = 82 + row * 92;
            // clipped tile: fill then re-render wallpaper inside bounds
            g.fill(x, y, x + drawW, y + tileH, 0xFF06040D);
            drawWallpaper(g, i, x, y, drawW, tileH);
            g.outline(x, y, drawW, tileH, i == state.getWallpaper() ? ACCENT : 0x55FFFFFF);
            // The name is trimmed to 57 / 0.58 = 98 unscaled pixels, so that after drawing at
            // scale 0.58 it is no wider than the tile.
            int lw = Math.round(drawW / 0.58f);
            String base = PhoneState.WALLPAPER_NAMES[i];
            drawText(g, font.plainSubstrByWidth(base, lw), x + 1, y + tileH + 4, 0.58f,
                    i == state.getWallpaper() ? ACCENT : TEXT_DIM, false);
            // Choosing a tile stores the wallpaper index in PhoneState and stays on the picker.
            hits.add(new Hit(x, y, drawW, tileH, "wallpaper:" + i));
        }
        drawActionBtn(g, CONTENT_X, 290, CONTENT_W, 26, 0xFF7C3AED, "Back to Settings", "settings");
    }

    // tiny widget helpers

    private void drawInputBox(GuiGraphicsExtractor g, int x, int y, int w, int h, String prompt, String value, String fieldId) {
        // The box is drawn as focused when its id matches focusedInput; the hit box added at the
        // end produces the "focus:" action that sets it.
        boolean focused = fieldId.equals(focusedInput);
        roundRect(g, x, y, w, h, 8, 0xAA080512);
        HudStyle.outlineRoundedRect(g, x, y, w, h, 8, focused ? CYAN : CARD_BORDER);

        // The prompt is shown only when the value is empty. The cursor is added only to typed
        // text, blinking on a 450 ms half-period from the wall clock.
        String rendered = value.isEmpty() ? prompt : value;
        // blinking cursor only after typed text, never after the prompt
        if (!value.isEmpty() && focused && System.currentTimeMillis() / 450L % 2L == 0L) {
            rendered += "_";
        }
        // (h - 7) / 2 centres text about 7 units tall; the text is clipped to 29 characters, so
        // long drafts show their start rather than their end.
        drawText(g, clip(rendered, 29), x + 8, y + (h - 7) / 2, 0.68f, value.isEmpty() ? TEXT_DIM : TEXT, false);
        hits.add(new Hit(x, y, w, h, "focus:" + fieldId));
    }

    private void drawActionBtn(GuiGraphicsExtractor g, int x, int y, int w, int h, int bg, String label, String action) {
        roundRect(g, x, y, w, h, 7, bg);
        // The label is centred by its width at scale 0.72, the same scale used to draw it.
        int lw = Math.round(font.width(label) * 0.72f);
        drawText(g, label, x + (w - lw) / 2, y + (h - 7) / 2, 0.72f, TEXT, true);
        hits.add(new Hit(x, y, w, h, action));
    }

    private void row(GuiGraphicsExtractor g, int y, String name, String value, String action) {
        roundRect(g, CONTENT_X, y, CONTENT_W, 38, 8, CARD_BG);
        fillCircle(g, CONTENT_X + 15, y + 19, 3, ACCENT);
        drawText(g, name, CONTENT_X + 27, y + 8, 0.74f, TEXT, false);
        drawText(g, value, CONTENT_X + 27, y + 21, 0.62f, TEXT_DIM, false);
        // Rows with a null action are display-only: they get no hit box and no ">" marker.
        if (action != null) {
            hits.add(new Hit(CONTENT_X, y, CONTENT_W, 38, action));
            drawText(g, ">", CONTENT_X + CONTENT_W - 14, y + 14, 0.8f, TEXT_DIM, false);
        }
    }

    private void rowToggle(GuiGraphicsExtractor g, int y, String name, String sub, boolean on, String action) {
        roundRect(g, CONTENT_X, y, CONTENT_W, 38, 8, CARD_BG);
        drawText(g, name, CONTENT_X + 12, y + 8, 0.74f, TEXT, false);
        drawText(g, sub, CONTENT_X + 12, y + 21, 0.6f, TEXT_DIM, false);
        int tw = 24;
        int tx = CONTENT_X + CONTENT_W - tw - 10;
        int ty = y + 13;
        roundRect(g, tx, ty, tw, 12, 6, on ? ACCENT : 0x66334155);
        // The knob sits 6 units from the right end when on and 6 from the left when off.
        fillCircle(g, on ? tx + tw - 6 : tx + 6, ty + 6, 4, TEXT);
        hits.add(new Hit(CONTENT_X, y, CONTENT_W, 38, action));
    }

    private void rowSlider(GuiGraphicsExtractor g, int y, String name, String value, float ratio, String action) {
        roundRect(g, CONTENT_X, y, CONTENT_W, 38, 8, CARD_BG);
        drawText(g, name, CONTENT_X + 12, y + 7, 0.8f, TEXT, false);
        drawText(g, value, CONTENT_X + CONTENT_W - 12 - Math.round(font.width(value) * 0.68f), y + 7, 0.68f, CYAN, false);
        int sx = CONTENT_X + 12;
        int sw = CONTENT_W - 24;
        int sy = y + 26;
        roundRect(g, sx, sy, sw, 4, 2, 0x66101830);
        // The ratio is clamped to 0..1, and the fill is at least 2 units wide so an empty slider
        // still shows a sliver.
        roundRect(g, sx, sy, Math.max(2, Math.round(sw * Math.max(0f, Math.min(1f, ratio)))), 4, 2, ACCENT);
        fillCircle(g, sx + Math.round(sw * Math.max(0f, Math.min(1f, ratio))), sy + 2, 4, TEXT);
        hits.add(new Hit(CONTENT_X, y, CONTENT_W, 38, action));
    }

    // drawings: wallpapers

    private void drawWallpaper(GuiGraphicsExtractor g, int wallpaper, int x, int y, int w, int h) {
        // Index 0 and any index outside 1 to 5 use the default gradient, so an out-of-range
        // wallpaper value still draws something.
        switch (wallpaper) {
            case 1 -> {
                g.fillGradient(x, y, x + w, y + h, 0xFF1F0A38, 0xFF080A18);
                fillCircle(g, x + w / 2, y + h / 3, Math.round(w * 0.35f), 0x44FF4D8D);
                fillCircle(g, x + w * 2 / 3, y + h * 2 / 3, Math.round(w * 0.3f), 0x442EE6FF);
            }
            case 2 -> {
                g.fillGradient(x, y, x + w, y + h, 0xFF0A0618, 0xFF180A2E);
                fillCircle(g, x + w / 3, y + h / 3, Math.round(w * 0.32f), 0x442BFFB5);
            }
            case 3 -> {
                g.fillGradient(x, y, x + w, y + h, 0xFF061A30, 0xFF280B2C);
                g.fillGradient(x, y + h / 2, x + w, y + h, 0x00FF4D8D, 0x66FF9E5E);
            }
            case 4 -> { // grid lines
                g.fillGradient(x, y, x + w, y + h, 0xFF120624, 0xFF070410);
                // Horizontal lines every 18 units and vertical lines every 22; the loops include
                // the end count, so a line can land on the far edge.
                for (int ry = 0; ry <= h / 18; ry++) g.fill(x, y + ry * 18, x + w, y + ry * 18 + 1, 0x33FF4D8D);
                for (int cx = 0; cx <= w / 22; cx++) g.fill(x + cx * 22, y, x + cx * 22 + 1, y + h, 0x222EE6FF);
            }
            case 5 -> g.fillGradient(x, y, x + w, y + h, 0xFF0D0B14, 0xFF050408);
            default -> {
                g.fillGradient(x, y, x + w, y + h / 2, 0xFF2B0E3B, 0xFF7A1C4B);
                g.fillGradient(x, y + h / 2, x + w, y + h, 0xFF7A1C4B, 0xFF120B22);
                fillCircle(g, x + w / 2, y + h / 2, Math.round(w * 0.28f), 0x55FF9E5E);
            }
        }
    }

    // drawings: app icons (rounded squares with tinted white glyphs)

    private void drawAppIcon(GuiGraphicsExtractor g, String appId, int x, int y, int size) {
        int main = appColor(appId);
        // The body is the app colour scaled to 55% brightness, and the top 55% of the icon is
        // lightened 25% toward white. With the main colour still showing at the edges, this gives
        // a simple gradient look.
        int dark = darken(main, 0.55f);
        // clamp radius for small dock icons to keep drawing simple
        int radius = Math.max(7, size / 4);
        // The corner radius is size / 4 with a minimum of 7: a 36-unit icon gets 9, a 30-unit dock
        // icon 7, and the 40-unit dragged icon 10.
        roundRect(g, x, y, size, size, radius, main);
        // dark body with accent gradient illusion
        roundRect(g, x + 1, y + 1, size - 2, size - 1, Math.max(6, radius - 1), dark);
        roundRect(g, x + 1, y + 1, size - 2, Math.round(size * 0.55f), Math.max(6, radius - 1), lighten(main, 0.25f));
        // glass sheen
        g.fill(x + 2, y + 1, x + size - 2, y + 2, 0x44FFFFFF);

        // Each glyph is drawn in fixed offsets from the icon centre, so glyphs keep their size
        // while the icon body scales.
        int cx = x + size / 2;
        int cy = y + size / 2;
        int glyph = 0xFFF8FAFC;
        switch (appId) {
            case "phone" -> {
                g.fill(cx - 8, cy - 9, cx - 3, cy - 4, glyph);
                g.fill(cx - 4, cy - 7, cx - 1, cy - 2, glyph);
                g.fill(cx - 1, cy - 2, cx + 3, cy + 2, glyph);
                g.fill(cx + 1, cy + 1, cx + 4, cy + 6, glyph);
                g.fill(cx + 3, cy + 4, cx + 8, cy + 9, glyph);
            }
            case "messages" -> {
                roundRect(g, cx - 10, cy - 8, 20, 13, 5, glyph);
                g.fill(cx - 7, cy + 4, cx - 3, cy + 9, glyph);
                fillCircle(g, cx - 5, cy - 2, 1, dark);
                fillCircle(g, cx, cy - 2, 1, dark);
                fillCircle(g, cx + 5, cy - 2, 1, dark);
            }
            case "contacts" -> {
                fillCircle(g, cx, cy - 5, 5, glyph);
                roundRect(g, cx - 9, cy + 2, 18, 11, 6, glyph);
            }
            case "analytics" -> {
                g.fill(cx - 8, cy + 1, cx - 4, cy + 8, glyph);
                g.fill(cx - 2, cy - 4, cx + 2, cy + 8, glyph);
                g.fill(cx + 4, cy - 8, cx + 8, cy + 8, glyph);
            }
            case "dispatch" -> {
                fillCircle(g, cx, cy, 8, glyph);
                drawText(g, "911", cx - 8, cy - 3, 0.55f, dark, false);
            }
            case "shop" -> {
                roundRect(g, cx - 8, cy - 4, 16, 13, 3, glyph);
            }
            case "pharmacy" -> {
                roundRect(g, cx - 2, cy - 9, 5, 18, 1, glyph);
                roundRect(g, cx - 9, cy - 2, 18, 5, 1, glyph);
            }
            case "bank" -> {
                g.fill(cx - 9, cy - 6, cx + 9, cy - 4, glyph);
                for (int col = -6; col <= 6; col += 4) g.fill(cx + col, cy - 2, cx + col + 2, cy + 6, glyph);
                g.fill(cx - 9, cy + 6, cx + 9, cy + 8, glyph);
            }
            case "jobs" -> {
                roundRect(g, cx - 9, cy - 4, 18, 12, 3, glyph);
            }
            case "id" -> {
                roundRect(g, cx - 10, cy - 7, 20, 14, 3, glyph);
                g.fill(cx - 8, cy - 5, cx - 3, cy + 4, dark);
            }
            case "map" -> {
                g.fill(cx - 9, cy - 9, cx - 5, cy + 9, glyph);
                g.fill(cx - 3, cy - 6, cx + 2, cy + 9, 0xFF9FF3CF);
                g.fill(cx + 5, cy - 9, cx + 9, cy + 9, glyph);
            }
            default -> { // settings / unknown
                fillCircle(g, cx, cy, 7, glyph);
                fillCircle(g, cx, cy, 3, dark);
            }
        }
    }

    private static int appColor(String appId) {
        // Ids without a case, including "settings", fall to the grey default colour.
        return switch (appId) {
            case "phone" -> 0xFF2BFFB5;       // green
            case "messages" -> 0xFF2EE6FF;    // cyan
            case "contacts" -> 0xFFA855F7;    // purple
            case "analytics" -> 0xFFFF4D8D;   // pink
            case "map" -> 0xFF0F766E;         // teal
            case "dispatch" -> 0xFFFF3355;    // red
            case "shop" -> 0xFFFF9E5E;        // orange
            case "pharmacy" -> 0xFFFF375F;    // red
            case "bank" -> 0xFF10B981;        // green
            case "jobs" -> 0xFF38BDF8;        // blue
            case "id" -> 0xFF6366F1;          // indigo
            default -> 0xFF6B7280;            // settings / unknown
        };
    }

    // a held icon turns into edit mode and starts dragging
    private void detectLongPress(int mouseX, int mouseY) {
        // Only a pending launcher press outside edit and drag mode can become a long press.
        if (editing || pressApp == null || dragging) return;
        // Once the press has lasted LONG_PRESS_MS, edit mode and dragging both start at the
        // current pointer position, and a click sound plays.
        if (Util.getMillis() - pressAt < LONG_PRESS_MS) return;
        editing = true;
        dragging = true;
        dragX = toDesignX(mouseX);
        dragY = toDesignY(mouseY);
        playClick();
    }

    // input

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Events for any button other than the left one (0), and events that arrive while
        // closing, go to the superclass.
        if (event.button() != 0 || closing) {
            return super.mouseClicked(event, doubleClick);
        }
        layout();
        // The hit boxes assume the open animation has finished (no slide and no extra scale), so
        // taps are ignored until openEase reaches 0.99.
        if (openEase() < 0.99f) {
            return true; // ignore taps mid-animation
        }
        float dx = toDesignX(event.x());
        float dy = toDesignY(event.y());
        // A tap outside the device closes the phone, except in edit mode, where it is swallowed so
        // a drag cannot close the phone by accident.
        if (!insideDevice(dx, dy)) {
            if (!editing) {
                close();
            }
            return true;
        }

        // home: launcher grid + drag
        if (app == null) {
            // On the home screen the grid is hit-tested geometrically before the recorded boxes,
            // so a tap in the grid area is decided by homeIndexAt alone.
            int idx = homeIndexAt(dx, dy);
            if (idx >= 0) {
                // In edit mode a tap picks the icon up for dragging at once and records the start
                // point; outside edit mode it records the press, which opens the app on a short
                // release or turns into edit mode once held (detectLongPress).
                if (editing) {
                    pressApp = PhoneState.get().getApps().get(idx);
                    pressIndex = idx;
                    pressAt = Util.getMillis();
                    pressX = dx;
                    pressY = dy;
                    dragX = dx;
                    dragY = dy;
                    dragging = true;
                } else {
                    pressApp = PhoneState.get().getApps().get(idx);
                    pressIndex = idx;
                    pressAt = Util.getMillis();
                    pressX = dx;
                    pressY = dy;
                }
                return true;
            }
        }

        // other widgets
        for (int i = hits.size() - 1; i >= 0; i--) {
            // Scanned from the end of the list so the most recently drawn box, the one on top,
            // gets the tap.
            Hit hit = hits.get(i);
            if (!hit.inside(dx, dy)) continue;
            String act = hit.action();

            // Only three-part "app:id:index" actions from the launcher grid come here; two-part
            // dock actions fall through to handleAction.
            if (act.startsWith("app:") && act.split(":").length >= 3) {
                String[] parts = act.split(":");
                if (editing) {
                    pressApp = parts[1];
                    pressIndex = Integer.parseInt(parts[2]);
                    pressAt = Util.getMillis();
                    pressX = dx;
                    pressY = dy;
                    dragX = dx;
                    dragY = dy;
                    dragging = true;
                } else {
                    openApp(parts[1], Integer.parseInt(parts[2]));
                }
                return true;
            }
            // A slider tap sets activeSlider and applies the value at once. It skips playClick and
            // handleAction, and saving waits for mouseReleased.
            if (act.startsWith("slider:")) {
                activeSlider = act.substring(7);
                applySlider(dx);
                return true;
            }
            // Every other action plays a click before handleAction runs, including actions that
            // close the phone.
            playClick();
            handleAction(act);
            return true;
        }
        return true; // inside the device: never pass through
    }

    private int homeIndexAt(float dx, float dy) {
        // Works out the grid cell from the same constants as drawHome (4 columns, 49-unit cells,
        // rows 54 apart from y 88) rather than from the recorded boxes.
        List<String> apps = PhoneState.get().getApps();
        int cols = 4;
        int cellW = CONTENT_W / cols;
        int startY = 88;
        int rowH = 54;
        // Example: dx 70 and dy 150 give col (70 - 12) / 49 = 1 and row (150 - 88) / 54 = 1, so
        // index 5.
        if (dx < CONTENT_X || dx > CONTENT_X + CONTENT_W) return -1;
        int col = (int) ((dx - CONTENT_X) / cellW);
        int row = (int) ((dy - startY) / rowH);
        if (col < 0 || col >= cols || row < 0) return -1;
        float withinRowY = dy - (startY + row * rowH);
        // Allows an 8-unit margin above and below the 54-unit row.
        if (withinRowY < -8 || withinRowY > rowH + 8) return -1;
        // Cells past the end of the app list return -1, so the tap goes on to the recorded boxes.
        int index = row * cols + col;
        return index < apps.size() ? index : -1;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        float dx = toDesignX(event.x());
        float dy = toDesignY(event.y());
        // An active slider takes every drag, even when the pointer leaves the row, and the value
        // stays clamped by applySlider.
        if (activeSlider != null) {
            applySlider(dx);
            return true;
        }
        // The drag only moves the floating icon; the app order changes on release in finishDrag.
        if (dragging) {
            dragX = dx;
            dragY = dy;
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Slider changes are saved to PhoneState once, when the button is released, not on every
        // drag step.
        if (activeSlider != null) {
            activeSlider = null;
            PhoneState.get().save();
            return true;
        }
        if (dragging) {
            // Manhattan distance from the press point: moving 5 right and 4 down gives 9, which is
            // under 12, so it counts as a tap that leaves edit mode and opens the app.
            float dist = Math.abs(dragX - pressX) + Math.abs(dragY - pressY);
            if (dist < 12f && pressApp != null && pressIndex >= 0) {
                // Tap without drag launches the app
                String appId = pressApp;
                int index = pressIndex;
                dragging = false;
                editing = false;
                pressApp = null;
                pressIndex = -1;
                openApp(appId, index);
                return true;
            }
            // Any longer movement drops the icon into a new slot.
            finishDrag();
            return true;
        }
        // short tap: launch only when not in edit mode
        if (pressApp != null) {
            // A press that was never dragged is cleared on release; it opens the app only if it
            // was short and edit mode is off.
            String appId = pressApp;
            int index = pressIndex;
            long held = Util.getMillis() - pressAt;
            pressApp = null;
            pressIndex = -1;
            // A press held past LONG_PRESS_MS is only cleared, because detectLongPress has already
            // switched to editing.
            if (held < LONG_PRESS_MS && !editing) {
                openApp(appId, index);
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    private void finishDrag() {
        // The drop slot uses the same grid maths as drawHome. The column is clamped to 0..3 and
        // the row to 0..2, so a drop below the third row lands in row 2.
        dragging = false;
        PhoneState state = PhoneState.get();
        int cols = 4;
        int cellW = CONTENT_W / cols;
        int rowH = 54;
        int startY = 88;
        // Example: a drop at dragX 120 and dragY 160 gives col (120 - 12) / 49 = 2 and row (160 -
        // 88) / 54 = 1, so target slot 6.
        int col = Math.max(0, Math.min(cols - 1, (int) ((dragX - CONTENT_X) / cellW)));
        int row = Math.max(0, Math.min(2, (int) ((dragY - startY) / rowH)));
        // The target is also clamped to the last app index, so dropping past the end of a short
        // list moves the icon to the last slot.
        int target = Math.max(0, Math.min(state.getApps().size() - 1, row * cols + col));
        // moveApp is called only when the slot changes, and only with a valid source index.
        if (pressIndex >= 0 && target != pressIndex) {
            state.moveApp(pressIndex, target);
        }
        pressApp = null;
        pressIndex = -1;
        playClick();
    }

    private void openApp(String appId, int index) {
        // Every launch clears the focused field, so typing never goes into a field of the previous
        // app.
        if (appId == null) return;
        playClick();
        focusedInput = null;
        // id card is its own themed screen
        if ("id".equals(appId)) {
            if (minecraft != null) {
                minecraft.gui.setScreen(new RealityIdCardScreen());
            }
            return;
        }
        // the map is its own screen too
        if ("map".equals(appId)) {
            handleAction("action:open-map");
            return;
        }
        // The current app, or "" for home, is pushed before switching, and back pops it; "id"
        // and "map" skip this because they swap to a separate screen.
        history.push(app == null ? "" : app);
        app = appId;
        settingsPage = null;
        settingsTab = 0;
        // Settings page, tab and service note are reset on each launch, but text drafts are kept,
        // so an unsent message is still there later.
        serviceNote = null;
        if ("messages".equals(appId)) {
            activeSmsPeer = "";
        }
    }

    private void handleAction(String action) {
        PhoneState state = PhoneState.get();
        // Prefix actions are checked in a fixed order before the exact-match switch at the end,
        // and each branch returns, so only one branch runs per action.
        if (action.startsWith("focus:")) {
            focusedInput = action.substring(6);
            return;
        }

        if (action.startsWith("dial:")) {
            String key = action.substring(5);
            switch (key) {
                case "back" -> {
                    // Removes the last character, which can be the automatic dash.
                    if (!dialBuffer.isEmpty()) dialBuffer = dialBuffer.substring(0, dialBuffer.length() - 1);
                }
                case "call" -> {
                    if (!dialBuffer.isBlank()) sendCommand("call " + dialBuffer);
                }
                case "sms" -> {
                    if (!dialBuffer.isBlank()) {
                        activeSmsPeer = dialBuffer;
                        app = "messages";
                        focusedInput = "smsBody";
                    }
                }
                default -> {
                    // Digits are accepted while the buffer is shorter than 12. A dash is added
                    // once, after the first three characters: pressing 3, 0, 5, 1 gives "305-1".
                    if (dialBuffer.length() < 12) {
                        if (dialBuffer.length() == 3 && !dialBuffer.contains("-")) dialBuffer += "-";
                        dialBuffer += key;
                    }
                }
            }
            return;
        }

        // Opening a thread also tells the server to mark all messages read, and focuses the reply
        // box.
        if (action.startsWith("sms:open:")) {
            activeSmsPeer = action.substring(9);
            app = "messages";
            focusedInput = "smsBody";
            sendCommand("sms readall");
            return;
        }
        if ("sms:new".equals(action)) {
            composingNewSms = true;
            activeSmsPeer = "";
            // A new message starts with the dialed number as its recipient, so the dial pad's SMS
            // flow and this form share the same buffer.
            smsTargetDraft = dialBuffer;
            focusedInput = "smsTarget";
            return;
        }
        if ("sms:back".equals(action)) {
            composingNewSms = false;
            activeSmsPeer = "";
            focusedInput = null;
            return;
        }
        if ("send:newsms".equals(action)) {
            if (!smsTargetDraft.isBlank() && !smsDraft.isBlank()) {
                sendCommand("sms " + smsTargetDraft.trim() + " " + smsDraft);
                // After sending, the form switches to the thread of the trimmed recipient, so the
                // sent message shows there.
                activeSmsPeer = smsTargetDraft.trim();
                composingNewSms = false;
                smsDraft = "";
                focusedInput = "smsBody";
            }
            return;
        }
        if ("send:sms".equals(action)) {
            if (!activeSmsPeer.isBlank() && !smsDraft.isBlank()) {
                sendCommand("sms " + activeSmsPeer + " " + smsDraft);
                smsDraft = "";
            }
            return;
        }

        // Live Call Speech
        if ("send:callspeech".equals(action)) {
            if (!callSpeechDraft.isBlank()) {
                sendCommand("c " + callSpeechDraft);
                callSpeechDraft = "";
            }
            return;
        }

        // Contacts Panel
        if ("contact:add".equals(action)) {
            addingContact = true;
            focusedInput = "contactNum";
            return;
        }
        if ("contact:cancel".equals(action)) {
            addingContact = false;
            focusedInput = null;
            return;
        }
        if ("contact:save".equals(action)) {
            if (!contactNumDraft.isBlank()) {
                // The number and the name are both trimmed; a blank name still sends, and only a
                // blank number blocks saving.
                sendCommand("contacts add " + contactNumDraft.trim() + " " + contactNameDraft.trim());
                contactNumDraft = "";
                contactNameDraft = "";
                addingContact = false;
                focusedInput = null;
            }
            return;
        }

        // Bank wire transfer
        if ("send:wire".equals(action)) {
            if (!wireTargetDraft.isBlank() && !wireAmountDraft.isBlank()) {
                // Drafts and focus are cleared only when both fields have text; otherwise the
                // action does nothing.
                sendCommand("bank transfer " + wireTargetDraft.trim() + " " + wireAmountDraft.trim());
                wireTargetDraft = "";
                wireAmountDraft = "";
                focusedInput = null;
            }
            return;
        }

        // Map waypoint standard pins
        if (action.startsWith("pin:")) {
            String idStr = action.substring(4);
            if ("clear".equals(idStr)) {
                RealityHudData.get().clearWaypoint();
            } else {
                // The pin id is parsed as an int, and only an index inside the service blip list
                // sets a waypoint.
                int id = Integer.parseInt(idStr);
                List<RealityHudData.MapBlip> blips = RealityHudData.get().getServiceBlips();
                if (id >= 0 && id < blips.size()) {
                    RealityHudData.MapBlip blip = blips.get(id);
                    RealityHudData.get().setWaypoint(blip.label(), blip.x(), blip.z(), blip.color());
                }
            }
            return;
        }

        if (action.startsWith("tab:")) {
            // Switching tab also leaves any settings sub-page, such as the wallpaper picker.
            settingsTab = Integer.parseInt(action.substring(4));
            settingsPage = null;
            return;
        }
        if (action.startsWith("wallpaper:")) {
            // The wallpaper index is passed to PhoneState as it was recorded by the picker.
            state.setWallpaper(Integer.parseInt(action.substring(10)));
            return;
        }

        if (action.startsWith("cmdstay:")) {
            // runs the command but keeps the phone open and shows a note
            String cmd = action.substring(8);
            // The note shows the command with a leading slash, such as "Done: /phone buy water".
            sendCommand(cmd);
            serviceNote = "Done: /" + cmd;
            return;
        }

        if (action.startsWith("cmd:")) {
            // Call, answer, hang-up and contact commands keep the phone open; every other "cmd:"
            // action starts the close animation after sending.
            sendCommand(action.substring(4));
            // call and contact commands keep the phone open
            if (!action.startsWith("cmd:call") && !action.startsWith("cmd:answer")
                    && !action.startsWith("cmd:hangup") && !action.startsWith("cmd:contacts")) {
                close();
            }
            return;
        }
        // Like "cmdstay:", but the note reads "Opened".
        if (action.startsWith("svc:")) {
            String cmd = action.substring(4);
            sendCommand(cmd);
            serviceNote = "Opened /" + cmd;
            return;
        }

        // Exact-match actions; anything not listed falls to the default branch.
        switch (action) {
            case "back" -> {
                focusedInput = null;
                // Back unwinds the deepest open layer first: the contact form, the SMS compose
                // form, an open thread, a settings sub-page, then the Settings app itself
                // (straight home, clearing history), and finally the history stack.
                if (addingContact) {
                    addingContact = false;
                } else if ("messages".equals(app) && composingNewSms) {
                    composingNewSms = false;
                } else if ("messages".equals(app) && !activeSmsPeer.isEmpty()) {
                    activeSmsPeer = "";
                } else if (settingsPage != null) {
                    settingsPage = null;
                } else if ("settings".equals(app)) {
                    app = null;
                    history.clear();
                } else if (!history.isEmpty()) {
                    String prev = history.pop();
                    // An empty string popped from history means home, so app goes back to null.
                    app = (prev == null || prev.isEmpty()) ? null : prev;
                } else {
                    app = null;
                }
            }
            case "home" -> {
                // Home resets all navigation and form-mode flags and empties history, but keeps
                // the text drafts.
                app = null;
                settingsPage = null;
                editing = false;
                addingContact = false;
                composingNewSms = false;
                activeSmsPeer = "";
                focusedInput = null;
                serviceNote = null;
                history.clear();
            }
            case "done" -> editing = false;
            case "settings" -> settingsPage = null;
            case "action:wallpaper" -> settingsPage = "wallpaper";
            case "toggle:notifications" -> state.setNotifications(!state.isNotifications());
            case "toggle:notifyMessages" -> state.setNotifyMessages(!state.isNotifyMessages());
            case "toggle:notifyCalls" -> state.setNotifyCalls(!state.isNotifyCalls());
            case "toggle:notifySounds" -> state.setNotifySounds(!state.isNotifySounds());
            case "toggle:hideNumber" -> {
                state.setHideNumber(!state.isHideNumber());
                // Privacy toggles change the local value, then send the new value to the server,
                // so both sides stay in step.
                sendCommand("phone privacy hidenumber " + (state.isHideNumber() ? "on" : "off"));
            }
            case "toggle:contactsOnly" -> {
                state.setContactsOnly(!state.isContactsOnly());
                sendCommand("phone privacy contactsonly " + (state.isContactsOnly() ? "on" : "off"));
            }
            case "toggle:weaponwheel" -> {
                HudPrefs hudPrefs = HudPrefs.get();
                hudPrefs.setWeaponWheelEnabled(!hudPrefs.isWeaponWheelEnabled());
                hudPrefs.save();
            }
            case "cycle:ringtone" -> state.cycleRingtone();
            case "cycle:notificationSound" -> state.cycleNotificationSound();
            case "cycle:visibility" -> state.cycleVisibility();
            case "action:open-map" -> {
                if (minecraft != null) minecraft.gui.setScreen(new RealityMapScreen());
            }
            default -> {
                if (action.startsWith("app:")) {
                    // Two-part dock actions open their app here with index 0.
                    openApp(action.substring(4), 0);
                }
            }
        }
    }

    @Override
    public boolean charTyped(CharacterEvent evt) {
        // With a field focused, every printable code point is appended to that field's draft and
        // consumed, so it never reaches the game.
        if (focusedInput != null) {
            int c = evt.codepoint();
            // Code points below 32 and 127 are control characters and are not appended.
            if (c >= 32 && c != 127) {
                appendToFocused(Character.toString(c));
                return true;
            }
        }
        return super.charTyped(evt);
    }

    @Override
    public boolean keyPressed(KeyEvent evt) {
        // While a field is focused, every key press is consumed, so game hotkeys and Esc-to-close
        // do not fire during typing.
        if (focusedInput != null) {
            if (evt.key() == 259) { // backspace
                backspaceFocused();
                return true;
            }
            if (evt.key() == 257) { // enter
                // trigger standard Enter action
                if ("smsBody".equals(focusedInput)) handleAction(composingNewSms ? "send:newsms" : "send:sms");
                else if ("callSpeech".equals(focusedInput)) handleAction("send:callspeech");
                else if ("contactName".equals(focusedInput)) handleAction("contact:save");
                else if ("wireAmount".equals(focusedInput)) handleAction("send:wire");
                return true;
            }
            if (evt.key() == 256) { // escape
                focusedInput = null;
                return true;
            }
            // Keys with no field meaning are still consumed here.
            return true;
        }
        if (evt.key() == 344) { // right shift opens the settings screen
            if (minecraft != null) minecraft.gui.setScreen(new RealitySettingsScreen(this));
            return true;
        }
        return super.keyPressed(evt);
    }

    private void appendToFocused(String c) {
        // Each field has its own length cap: 24 for the SMS recipient and contact name, 120 for
        // the SMS body and call speech, 20 for contact number and wire recipient, and 12 for the
        // wire amount. Characters past the cap are dropped.
        switch (focusedInput) {
            case "smsTarget" -> { if (smsTargetDraft.length() < 24) smsTargetDraft += c; }
            case "smsBody" -> { if (smsDraft.length() < 120) smsDraft += c; }
            case "contactNum" -> { if (contactNumDraft.length() < 20) contactNumDraft += c; }
            case "contactName" -> { if (contactNameDraft.length() < 24) contactNameDraft += c; }
            case "wireTarget" -> { if (wireTargetDraft.length() < 20) wireTargetDraft += c; }
            case "wireAmount" -> { if (wireAmountDraft.length() < 12) wireAmountDraft += c; }
            case "callSpeech" -> { if (callSpeechDraft.length() < 120) callSpeechDraft += c; }
        }
    }

    private void backspaceFocused() {
        // Removes one char from the focused draft; an empty draft stays empty.
        switch (focusedInput) {
            case "smsTarget" -> { if (!smsTargetDraft.isEmpty()) smsTargetDraft = smsTargetDraft.substring(0, smsTargetDraft.length() - 1); }
            case "smsBody" -> { if (!smsDraft.isEmpty()) smsDraft = smsDraft.substring(0, smsDraft.length() - 1); }
            case "contactNum" -> { if (!contactNumDraft.isEmpty()) contactNumDraft = contactNumDraft.substring(0, contactNumDraft.length() - 1); }
            case "contactName" -> { if (!contactNameDraft.isEmpty()) contactNameDraft = contactNameDraft.substring(0, contactNameDraft.length() - 1); }
            case "wireTarget" -> { if (!wireTargetDraft.isEmpty()) wireTargetDraft = wireTargetDraft.substring(0, wireTargetDraft.length() - 1); }
            case "wireAmount" -> { if (!wireAmountDraft.isEmpty()) wireAmountDraft = wireAmountDraft.substring(0, wireAmountDraft.length() - 1); }
            case "callSpeech" -> { if (!callSpeechDraft.isEmpty()) callSpeechDraft = callSpeechDraft.substring(0, callSpeechDraft.length() - 1); }
        }
    }

    private void applySlider(float dx) {
        PhoneState state = PhoneState.get();
        // Maps the pointer onto the 172-unit track starting at x 24. Brightness covers 30 to 100
        // and volume 0 to 100: dx 110 gives ratio 86/172 = 0.5, so brightness 65 or volume 50.
        float ratio = Math.max(0f, Math.min(1f, (dx - (CONTENT_X + 12)) / (CONTENT_W - 24)));
        if ("brightness".equals(activeSlider)) {
            state.setBrightness(Math.round(30 + ratio * 70));
        } else if ("volume".equals(activeSlider)) {
            state.setCallVolume(Math.round(ratio * 100));
        }
    }

    @Override
    public void onClose() {
        // Requests to close go through the animated close, not straight removal.
        close();
    }

    private void close() {
        // Repeated close calls are ignored, so the animation start time and the save happen only
        // once.
        if (closing) return;
        closing = true;
        closingAt = Util.getMillis();
        // Phone settings are saved when the close starts, not when the screen is finally removed.
        PhoneState.get().save();
        playClick();
    }

    private void sendCommand(String command) {
        // Blank commands and calls with no server connection do nothing.
        if (command == null || command.isBlank()) return;
        if (minecraft != null && minecraft.getConnection() != null) {
            minecraft.getConnection().sendCommand(command);
        }
    }

    private void playClick() {
        PhoneState state = PhoneState.get();
        if (!state.isNotifySounds() || minecraft == null) return;
        // UI clicks play at half the call volume
        float volume = Math.max(0f, Math.min(1f, (state.getCallVolume() / 100f) * 0.5f));
        if (volume <= 0f) return;
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, volume));
    }

    // geometry helpers
    private boolean insideDevice(float dx, float dy) {
        // The device bounds are the whole 220 by 460 design space, edges included.
        return dx >= 0 && dx <= DW && dy >= 0 && dy <= DH;
    }

    private float toDesignX(double screenX) {
        // Inverse of the translate and scale set in extractRenderState, leaving out the
        // open-animation offsets; those are zero once the animation ends.
        return (float) ((screenX - devX) / devScale);
    }

    private float toDesignY(double screenY) {
        return (float) ((screenY - devY) / devScale);
    }

    private static String clip(String value, int maxChars) {
        if (value == null) return "";
        // Long text is cut to maxChars - 2 characters plus "..": clip("Hello World", 8) gives
        // "Hello ..". Null gives an empty string.
        return value.length() <= maxChars ? value : value.substring(0, Math.max(0, maxChars - 2)) + "..";
    }

    private static String formatDuration(long totalSeconds) {
        // 3725 seconds formats as "1h 2m", 125 as "2m 5s" and 42 as "42s"; seconds are dropped
        // once hours are shown.
        long h = totalSeconds / 3600L;
        long m = (totalSeconds % 3600L) / 60L;
        long s = totalSeconds % 60L;
        if (h > 0L) return h + "h " + m + "m";
        if (m > 0L) return m + "m " + s + "s";
        return s + "s";
    }

    private void drawText(GuiGraphicsExtractor g, String text, int x, int y, float scale, int color, boolean shadow) {
        Matrix3x2fStack pose = g.pose();
        // The pose is pushed and popped around the text, so its scale and offset do not change
        // later draw calls.
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font, text, 0, 0, color, shadow);
        pose.popMatrix();
    }

    // filled rounded-rect built from a bunch of span strips, so corners are actually round, unlike a plain rectangle
    private static void roundRect(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
        // The radius is clamped to half the smaller side; if that gives zero, a plain rectangle is
        // drawn.
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        if (r <= 0) {
            g.fill(x, y, x + w, y + h, color);
            return;
        }
        // One fill covers the band between the rounded rows; the loop then adds a one-unit strip
        // per row at the top and bottom, inset by the circle.
        g.fill(x, y + r, x + w, y + h - r, color);
        for (int yy = 0; yy < r; yy++) {
            double dy = r - yy - 0.5;
            // Circle sampled at each row centre: radius 2 gives insets 1 for row 0 (sqrt(4 - 2.25)
            // = 1.32 rounds to 1) and 0 for row 1.
            int inset = r - (int) Math.round(Math.sqrt(Math.max(0.0, r * r - dy * dy)));
            g.fill(x + inset, y + yy, x + w - inset, y + yy + 1, color);
            g.fill(x + inset, y + h - 1 - yy, x + w - inset, y + h - yy, color);
        }
    }

    // paints the four corners with the bezel colour so the wallpaper
    // shows inside a rounded mask
    private static void maskScreenCorners(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius) {
        // Uses the same colour as the bezel drawn around the screen, so the masked corners blend
        // into it.
        int cut = 0xFF06040D;
        for (int yy = 0; yy < radius; yy++) {
            double dy = radius - yy - 0.5;
            int inset = radius - (int) Math.round(Math.sqrt(Math.max(0.0, radius * radius - dy * dy)));
            g.fill(x, y + yy, x + inset, y + yy + 1, cut);
            g.fill(x + w - inset, y + yy, x + w, y + yy + 1, cut);
            g.fill(x, y + h - 1 - yy, x + inset, y + h - yy, cut);
            g.fill(x + w - inset, y + h - 1 - yy, x + w, y + h - yy, cut);
        }
    }

    private static void fillCircle(GuiGraphicsExtractor g, int cx, int cy, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            // Each row spans 2 * half + 1 units centred on cx, so radius 1 draws rows 1, 3 and 1
            // units wide.
            int half = (int) Math.round(Math.sqrt(Math.max(0.0, (double) radius * radius - (double) y * y)));
            g.fill(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    // ring/annulus, like a donut: used for the navigation buttons
    private static void ringCircle(GuiGraphicsExtractor g, int cx, int cy, int outer, int inner, int color) {
        for (int y = -outer; y <= outer; y++) {
            int outHalf = (int) Math.round(Math.sqrt(Math.max(0.0, (double) outer * outer - (double) y * y)));
            // Rows beyond the inner radius get an inner half of 0, so the two fills meet at the
            // centre and the row is solid.
            int inHalf = Math.abs(y) <= inner ? (int) Math.round(Math.sqrt(Math.max(0.0, (double) inner * inner - (double) y * y))) : 0;
            g.fill(cx - outHalf, cy + y, cx - inHalf, cy + y + 1, color);
            g.fill(cx + inHalf + 1, cy + y, cx + outHalf + 1, cy + y + 1, color);
        }
    }

    private static int withAlpha(int rgb, float alpha) {
        // Replaces the alpha byte and keeps the RGB bits: alpha 0.5 gives 128 in the top byte.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    private static int darken(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        // Scales each colour channel by the factor and keeps alpha: 0.55 turns a channel of 200
        // into 110.
        int r = Math.round(((argb >>> 16) & 0xFF) * factor);
        int g = Math.round(((argb >>> 8) & 0xFF) * factor);
        int b = Math.round((argb & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lighten(int argb, float t) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        // Moves each channel toward 255 by the fraction t: t = 0.25 turns 100 into 139.
        r = Math.min(255, Math.round(r + (255 - r) * t));
        g = Math.min(255, Math.round(g + (255 - g) * t));
        b = Math.min(255, Math.round(b + (255 - b) * t));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
