/*
 * When the server lock is enabled, this cancels the vanilla Options screen's init and builds a
 * smaller screen in its place. The header holds a title plus FOV and master-volume controls. A
 * two-column grid holds render distance, sensitivity and six sub-screen launchers, and the footer
 * holds a single Done button. It works through the shadowed layout and options fields of
 * OptionsScreen. When the lock is off, vanilla init runs untouched, but the panel frame in
 * extractRenderState is still drawn in both cases.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityLockConstants;

import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla Options screen with a curated RealityRP-only screen.
 * We build a minimal set of buttons around our theme,
 * leaving out entries such as Accessibility.
 */
@Mixin(OptionsScreen.class)
public abstract class OptionsScreenCustomMixin extends Screen {
    /**
     * Shadow of OptionsScreen's own layout; the injected init clears and refills this same
     * instance, so it owns every widget shown under the lock.
     */
    @Shadow @Final private HeaderAndFooterLayout layout;
    @Shadow @Final private Options options;

    protected OptionsScreenCustomMixin(Component title) {
        super(title);
    }

    /** Builds a button that opens the supplied sub-screen. */
    @Unique
    private Button realityrp$openRpScreen(String label, Supplier<Screen> supplier) {
        // The minecraft null check runs at click time. The supplier builds a new screen on each
        // click with this screen as parent, so backing out of a sub-screen returns here.
        return Button.builder(Component.literal(label),
                        button -> {
                            if (this.minecraft != null) this.minecraft.gui.setScreen(supplier.get());
                        })
                .width(154).build();
    }

    /** Bump any widget to 154px wide so our 2-column grid looks clean. */
    @Unique
    private AbstractWidget realityrp$wideWidget(AbstractWidget widget) {
        // Mutates the widget in place and returns it, so the call can wrap a constructor inline
        // inside addChild.
        widget.setWidth(154);
        return widget;
    }

    /**
     * Runs before vanilla init; the early return below leaves the vanilla layout in place when the
     * lock is off or there is no client.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void realityrp$buildCuratedRpOptions(CallbackInfo callbackInfo) {
        // Only works in RealityRP context (when server-lock is enabled).
        // Safety check: if not in the right context, let vanilla do its thing.
        if (this.minecraft == null || !RealityLockConstants.isServerLockEnabled()) return;

        com.evravan.rplock.RealityTheme.markScreenOpened(this);
        // Clears any children left from a previous init, so a repeated init does not stack a
        // second set of widgets into the layout.
        this.layout.removeChildren();
        // The 90px header fits the 28px top padding, the title line, 6px spacing and the
        // quick-access row; the 42px footer fits the Done button.
        this.layout.setHeaderHeight(90);
        this.layout.setFooterHeight(42);

        // Header with title + quick access to Fov & Master Volume
        LinearLayout header = this.layout.addToHeader(LinearLayout.vertical().spacing(6),
                settings -> settings.paddingTop(28).alignHorizontallyCenter());
        header.addChild(new net.minecraft.client.gui.components.StringWidget(
                Component.literal("⚙  REALITYRP OPTIONS").withColor(com.evravan.rplock.RealityTheme.CYAN_GLOW), this.font),
                net.minecraft.client.gui.layouts.LayoutSettings::alignHorizontallyCenter);
        LinearLayout quickAccess = header.addChild(LinearLayout.horizontal().spacing(8));
        quickAccess.addChild(realityrp$wideWidget(this.options.fov().createButton(this.options)));
        quickAccess.addChild(realityrp$wideWidget(this.options.getSoundSourceOptionInstance(
                net.minecraft.sounds.SoundSource.MASTER).createButton(this.options)));

        // Main grid: 2 columns of curated settings
        GridLayout grid = new GridLayout();
        grid.defaultCellSetting().paddingHorizontal(4).paddingBottom(4).alignHorizontallyCenter();
        // Children fill two cells per row, left to right. The eight entries become four rows:
        // render distance|sensitivity, video|sound, controls|chat, and skin|language.
        GridLayout.RowHelper row = grid.createRowHelper(2);
        // First row: render distance and mouse sensitivity
        row.addChild(realityrp$wideWidget(this.options.renderDistance().createButton(this.options)));
        row.addChild(realityrp$wideWidget(this.options.sensitivity().createButton(this.options)));
        // Sub-screen launchers for the curated categories
        row.addChild(realityrp$openRpScreen("🖥  Video Settings...",
                () -> new VideoSettingsScreen(this, this.minecraft, this.options)));
        row.addChild(realityrp$openRpScreen("🔊  Music & Sounds...",
                () -> new SoundOptionsScreen(this, this.options)));
        row.addChild(realityrp$openRpScreen("🎮  Controls...",
                () -> new ControlsScreen(this, this.options)));
        row.addChild(realityrp$openRpScreen("💬  Chat Settings...",
                () -> new ChatOptionsScreen(this, this.options)));
        row.addChild(realityrp$openRpScreen("👤  Skin Customization...",
                () -> new SkinCustomizationScreen(this, this.options)));
        row.addChild(realityrp$openRpScreen("🌐  Language...",
                () -> new LanguageSelectScreen(this, this.options, this.minecraft.getLanguageManager())));
        this.layout.addToContents(grid);

        // Footer: single Done button.
        this.layout.addToFooter(com.evravan.rplock.RealityTheme.markPrimary(
                Button.builder(Component.literal("✔  DONE"), b -> this.onClose()).width(204).build()));

        // The layout only positions widgets. Each one must also be registered on the screen to
        // render and take input, and repositionElements then places them for the current size.
        this.layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();

        // Cancelling skips vanilla init, so its default buttons are never added beside the curated
        // ones.
        callbackInfo.cancel();
    }

    /** Panel frame behind the options content. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The frame is at most 352px wide, keeping 12px margins on each side otherwise. For
        // example, width 320 gives frameWidth 296 and frameLeft 12, and height 240 gives
        // frameHeight 205, never less than 120. It is drawn before super so the widgets render on
        // top.
        int frameWidth = Math.min(352, this.width - 24);
        int frameLeft = (this.width - frameWidth) / 2;
        int frameTop = 29;
        int frameHeight = Math.max(120, this.height - 35);
        com.evravan.rplock.RealityTheme.drawCyberPanel(graphics, frameLeft, frameTop, frameWidth, frameHeight, 0xD8080E1A, 0xE6050810);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
