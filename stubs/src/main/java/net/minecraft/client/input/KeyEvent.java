/* Stand-in for the host's KeyEvent: a keyboard key (GLFW key codes: 265 is Up, 256 Escape) with modifiers. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isUp() {
        return key == 265;
    }

    public boolean isEscape() {
        return key == 256;
    }
}
