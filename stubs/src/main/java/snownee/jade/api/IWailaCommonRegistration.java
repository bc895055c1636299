// Stand-in for Jade's IWailaCommonRegistration (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Implemented by the Jade host. */
public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> blockEntityClass);
}
