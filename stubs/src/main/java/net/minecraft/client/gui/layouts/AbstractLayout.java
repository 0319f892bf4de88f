/*
 * Stand-in for the host's layouts' shared part: children with their settings, a position, and a
 * size worked out by arrangeElements. Moving a layout moves its children with it.
 */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public abstract class AbstractLayout implements LayoutElement {
    protected record Child(LayoutElement element, LayoutSettings settings) {
        int outerWidth() {
            return element.getWidth() + settings.paddingLeft + settings.paddingRight;
        }

        int outerHeight() {
            return element.getHeight() + settings.paddingTop + settings.paddingBottom;
        }

        /** Places the element inside a cell at (x, y) of the given width. */
        void place(int x, int y, int cellWidth) {
            int free = cellWidth - outerWidth();
            element.setX(x + settings.paddingLeft + (settings.centerHorizontally ? free / 2 : 0));
            element.setY(y + settings.paddingTop);
        }
    }

    protected final List<Child> children = new ArrayList<>();
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setX(int x) {
        for (Child child : children) child.element().setX(child.element().getX() + x - this.x);
        this.x = x;
    }

    @Override
    public void setY(int y) {
        for (Child child : children) child.element().setY(child.element().getY() + y - this.y);
        this.y = y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (Child child : children) child.element().visitWidgets(visitor);
    }
}
