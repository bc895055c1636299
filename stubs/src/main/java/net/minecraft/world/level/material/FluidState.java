// Stand-in for Minecraft's FluidState (the game is not available here): plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return source && !isEmpty(); }

    /** The block this fluid leaves behind when the block holding it goes. */
    public BlockState createLegacyBlock() {
        return (type == Fluids.WATER ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }
}
