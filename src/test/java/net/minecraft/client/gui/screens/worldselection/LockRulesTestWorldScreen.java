package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen in the world-selection package that the lock names nowhere, for LockRulesTest. */
public class LockRulesTestWorldScreen extends Screen {
    public LockRulesTestWorldScreen() {
        super(Component.literal("World"));
    }
}
