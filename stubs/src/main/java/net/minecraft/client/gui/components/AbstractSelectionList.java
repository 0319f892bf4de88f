/*
 * Stand-in for the host's AbstractSelectionList: a scrolling list of labelled rows, one of which a
 * left click selects; drawn as background, rows, separators and scrollbar.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList extends AbstractScrollArea {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    /**
     * This stub holds rows as plain strings and selects by string equality, unlike the game's
     * list, which holds typed entry objects.
     */
    private final List<String> entries = new ArrayList<>();
    private String selected;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String entry) {
        selected = entry;
    }

    @Override
    protected int contentHeight() {
        return entries.size() * itemHeight + 4;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractListBackground(graphics);
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        int top = getY() + 4 - (int) scrollAmount();
        for (int i = 0; i < entries.size(); i++) {
            int rowY = top + i * itemHeight;
            if (entries.get(i).equals(selected)) graphics.outline(getX() + width / 2 - 110, rowY - 2, 220, itemHeight, 0xFFFFFFFF);
            graphics.centeredText(minecraft.font, entries.get(i), getX() + width / 2, rowY + (itemHeight - 9) / 2 - 1, 0xFFFFFFFF);
        }
        graphics.disableScissor();
        extractListSeparators(graphics);
        extractScrollbar(graphics, mouseX, mouseY);
    }

    protected void extractListBackground(GuiGraphicsExtractor graphics) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    protected void extractListSeparators(GuiGraphicsExtractor graphics) {
        graphics.fill(getX(), getY(), getRight(), getY() + 1, 0xFF000000);
        graphics.fill(getX(), getBottom() - 1, getRight(), getBottom(), 0xFF000000);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int row = (int) ((event.y() - getY() - 4 + scrollAmount()) / itemHeight);
        if (row >= 0 && row < entries.size()) selected = entries.get(row);
    }
}
