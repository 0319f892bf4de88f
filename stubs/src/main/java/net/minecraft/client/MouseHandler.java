/* Stand-in for the host's MouseHandler: the mouse position and whether the left button is held. */
package net.minecraft.client;

public class MouseHandler {
    public double x;
    public double y;
    public boolean leftPressed;

    public boolean isLeftPressed() {
        return leftPressed;
    }
}
