/*
 * Replaces the whole render pass of sliders with a themed one. RealityTheme.drawRealitySlider
 * receives the shadowed value field together with the active, hover, focus and alpha state.
 * Because the cancel at the end skips the original method entirely, the label text and cursor
 * handling are redone here.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityTheme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({AbstractSliderButton.class})
public abstract class AbstractSliderButtonMixin extends AbstractWidget {

    @Shadow
    protected double value;

    protected AbstractSliderButtonMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = {"extractWidgetRenderState"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$drawCustomSlider(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        float alpha = ((AbstractWidgetAccessor) this).realityrp$getAlpha();
        RealityTheme.drawRealitySlider(graphics, this, getX(), getY(), getWidth(), getHeight(), this.value, isActive(), this.isHovered, isFocused(), alpha);
        // The label is drawn after the slider body so that it layers above it.
        extractScrollingStringOverContents(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE), getMessage(), 2);
        handleCursor(graphics);
        ci.cancel();
    }
}
