/* Stand-in for the host's AbstractButton: a widget pressed by a left click, drawn as a sprite with its label. */
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractButton extends AbstractWidget {
    private Supplier<Boolean> overrideRenderHighlightedSprite;

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        onPress();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractDefaultSprite(graphics);
        extractScrollingStringOverContents(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE), getMessage(), 2);
        handleCursor(graphics);
    }

    protected void extractDefaultSprite(GuiGraphicsExtractor graphics) {
        boolean lit = overrideRenderHighlightedSprite != null ? Boolean.TRUE.equals(overrideRenderHighlightedSprite.get()) : isHoveredOrFocused();
        // This stub draws flat grey fills with an outline, unlike the game's button, which draws
        // its normal, highlighted or disabled button sprite.
        graphics.fill(getX(), getY(), getRight(), getBottom(), !active ? 0xFF3A3A3A : lit ? 0xFF8A8A8A : 0xFF6A6A6A);
        graphics.outline(getX(), getY(), width, height, lit ? 0xFFFFFFFF : 0xFF000000);
    }
}
