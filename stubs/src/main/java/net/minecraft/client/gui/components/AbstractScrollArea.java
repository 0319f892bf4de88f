/* Stand-in for the host's AbstractScrollArea: a widget whose contents scroll, with a draggable scrollbar on its right. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractScrollArea extends AbstractWidget {
    private boolean scrolling;
    private double scrollAmount;

    public AbstractScrollArea(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    protected abstract int contentHeight();

    public double scrollAmount() {
        return scrollAmount;
    }

    protected int maxScrollAmount() {
        return Math.max(0, contentHeight() - height);
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(maxScrollAmount(), amount));
    }

    protected boolean scrollable() {
        return maxScrollAmount() > 0;
    }

    public int scrollbarWidth() {
        return 6;
    }

    protected int scrollBarX() {
        return getRight() - scrollbarWidth();
    }

    protected int scrollerHeight() {
        return Math.max(32, Math.min(height, height * height / Math.max(1, contentHeight())));
    }

    public int scrollBarY() {
        int range = maxScrollAmount();
        return range == 0 ? getY() : getY() + (int) (scrollAmount * (height - scrollerHeight()) / range);
    }

    protected boolean isOverScrollbar(double mouseX, double mouseY) {
        return scrollable() && mouseX >= scrollBarX() && mouseX < scrollBarX() + scrollbarWidth() && mouseY >= getY() && mouseY < getBottom();
    }

    protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!scrollable()) return;
        // This stub draws the scrollbar track and handle as flat fills, unlike the game, which
        // draws them with its scroller sprites.
        graphics.fill(scrollBarX(), getY(), scrollBarX() + scrollbarWidth(), getBottom(), 0xFF000000);
        graphics.fill(scrollBarX(), scrollBarY(), scrollBarX() + scrollbarWidth(), scrollBarY() + scrollerHeight(), 0xFF808080);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        scrolling = event.button() == 0 && isOverScrollbar(event.x(), event.y());
        return scrolling || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        scrolling = false;
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!scrolling) return super.mouseDragged(event, dragX, dragY);
        setScrollAmount(scrollAmount + dragY * Math.max(1, maxScrollAmount()) / Math.max(1, height - scrollerHeight()));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        setScrollAmount(scrollAmount - scrollY * 10);
        return true;
    }
}
