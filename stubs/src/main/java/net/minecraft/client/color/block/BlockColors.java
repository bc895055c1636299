// Stand-in for Minecraft's BlockColors (the game is not available here): plain behaviour.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Tint handlers per block. */
public class BlockColors {
    private final Map<Block, BlockColor> handlers = new HashMap<>();

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) handlers.put(block, color);
    }

    /** -1 (no tint) when the block has no handler. */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        BlockColor color = handlers.get(state.getBlock());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }
}
