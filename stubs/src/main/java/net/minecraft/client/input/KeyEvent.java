/* Stand-in for the host's KeyEvent: a keyboard key (scancode-numbered, 82 is Up) with modifiers. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isUp() {
        return key == 82;
    }

    public boolean isEscape() {
        return key == 41;
    }
}
