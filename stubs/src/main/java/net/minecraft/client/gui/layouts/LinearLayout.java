/* Stand-in for the host's LinearLayout: children in one row or column, a fixed spacing apart. */
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

public class LinearLayout extends AbstractLayout {
    private final boolean vertical;
    private int spacing;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        return addChild(child, settings -> { });
    }

    public <T extends LayoutElement> T addChild(T child, Consumer<LayoutSettings> settings) {
        LayoutSettings s = LayoutSettings.defaults();
        settings.accept(s);
        children.add(new Child(child, s));
        return child;
    }

    @Override
    public void arrangeElements() {
        int across = 0;
        int along = 0;
        for (Child child : children) {
            child.element().arrangeElements();
            across = Math.max(across, vertical ? child.outerWidth() : child.outerHeight());
            along += (vertical ? child.outerHeight() : child.outerWidth());
        }
        along += Math.max(0, children.size() - 1) * spacing;
        width = vertical ? across : along;
        height = vertical ? along : across;
        int pos = vertical ? y : x;
        for (Child child : children) {
            if (vertical) {
                child.place(x, pos, width);
                pos += child.outerHeight() + spacing;
            } else {
                child.place(pos, y, child.outerWidth());
                pos += child.outerWidth() + spacing;
            }
        }
    }
}
