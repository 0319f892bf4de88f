/* Stand-in for the host's LayoutSettings: padding and centring of one element in a layout. */
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    /**
     * This stub keeps only horizontal centring, unlike the game's LayoutSettings, which also holds
     * vertical alignment.
     */
    boolean centerHorizontally;

    public static LayoutSettings defaults() {
        return new LayoutSettings();
    }

    public LayoutSettings copy() {
        LayoutSettings copy = new LayoutSettings();
        copy.paddingLeft = paddingLeft;
        copy.paddingTop = paddingTop;
        copy.paddingRight = paddingRight;
        copy.paddingBottom = paddingBottom;
        copy.centerHorizontally = centerHorizontally;
        return copy;
    }

    public LayoutSettings paddingTop(int padding) {
        paddingTop = padding;
        return this;
    }

    public LayoutSettings paddingBottom(int padding) {
        paddingBottom = padding;
        return this;
    }

    public LayoutSettings paddingHorizontal(int padding) {
        paddingLeft = padding;
        paddingRight = padding;
        return this;
    }

    public LayoutSettings alignHorizontallyCenter() {
        centerHorizontally = true;
        return this;
    }
}
