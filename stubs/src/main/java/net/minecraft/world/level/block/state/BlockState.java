/* Stand-in for the host's BlockState: the few block kinds of the stand-in terrain. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class BlockState {
    /**
     * AIR's map colour is null in this stub, unlike Minecraft, where air has MapColor.NONE rather
     * than no colour.
     */
    public static final BlockState AIR = new BlockState(null, false);
    public static final BlockState GRASS = new BlockState(new MapColor(0x7FB238), false);
    public static final BlockState SAND = new BlockState(new MapColor(0xF7E9A3), false);
    public static final BlockState STONE = new BlockState(new MapColor(0x707070), false);
    public static final BlockState ROAD = new BlockState(new MapColor(0x4C4C4C), false);
    public static final BlockState WATER = new BlockState(new MapColor(0x4040FF), true);

    private final MapColor color;
    private final boolean fluid;

    private BlockState(MapColor color, boolean fluid) {
        this.color = color;
        this.fluid = fluid;
    }

    public FluidState getFluidState() {
        return new FluidState(!fluid);
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return color;
    }
}
