// Stand-in for Jade's BlockAccessor (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/** The looked-at block as the Jade host sees it; serverData is what the server data providers wrote. */
public class BlockAccessor {
    @Nullable
    private final BlockEntity blockEntity;
    private final BlockPos position;
    private final BlockHitResult hit;
    private final CompoundTag serverData;

    public BlockAccessor(@Nullable BlockEntity blockEntity, BlockPos position, BlockHitResult hit, CompoundTag serverData) {
        this.blockEntity = blockEntity;
        this.position = position;
        this.hit = hit;
        this.serverData = serverData;
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public BlockPos getPosition() {
        return position;
    }

    public HitResult getHitResult() {
        return hit;
    }

    public CompoundTag getServerData() {
        return serverData;
    }
}
