// Stand-in for Jade's IWailaClientRegistration (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

/** Implemented by the Jade host. */
public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    /** The block's icon is its pick result rather than its item. */
    void usePickedResult(Block block);
}
