/*
 * Draws the client's own title screen and connects it to RealityLockConstants and RealityTheme.
 * The constructor decides once whether an automatic connect is pending, and `tick` fires it on the
 * second tick; the connect button clears the same flag so only one connect is started. `init`
 * builds one of two button layouts depending on whether the server lock is enabled.
 * `extractRenderState` draws the header bar, hero title, neon underline and status pill, then the
 * widgets, then either the connecting indicator or the notice card. All of these are placed
 * relative to the shared `computeButtonStartY`.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudStyle;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;

/**
 * RealityRP custom title screen with a GTA VICE-themed feel. With the server
 * lock enabled only a connect button is offered (and an automatic connect may
 * be scheduled); otherwise multiplayer and singleplayer are available.
 */
public class RealityTitleScreen extends Screen {

    /**
     * Cleared by the connect button and by `tick` before connecting, so no later tick can start a
     * second connect. While it is true, the connecting bar is drawn in place of the notice card.
     */
    private boolean autoConnectPending;
    private final String noticeMessage;
    /**
     * Counts only the ticks during which an automatic connect is still pending.
     */
    private int tickCounter = 0;

    public RealityTitleScreen(boolean autoConnect, String noticeMessage) {
        super(Component.literal("RealityRP"));
        // An automatic connect is queued only if the caller asked for it, the lock is on, and no
        // initial connect has been attempted yet.
        this.autoConnectPending = autoConnect
                && RealityLockConstants.isServerLockEnabled()
                && !RealityLockConstants.initialConnectAttempted;
        this.noticeMessage = noticeMessage;
    }

    /**
     * Buttons start just below mid-height but never above y=114. For example, height 200 gives
     * max(114, 108) = 114, and height 400 gives 208.
     */
    private int computeButtonStartY() {
        return Math.max(114, this.height / 2 + 8);
    }

    @Override
    protected void init() {
        // Registers this screen with RealityTheme before any frame is drawn; `extractRenderState`
        // later reads `getScreenEnterEase` for this screen.
        RealityTheme.markScreenOpened(this);
        RealityLockConstants.emitRpcPhase("MAIN_MENU");

        int cx = this.width / 2;
        int startY = computeButtonStartY();
        boolean lockEnabled = RealityLockConstants.isServerLockEnabled();

        if (lockEnabled) {
            this.addRenderableWidget(RealityTheme.markPrimary(Button.builder(Component.literal("▶  CONNECT TO REALITYRP"), b -> {
                // Clears the pending flag so `tick` cannot fire a second connect after a manual
                // one.
                this.autoConnectPending = false;
                RealityLockConstants.connectToRealityRP(this.minecraft, this);
            }).bounds(cx - 122, startY, 244, 28).build()));
        } else {
            this.addRenderableWidget(RealityTheme.markPrimary(Button.builder(Component.literal("▶  MULTIPLAYER (REALITYRP)"), b -> {
                if (this.minecraft != null) {
                    this.minecraft.gui.setScreen(new JoinMultiplayerScreen(this));
                }
            }).bounds(cx - 122, startY, 244, 26).build()));

            this.addRenderableWidget(Button.builder(Component.literal("🌍  SINGLEPLAYER"), b -> {
                if (this.minecraft != null) {
                    this.minecraft.gui.setScreen(new SelectWorldScreen(this));
                }
            }).bounds(cx - 122, startY + 32, 244, 22).build());
        }

        // Places the Options/Quit row under the last full-width button. With the lock on, the
        // 28-high connect button ends at +28, so the row sits at +35. Without it, singleplayer
        // ends at +54, so the row sits at +60.
        int slot2Y = lockEnabled ? startY + 35 : startY + 60;
        this.addRenderableWidget(Button.builder(Component.literal("⚙  OPTIONS"), b -> {
            if (this.minecraft != null) {
                this.minecraft.gui.setScreen(new OptionsScreen(this, this.minecraft.options));
            }
        }).bounds(cx - 122, slot2Y, 118, 22).build());

        this.addRenderableWidget(RealityTheme.markDanger(Button.builder(Component.literal("⏻  QUIT GAME"), b -> {
            if (this.minecraft != null) {
                this.minecraft.stop();
            }
        }).bounds(cx + 4, slot2Y, 118, 22).build()));
    }

    @Override
    public void tick() {
        if (autoConnectPending && this.minecraft != null) {
            tickCounter++;
            // The connect runs on the second pending tick, not inside the constructor or `init`.
            // The flag is cleared first so the connect happens exactly once.
            if (tickCounter >= 2) {
                autoConnectPending = false;
                RealityLockConstants.connectToRealityRP(this.minecraft, this);
            }
        }
    }

    /**
     * The Esc key never closes this screen.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        RealityTheme.drawHomeHeroBackdrop(graphics, this.width, this.height);
        graphics.fillGradient(0, 0, this.width, this.height, 0x4422092C, 0x77070410);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // `slide` shifts the hero down by up to 10 px while the enter animation runs: enterE 0
        // gives 10 and enterE 1 gives 0.
        float enterE = RealityTheme.getScreenEnterEase(this, 360f);
        int slide = Math.round((1f - enterE) * 10);

        int cx = this.width / 2;
        int startY = computeButtonStartY();
        // Keeps the hero title 84 px above the buttons and at least 28 px from the top. With
        // startY 114 this gives max(28, 30) = 30, plus the slide.
        int heroY = Math.max(28, startY - 84) + slide;

        graphics.fill(0, 2, this.width, 24, 0x99080512);
        graphics.fill(0, 24, this.width, 25, 0x88FF4D8D);

        // Maps the sine wave onto 0..1 with a period of about 2.4 s. This shared value drives the
        // dot color and the pill outline.
        float pulse = (float) ((Math.sin(Util.getMillis() / 380.0) + 1.0) * 0.5);
        int accent = ARGB.srgbLerp(pulse, 0xFF10B981, 0xFF2BFFB5);

        String ip = RealityLockConstants.isServerLockEnabled() ? "example.invalid" : "Vice City RP Network";
        int textY = 9;
        graphics.text(font, "★ REALITYRP", 12, textY, 0xFFFF4D8D);
        int brandWidth = font.width("★ REALITYRP");
        graphics.text(font, "●", 12 + brandWidth + 10, textY, accent);
        graphics.text(font, ip, 12 + brandWidth + 20, textY, 0xFFFF9E5E);

        String userLine = (minecraft != null && minecraft.getUser() != null ? minecraft.getUser().getName() : "Citizen")
                + "   ·   v2.1.0";
        graphics.text(font, userLine, this.width - font.width(userLine) - 12, textY, 0xFFF8FAFC);

        String firstWord = "REALITY ";
        String secondWord = "RP";
        int heroW = font.width(firstWord + secondWord);
        int firstWordWidth = font.width(firstWord);
        // Scale is applied around (cx, heroY) after translating, so `px = -heroW/2` centers the
        // scaled text. The shadow is drawn first, one unit right and down, and the two colored
        // words are drawn over it.
        float heroScale = this.height >= 300 ? 2.6f : 2.1f;
        int px = -heroW / 2;
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, heroY);
        graphics.pose().scale(heroScale, heroScale);
        graphics.text(font, firstWord + secondWord, px + 1, 1, 0xCC020611);
        graphics.text(font, firstWord, px, 0, 0xFFF8FAFC);
        graphics.text(font, secondWord, px + firstWordWidth, 0, 0xFFFF4D8D);
        graphics.pose().popMatrix();

        // The underline grows from the center with the enter ease, and is skipped while it is 4 px
        // or less per side. `neonY` follows the hero scale: at 2.6 it is heroY + round(27.3) =
        // heroY + 27.
        int neonHalf = Math.round(96f * enterE);
        int neonY = heroY + Math.round(heroScale * 10.5f);
        if (neonHalf > 4) {
            graphics.fillGradient(cx - neonHalf, neonY, cx, neonY + 2, 0x00FF4D8D, 0xFFFF4D8D);
            graphics.fillGradient(cx, neonY, cx + neonHalf, neonY + 2, 0xFFFF9E5E, 0xFF2EE6FF);
        }

        graphics.centeredText(font, "GTA 6 VICE EDITION  ·  LIVE YOUR SECOND LIFE", cx, neonY + 7, 0xFFE2E8F0);

        String healthLine = "● VICE OS READY  ·  " + ip.toUpperCase(Locale.ROOT);
        // The pill is at least 160 px wide, with 12 px of padding on each side of the text.
        int healthWidth = Math.max(160, font.width(healthLine) + 24);
        int healthY = neonY + 21;
        HudStyle.fillRoundedRect(graphics, cx - healthWidth / 2, healthY, healthWidth, 14, 7, 0x88080512);
        HudStyle.outlineRoundedRect(graphics, cx - healthWidth / 2, healthY, healthWidth, 14, 7,
                ARGB.srgbLerp(pulse, 0x66FF4D8D, 0xCC2EE6FF));
        graphics.centeredText(font, healthLine, cx, healthY + 3, 0xFF2EE6FF);

        // The widgets are drawn after the custom header and before the status overlays below, so
        // the connecting bar and notice appear above the buttons.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        if (autoConnectPending) {
            int barWidth = 244;
            int barY = startY + 68;
            RealityTheme.drawScannerBar(graphics, cx - barWidth / 2, barY, barWidth, 4);
            graphics.centeredText(font, "⚡ Connecting to example.invalid...", cx, barY + 8, 0xFF2EE6FF);
        } else if (noticeMessage != null && !noticeMessage.isEmpty()) {
            // The card sits at startY+88 and the connecting bar at startY+68, both below the
            // button rows of either layout.
            int cardWidth = Math.min(340, font.width(noticeMessage) + 24);
            int cardY = startY + 88;
            HudStyle.fillRoundedRect(graphics, cx - cardWidth / 2, cardY, cardWidth, 16, 8, 0x991C0B10);
            HudStyle.outlineRoundedRect(graphics, cx - cardWidth / 2, cardY, cardWidth, 16, 8, 0x88F87171);
            graphics.centeredText(font, noticeMessage, cx, cardY + 4, 0xFFFCA5A5);
        }

        graphics.centeredText(font, "REALITYRP OFFICIAL CLIENT   ·   ↑ VICE PHONE   ·   ALT/V WEAPON WHEEL", cx, this.height - 15, 0xAACBD5E1);
    }
}
