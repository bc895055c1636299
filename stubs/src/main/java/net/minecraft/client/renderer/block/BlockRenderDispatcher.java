// Stand-in for Minecraft's BlockRenderDispatcher (the game is not available here): plain behaviour.
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Block models: those the host baked from the blockstate files, a plain cube (sprite block/id) for the rest. */
public class BlockRenderDispatcher {
    private final TextureAtlas blockAtlas = new TextureAtlas(InventoryMenu.BLOCK_ATLAS);
    private final Map<Block, BakedModel> models = new ConcurrentHashMap<>();

    public TextureAtlas blockAtlas() {
        return blockAtlas;
    }

    /** Set by the host's model bake, for every state of the block. */
    public void setBlockModel(Block block, BakedModel model) {
        models.put(block, model);
    }

    /** The baked model for a block state. */
    public BakedModel getBlockModel(BlockState state) {
        return models.computeIfAbsent(state.getBlock(), block -> new SimpleBakedModel(
                blockAtlas.getSprite(BuiltInRegistries.BLOCK.getKey(block).withPrefix("block/")),
                Minecraft.getInstance().getBlockColors().isTinted(block)));
    }
}
