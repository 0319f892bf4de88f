/*
 * Restyles selection lists by replacing both the list background and the top and bottom
 * separators. Each handler draws fixed colours over the widget's own bounds and then cancels, so
 * neither vanilla texture is drawn.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({AbstractSelectionList.class})
public abstract class AbstractSelectionListMixin extends AbstractWidget {
    protected AbstractSelectionListMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = {"extractListBackground"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$drawListBackground(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        // The gradient covers the full widget rectangle from getX(), getY() to getRight(),
        // getBottom(). It blends vertically from the first colour at the top to the second at the
        // bottom.
        graphics.fillGradient(getX(), getY(), getRight(), getBottom(), 0xA8060A13, 0xB804070E);
        ci.cancel();
    }

    @Inject(method = {"extractListSeparators"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$drawListSeparators(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        int x = getX();
        int right = getRight();
        int y = getY();
        int bottom = getBottom();
        // Bright edge line with a translucent glow line inside, at top and bottom
        graphics.fill(x, y, right, y + 1, com.evravan.rplock.RealityTheme.CYAN);
        // Each band is one pixel tall. For a list with y = 40 and bottom = 200, the edge lines
        // cover rows 40 and 199 and the inner lines cover rows 41 and 198.
        graphics.fill(x, y + 1, right, y + 2, 1140909567);
        graphics.fill(x, bottom - 1, right, bottom, com.evravan.rplock.RealityTheme.CYAN);
        graphics.fill(x, bottom - 2, right, bottom - 1, 1140909567);
        ci.cancel();
    }
}
