/* Stand-in for the host's MouseButtonEvent: a mouse button (GLFW: 0 left, 1 right, 2 middle) at a GUI position. */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
