/*
 * Swaps the vanilla scrollbar of scrollable areas for a themed one. The head injection into
 * extractScrollbar reads the scroller geometry and the drag flag through shadowed members and
 * passes them to RealityTheme.drawRealityScrollbar. It then sets the mouse cursor and always
 * cancels, so the vanilla bar never renders.
 */
package com.evravan.rplock.mixin;

import com.mojang.blaze3d.platform.cursor.CursorTypes;
import com.evravan.rplock.RealityTheme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({AbstractScrollArea.class})
public abstract class AbstractScrollAreaMixin extends AbstractWidget {

    @Shadow
    private boolean scrolling;

    @Shadow
    protected abstract boolean scrollable();

    @Shadow
    protected abstract int scrollBarX();

    @Shadow
    public abstract int scrollBarY();

    @Shadow
    protected abstract int scrollerHeight();

    @Shadow
    public abstract int scrollbarWidth();

    @Shadow
    protected abstract boolean isOverScrollbar(double mouseX, double mouseY);

    protected AbstractScrollAreaMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = {"extractScrollbar"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$drawCustomScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // When there is nothing to scroll, nothing is drawn, and the cancel still keeps the
        // vanilla method from running.
        if (!scrollable()) {
            ci.cancel();
            return;
        }
        int scrollerX = scrollBarX();
        int scrollerWidth = scrollbarWidth();
        int scrollerHeight = scrollerHeight();
        int scrollerY = scrollBarY();
        boolean hovered = isOverScrollbar(mouseX, mouseY);
        // The track spans the full widget height starting at getY(), while scrollerY and
        // scrollerHeight place the thumb inside it. The thumb stays highlighted while it is being
        // dragged, even after the pointer leaves it.
        RealityTheme.drawRealityScrollbar(graphics, scrollerX, getY(), getHeight(), scrollerY, scrollerHeight, scrollerWidth, this.scrolling || hovered);
        // The cursor is requested only while the pointer is over the bar. Over the bar it shows a
        // vertical resize cursor during a drag and a pointing hand otherwise.
        if (hovered) {
            graphics.requestCursor(this.scrolling ? CursorTypes.RESIZE_NS : CursorTypes.POINTING_HAND);
        }
        ci.cancel();
    }
}
