// Stand-in for Minecraft's BlockRenderDispatcher (the game is not available here): plain behaviour.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** The baked model for a block state. */
    public BakedModel getBlockModel(BlockState state) {
        throw new UnsupportedOperationException("stand-in: models");
    }
}
