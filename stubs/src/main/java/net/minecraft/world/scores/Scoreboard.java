/* Stand-in for the host's Scoreboard: objectives, their scores and what each display slot shows. */
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, List<PlayerScoreEntry>> scores = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }

    /**
     * Replaces an objective's whole score list at once; Minecraft's Scoreboard has no such bulk
     * setter and instead keeps each holder's score separately.
     */
    public void setScores(Objective objective, List<PlayerScoreEntry> entries) {
        scores.put(objective, new ArrayList<>(entries));
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return List.copyOf(scores.getOrDefault(objective, List.of()));
    }
}
