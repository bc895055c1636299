// Stand-in for WTHIT's IBlockAccessor (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The looked-at block on the client; implemented by the WTHIT host. */
public interface IBlockAccessor {
    @Nullable
    BlockEntity getBlockEntity();

    BlockPos getPosition();

    BlockHitResult getBlockHitResult();

    IDataReader getData();
}
