/* Stand-in for the host's LayoutElement: what a layout places (widgets and other layouts). */
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
    int getX();

    int getY();

    void setX(int x);

    void setY(int y);

    int getWidth();

    int getHeight();

    void visitWidgets(Consumer<AbstractWidget> visitor);

    /** Works out the element's own size and its children's places; widgets have nothing to do. */
    default void arrangeElements() {
    }
}
