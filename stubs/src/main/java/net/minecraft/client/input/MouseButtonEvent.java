/* Stand-in for the host's MouseButtonEvent: a mouse button (1 left, 2 middle, 3 right) at a GUI position. */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
