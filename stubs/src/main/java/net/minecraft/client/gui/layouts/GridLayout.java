/* Stand-in for the host's GridLayout: children in rows of a fixed number of columns. */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout extends AbstractLayout {
    private final LayoutSettings defaultCellSettings = LayoutSettings.defaults();
    private final List<int[]> cells = new ArrayList<>();

    public LayoutSettings defaultCellSetting() {
        return defaultCellSettings;
    }

    public RowHelper createRowHelper(int columns) {
        return new RowHelper(columns);
    }

    @Override
    public void arrangeElements() {
        int columns = 0;
        int rows = 0;
        for (int[] cell : cells) {
            rows = Math.max(rows, cell[0] + 1);
            columns = Math.max(columns, cell[1] + 1);
        }
        int[] colWidth = new int[columns];
        int[] rowHeight = new int[rows];
        for (int i = 0; i < children.size(); i++) {
            Child child = children.get(i);
            child.element().arrangeElements();
            colWidth[cells.get(i)[1]] = Math.max(colWidth[cells.get(i)[1]], child.outerWidth());
            rowHeight[cells.get(i)[0]] = Math.max(rowHeight[cells.get(i)[0]], child.outerHeight());
        }
        // This stub puts cells edge to edge, unlike the game's GridLayout, which adds its row and
        // column spacing between cells.
        width = java.util.Arrays.stream(colWidth).sum();
        height = java.util.Arrays.stream(rowHeight).sum();
        for (int i = 0; i < children.size(); i++) {
            int cx = x;
            int cy = y;
            for (int c = 0; c < cells.get(i)[1]; c++) cx += colWidth[c];
            for (int r = 0; r < cells.get(i)[0]; r++) cy += rowHeight[r];
            children.get(i).place(cx, cy, colWidth[cells.get(i)[1]]);
        }
    }

    public class RowHelper {
        private final int columns;
        private int index;

        RowHelper(int columns) {
            this.columns = columns;
        }

        public <T extends LayoutElement> T addChild(T child) {
            children.add(new Child(child, defaultCellSettings.copy()));
            cells.add(new int[] {index / columns, index % columns});
            index++;
            return child;
        }
    }
}
