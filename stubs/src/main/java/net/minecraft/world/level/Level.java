// Stand-in for Minecraft's Level (the game is not available here): plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

/** Block states and block entities by position; sounds and drops kept for a run to read; columns can unload. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Drop> drops = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Map<BlockPos, CompoundTag>> unloadedColumns = new HashMap<>();
    private long gameTime;

    public record PlayedSound(BlockPos pos, SoundEvent sound) {
    }

    public record Drop(BlockPos pos, ItemStack stack) {
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { gameTime = time; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any position without a stored state reads as air, while the game gives void air outside
        // the build height.
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    private static long column(BlockPos pos) {
        return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL;
    }

    /** Every position holding a block other than air. */
    protected Set<BlockPos> blockPositions() {
        return states.keySet();
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloadedColumns.containsKey(column(pos));
    }

    /** onRemove, new block entity + onLoad, sync (flag 2), neighbour updates (flag 1) and shapes (unless 16). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        // The game also calls onPlace on the new state on the server, but the stub never does.
        if (!isClientSide) old.onRemove(this, pos, state, (flags & 64) != 0);
        else if (!old.is(state.getBlock())) removeBlockEntity(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && be.getType().isValid(state)) {
                be.setBlockState(state);
            } else {
                removeBlockEntity(pos);
                addBlockEntity(entityBlock.newBlockEntity(pos, state));
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        // Unlike the game, flag 1 here does not also update comparators for a block with an analog
        // output signal.
        if ((flags & 1) != 0 && !isClientSide) updateNeighborsAt(pos, old.getBlock());
        if ((flags & 16) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.relative(d);
                if (!isLoaded(np)) continue;
                BlockState ns = getBlockState(np);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, np, pos);
                // The game caps this chain of shape updates at 512 levels of recursion, but the
                // stub recurses without a limit.
                if (updated != ns) setBlock(np, updated, flags & ~33);
            }
        }
        return true;
    }

    private void addBlockEntity(@Nullable BlockEntity be) {
        if (be == null) return;
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    /** Leaves the fluid the block held (a waterlogged block leaves water). */
    public boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (moved ? 64 : 0));
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public void updateNeighborsAt(BlockPos pos, Block from) {
        for (Direction d : Direction.values()) {
            BlockPos np = pos.relative(d);
            if (isLoaded(np)) getBlockState(np).handleNeighborChanged(this, np, from, pos, false);
        }
    }

    /** True next to a block that gives a signal (a redstone block). */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos np = pos.relative(d);
            // Only a neighbour's own signal counts here, while the game also takes power passed
            // through a solid neighbour block.
            if (getBlockState(np).getSignal(this, np, d) > 0) return true;
        }
        return false;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the position and sound are recorded. Volume, pitch, source and the excluded player
        // are ignored, and nothing is heard.
        sounds.add(new PlayedSound(pos, sound));
    }

    /** The server level records the position for the client sync; the client has nothing to redraw. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    /** Capability lookups are not cached in the stand-in, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /** Fluids do not flow in the stand-in. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** Unloads or loads the 16x16 chunk column holding pos (block states stay, block entities go and come back). */
    public void setColumnLoaded(BlockPos pos, boolean loaded) {
        long col = column(pos);
        if (!loaded && !unloadedColumns.containsKey(col)) {
            Map<BlockPos, CompoundTag> saved = new HashMap<>();
            for (BlockEntity be : List.copyOf(blockEntities.values())) {
                if (column(be.getBlockPos()) != col) continue;
                saved.put(be.getBlockPos(), be.saveWithoutMetadata(registryAccess()));
                removeBlockEntity(be.getBlockPos());
            }
            unloadedColumns.put(col, saved);
        } else if (loaded && unloadedColumns.containsKey(col)) {
            unloadedColumns.remove(col).forEach((p, tag) -> {
                BlockState state = getBlockState(p);
                if (!(state.getBlock() instanceof EntityBlock eb)) return;
                BlockEntity be = eb.newBlockEntity(p, state);
                if (be == null) return;
                be.loadWithComponents(tag, registryAccess());
                addBlockEntity(be);
            });
        }
    }
}
