/* Stand-in for the host's AbstractSliderButton: a slider whose value (0 to 1) follows a left click or drag. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    public double getValue() {
        return value;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // This stub draws the track and handle as flat fills, unlike the game's slider, which
        // draws them with sprites.
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF303030);
        int handle = getX() + (int) (value * (width - 8));
        graphics.fill(handle, getY(), handle + 8, getBottom(), isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        extractScrollingStringOverContents(graphics.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE), getMessage(), 2);
        handleCursor(graphics);
    }

    private void setValueFromMouse(double mouseX) {
        double next = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (width - 8)));
        if (next != value) {
            value = next;
            applyValue();
            updateMessage();
        }
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }
}
