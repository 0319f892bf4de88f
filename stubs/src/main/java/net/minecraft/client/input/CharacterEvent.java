/* Stand-in for the host's CharacterEvent: one typed code point. */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
