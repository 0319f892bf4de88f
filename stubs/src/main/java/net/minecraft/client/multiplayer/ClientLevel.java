/* Stand-in for the host's ClientLevel: the joined world (terrain from Level), its weather, biomes and scoreboard. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.scores.Scoreboard;

/**
 * Rain ignores the position, and biomes are only beach or plains by surface height, unlike
 * Minecraft's world.
 */
public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();
    public boolean raining;

    public boolean isRainingAt(BlockPos pos) {
        return raining;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        String name = surface(pos.getX(), pos.getZ()) <= SEA_LEVEL + 1 ? "beach" : "plains";
        return Holder.of(new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", name)));
    }
}
