/* Stand-in for the host's GuiMessageTag: the tag shown beside a chat line. */
package net.minecraft.client.multiplayer.chat;

public record GuiMessageTag(String text) {
}
