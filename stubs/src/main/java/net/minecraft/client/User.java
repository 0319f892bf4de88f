/* Stand-in for the host's User: the signed-in player's name (no sign-in service here). */
package net.minecraft.client;

public record User(String getName) {
}
