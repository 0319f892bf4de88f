/* Stand-in for the host's OptionsScreen: the game options (FOV, sub-screen buttons, Done) in a header-and-footer layout. */
package net.minecraft.client.gui.screens.options;

import java.util.function.Supplier;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    private Button openScreenButton(String label, Supplier<Screen> screen) {
        return Button.builder(Component.literal(label), b -> minecraft.gui.setScreen(screen.get())).build();
    }

    @Override
    protected void init() {
        layout.removeChildren();
        layout.addToHeader(new StringWidget(title, font));
        GridLayout grid = new GridLayout();
        grid.defaultCellSetting().paddingHorizontal(4).paddingBottom(4).alignHorizontallyCenter();
        GridLayout.RowHelper row = grid.createRowHelper(2);
        // The game's options page also links to online, resource pack, accessibility and other
        // pages and shows difficulty in a world; this stub has only these.
        row.addChild(options.fov().createButton(options));
        row.addChild(options.renderDistance().createButton(options));
        row.addChild(openScreenButton("Skin Customization...", () -> new SkinCustomizationScreen(this, options)));
        row.addChild(openScreenButton("Music & Sounds...", () -> new SoundOptionsScreen(this, options)));
        row.addChild(openScreenButton("Video Settings...", () -> new VideoSettingsScreen(this, minecraft, options)));
        row.addChild(openScreenButton("Controls...", () -> new ControlsScreen(this, options)));
        row.addChild(openScreenButton("Language...", () -> new LanguageSelectScreen(this, options, minecraft.getLanguageManager())));
        row.addChild(openScreenButton("Chat Settings...", () -> new ChatOptionsScreen(this, options)));
        layout.addToContents(grid);
        layout.addToFooter(Button.builder(Component.literal("Done"), b -> onClose()).width(200).build());
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
