/*
 * Stand-in for the host's KeyboardHandler: hands each key event to the shown screen (press and
 * repeat to keyPressed, release to keyReleased); with no screen in a world, Escape opens the
 * pause menu.
 */
package net.minecraft.client;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int action, KeyEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (action == 0) {
                screen.keyReleased(event);
            } else {
                screen.keyPressed(event);
            }
        } else if (action == 1 && event.isEscape() && minecraft.level != null) {
            minecraft.gui.setScreen(new PauseScreen(true));
        }
    }
}
