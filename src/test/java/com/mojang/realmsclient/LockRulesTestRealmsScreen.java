package com.mojang.realmsclient;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen in the Realms package, for LockRulesTest. */
public class LockRulesTestRealmsScreen extends Screen {
    public LockRulesTestRealmsScreen() {
        super(Component.literal("Realms"));
    }
}
