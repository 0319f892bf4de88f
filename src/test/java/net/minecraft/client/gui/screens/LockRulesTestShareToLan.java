package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Makes a screen whose class has the exact name of one the lock lists, for LockRulesTest. */
public final class LockRulesTestShareToLan {
    private LockRulesTestShareToLan() {
    }

    public static Screen create() {
        return new ShareToLanScreen();
    }
}

class ShareToLanScreen extends Screen {
    ShareToLanScreen() {
        super(Component.literal("LAN"));
    }
}
