/*
 * Stand-in for the host's HeaderAndFooterLayout: a screen-wide layout with a header band, a footer
 * band and the contents between them, each centred across the screen.
 */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class HeaderAndFooterLayout implements LayoutElement {
    private final Screen screen;
    private final List<AbstractLayout.Child> header = new ArrayList<>();
    private final List<AbstractLayout.Child> contents = new ArrayList<>();
    private final List<AbstractLayout.Child> footer = new ArrayList<>();
    private int headerHeight = 33;
    private int footerHeight = 33;

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public void removeChildren() {
        header.clear();
        contents.clear();
        footer.clear();
    }

    private static <T extends LayoutElement> T add(List<AbstractLayout.Child> band, T child, Consumer<LayoutSettings> settings) {
        LayoutSettings s = LayoutSettings.defaults().alignHorizontallyCenter();
        settings.accept(s);
        band.add(new AbstractLayout.Child(child, s));
        return child;
    }

    public <T extends LayoutElement> T addToHeader(T child, Consumer<LayoutSettings> settings) {
        return add(header, child, settings);
    }

    public <T extends LayoutElement> T addToHeader(T child) {
        return add(header, child, s -> { });
    }

    public <T extends LayoutElement> T addToContents(T child) {
        return add(contents, child, s -> { });
    }

    public <T extends LayoutElement> T addToFooter(T child) {
        return add(footer, child, s -> { });
    }

    /** Places each band's children one under another, centred, within the band. */
    private void arrangeBand(List<AbstractLayout.Child> band, int top, int bandHeight) {
        int total = 0;
        for (AbstractLayout.Child child : band) {
            child.element().arrangeElements();
            total += child.outerHeight();
        }
        int y = top + Math.max(0, (bandHeight - total) / 2);
        for (AbstractLayout.Child child : band) {
            boolean padded = child.settings().paddingTop > 0;
            child.place(0, padded ? top : y, screen.width);
            child.element().arrangeElements();
            y += child.outerHeight();
        }
    }

    @Override
    public void arrangeElements() {
        arrangeBand(header, 0, headerHeight);
        arrangeBand(contents, headerHeight, screen.height - headerHeight - footerHeight);
        arrangeBand(footer, screen.height - footerHeight, footerHeight);
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (List<AbstractLayout.Child> band : List.of(header, contents, footer)) {
            for (AbstractLayout.Child child : band) child.element().visitWidgets(visitor);
        }
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return 0;
    }

    @Override
    public void setX(int x) {
    }

    @Override
    public void setY(int y) {
    }

    @Override
    public int getWidth() {
        return screen.width;
    }

    @Override
    public int getHeight() {
        return screen.height;
    }
}
