/* Stand-in for the host's LanguageSelectScreen: the languages in a selection list; Done keeps the one selected. */
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;

public class LanguageSelectScreen extends OptionsSubScreen {
    private final LanguageManager languageManager;
    private AbstractSelectionList list;

    public LanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
        super(lastScreen, options, Component.literal("Language..."));
        this.languageManager = languageManager;
    }

    @Override
    protected void addContents() {
        list = layout.addToContents(new AbstractSelectionList(minecraft, width, height - 80, 0, 18) { });
        languageManager.getLanguages().forEach(list::addEntry);
        list.setSelected(languageManager.getSelected());
    }

    @Override
    public void onClose() {
        // Only stores the choice; the game's screen also saves the options and reloads resources
        // to apply the language.
        if (list.getSelected() != null) languageManager.setSelected(list.getSelected());
        super.onClose();
    }
}
