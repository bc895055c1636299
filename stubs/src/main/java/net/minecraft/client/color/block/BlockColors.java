// Stand-in for Minecraft's BlockColors (the game is not available here): plain behaviour.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Tint handlers per block. */
public class BlockColors {
    private final Map<Block, BlockColor> handlers = new HashMap<>();

    /** The game's own handlers: birch leaves wear vanilla's fixed birch foliage colour. */
    public static BlockColors createDefault() {
        BlockColors colors = new BlockColors();
        colors.register((state, level, pos, tint) -> 0x80A755, Blocks.BIRCH_LEAVES);
        return colors;
    }

    /** Whether the block's model carries tinted faces: it has a handler to colour them. */
    public boolean isTinted(Block block) {
        return handlers.containsKey(block);
    }

    public void register(BlockColor color, Block... blocks) {
        for (Block block : blocks) handlers.put(block, color);
    }

    /** -1 (no tint) when the block has no handler. */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        BlockColor color = handlers.get(state.getBlock());
        return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
    }
}
