/* Stand-in for the host's OptionsSubScreen: a titled page of option widgets with a Done button back to its parent. */
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    /** The options this page shows, two to a row. */
    protected List<OptionInstance> pageOptions() {
        return List.of();
    }

    /** Adds the page's contents; a page with a list instead of options replaces this. */
    protected void addContents() {
        GridLayout grid = new GridLayout();
        grid.defaultCellSetting().paddingHorizontal(4).paddingBottom(4).alignHorizontallyCenter();
        GridLayout.RowHelper row = grid.createRowHelper(2);
        for (OptionInstance option : pageOptions()) row.addChild(option.createButton(options));
        layout.addToContents(grid);
    }

    @Override
    protected void init() {
        layout.removeChildren();
        layout.addToHeader(new StringWidget(title, font));
        addContents();
        layout.addToFooter(Button.builder(Component.literal("Done"), b -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
