/* Stand-in for the host's PlayerScoreEntry: one score line (owner, value, optional display text). */
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public record PlayerScoreEntry(String owner, int value, Component display) {
}
