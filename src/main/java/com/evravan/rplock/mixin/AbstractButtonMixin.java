/*
 * Replaces the default sprite of every AbstractButton with a themed button drawn by RealityTheme.
 * At the head of extractDefaultSprite it works out the highlight state and reads the widget alpha
 * through AbstractWidgetAccessor. It then hands drawing to drawRealityButton and cancels, so the
 * vanilla sprite is never drawn.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityTheme;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({AbstractButton.class})
public abstract class AbstractButtonMixin extends AbstractWidget {

    @Shadow
    private Supplier<Boolean> overrideRenderHighlightedSprite;

    protected AbstractButtonMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = {"extractDefaultSprite"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$drawCustomButton(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        // When an override supplier is present, it alone decides the highlight, and a null result
        // counts as not highlighted because Boolean.TRUE.equals treats null as false. Without a
        // supplier, either hover or keyboard focus highlights the button.
        boolean hovered = this.overrideRenderHighlightedSprite != null ? Boolean.TRUE.equals(this.overrideRenderHighlightedSprite.get()) : isHoveredOrFocused();
        float alpha = ((AbstractWidgetAccessor) this).realityrp$getAlpha();
        RealityTheme.drawRealityButton(graphics, this, getX(), getY(), getWidth(), getHeight(), this.active, hovered, alpha);
        ci.cancel();
    }
}
