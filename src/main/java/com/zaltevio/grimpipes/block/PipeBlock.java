/*
 * Defines a pipe block whose block state holds only a waterlogged flag, while the strands, arm
 * layout, modes, paint, facade, cards and soul link all live in PipeBlockEntity. Shape, drops,
 * clone item, sound and appearance are each read from that entity whenever they are asked for. A
 * right-click with an item is matched against a fixed order of cases: facade guard, facade
 * placement, dye, imprint, soul link, new strand, upgrade card, then wrench. World hit points are
 * turned into parts through pick and PipeGeometry, and every change to the entity happens on the
 * server while the client only reports success.
 */
package com.zaltevio.grimpipes.block;

import com.mojang.serialization.MapCodec;
import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.client.ClientHooks;
import com.zaltevio.grimpipes.item.ImprintItem;
import com.zaltevio.grimpipes.item.PipeItem;
import com.zaltevio.grimpipes.item.SoulLinkItem;
import com.zaltevio.grimpipes.item.UpgradeItem;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeGeometry;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Because the block state carries nothing but WATERLOGGED, adding strands or changing modes never
 * changes the state, and every shape or interaction query goes back to the block entity.
 */
public class PipeBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which works because the
     * constructor takes no other argument.
     */
    public static final MapCodec<PipeBlock> CODEC = simpleCodec(PipeBlock::new);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public PipeBlock(Properties properties) {
        super(properties);
        // New blocks start dry. Placement then sets the real value through getStateForPlacement.
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The property has to be registered here, because setValue with a property the state
        // definition does not hold throws.
        builder.add(WATERLOGGED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PipeBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL lets the baked model render this block normally instead of leaving it invisible or
        // to a block entity renderer.
        return RenderShape.MODEL;
    }

    private static PipeKey keyAt(BlockGetter level, BlockPos pos) {
        // If no pipe entity is present at this position, the empty key is used, so shape queries
        // still get an answer.
        return level.getBlockEntity(pos) instanceof PipeBlockEntity be ? be.key() : PipeKey.EMPTY;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is built from the block entity's key rather than the state, so the hit box
        // follows strand and arm changes.
        return PipeGeometry.shape(keyAt(level, pos));
    }

    /** Skylight passes through unless the block is waterlogged. */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return !state.getValue(WATERLOGGED);
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // No path type treats a pipe as walkable or passable, so mobs route around it.
        return false;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Only source water counts here. Flowing water reports a different fluid type, so a pipe
        // placed into a current starts dry.
        boolean water = ctx.getLevel().getFluidState(ctx.getClickedPos()).getType() == Fluids.WATER;
        return defaultBlockState().setValue(WATERLOGGED, water);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged pipe reports a still water source. Otherwise the superclass gives its
        // default fluid state.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // Scheduling a water tick on every shape update lets nearby water react to the
            // waterlogged pipe, as vanilla waterloggable blocks do.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The first strand's type comes from the PipeItem used to place the block, and it is added
        // only on the server. Placement with any other item adds no type here.
        if (!level.isClientSide && stack.getItem() instanceof PipeItem pipeItem
                && level.getBlockEntity(pos) instanceof PipeBlockEntity be) {
            be.addType(pipeItem.type());
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        super.neighborChanged(state, level, pos, block, fromPos, moving);
        // Connections are recomputed on the server each time a neighbour changes. The client never
        // recomputes them here.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PipeBlockEntity be) {
            be.refreshConnections();
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block check skips state-only changes such as waterlogging, so the soul link survives
        // those. The link is cleared only when the block itself goes away.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof PipeBlockEntity be && be.soulLink() != null) {
            BlockPos other = be.soulLink();
            // The partner is cleared only if it is loaded and still points back at this position.
            // A partner that was re-linked elsewhere keeps its own link.
            if (level.isLoaded(other) && level.getBlockEntity(other) instanceof PipeBlockEntity partner
                    && pos.equals(partner.soulLink())) {
                partner.setSoulLink(null);
            }
        }
        // The superclass call comes last because it discards the block entity, and the soul link
        // has to be read from that entity first.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // Drops come entirely from the entity's contents rather than from a loot table. With no
        // pipe entity in the loot context nothing drops.
        return be instanceof PipeBlockEntity pipe ? pipe.contentsAsItems() : List.of();
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        if (level.getBlockEntity(pos) instanceof PipeBlockEntity be) {
            // Middle-click gives the pipe item of the strand under the crosshair, then the first
            // stored type, and finally the ITEM pipe when the block holds no types.
            PipeGeometry.Hit part = pick(be, pos, target.getLocation());
            if (part != null) return new ItemStack(Registration.pipeItem(PipeType.byIndex(part.type())));
            List<PipeType> types = be.types();
            if (!types.isEmpty()) return new ItemStack(Registration.pipeItem(types.get(0)));
        }
        return new ItemStack(Registration.pipeItem(PipeType.ITEM));
    }

    /** Resolves a world-space hit against a pipe block's own geometry. */
    @Nullable
    public static PipeGeometry.Hit pick(PipeBlockEntity be, BlockPos pos, Vec3 worldHit) {
        // Converts the hit to block-local coordinates in sixteenths of a block. For example, a hit
        // at world (10.5, 64.25, -3.75) in the block at (10, 64, -4) becomes (0.5, 0.25, 0.25) ×
        // 16 = (8, 4, 4).
        Vec3 local = worldHit.subtract(pos.getX(), pos.getY(), pos.getZ()).scale(16.0);
        return PipeGeometry.pick(be.key(), local);
    }

    /** The mod's wrench item, or anything in the wrench tag. */
    public static boolean isWrench(ItemStack stack) {
        return stack.is(Registration.WRENCH.get()) || stack.is(Registration.WRENCH_TAG);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof PipeBlockEntity be)) {
            // Returning this lets vanilla fall back to useWithoutItem for the main hand, so
            // unhandled items still open screens.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // While a facade is on, only the wrench interacts: it takes the facade back off
        if (be.facade() != null) {
            if (isWrench(stack)) {
                if (!level.isClientSide) removeFacade(be, level, pos, player);
                // Only the server removes the facade. Both sides report success so the click is
                // consumed consistently.
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Shift-right-click with a block: disguise this segment
        if (player.isShiftKeyDown() && stack.getItem() instanceof BlockItem blockItem
                && !(stack.getItem() instanceof PipeItem)) {
            // Only the block's default state is stored, so any orientation or other property of
            // the held block is not kept. Pipe items are left out so sneaking with a pipe still
            // reaches the strand case below.
            BlockState disguise = blockItem.getBlock().defaultBlockState();
            // Blocks that fail the facade test pass on, which leaves the click to useWithoutItem.
            if (!canBeFacade(disguise, level, pos)) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            if (!level.isClientSide) {
                be.setFacade(disguise);
                // consume leaves the stack untouched for players with infinite materials, so
                // creative players keep the block.
                stack.consume(1, player);
                SoundType snd = disguise.getSoundType();
                // Volume and pitch are scaled the way vanilla scales placement sounds. A block
                // with volume 1 and pitch 1 plays at volume 1.0 and pitch 0.8.
                level.playSound(null, pos, snd.getPlaceSound(), SoundSource.BLOCKS,
                        (snd.getVolume() + 1f) / 2f, snd.getPitch() * 0.8f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Dye the whole pipe
        if (stack.getItem() instanceof DyeItem dye) {
            if (!level.isClientSide) {
                // A paint value of 0 means unpainted, so dye ids are shifted up by one. White, id
                // 0, is stored as 1, and black, id 15, as 16.
                int wanted = dye.getDyeColor().getId() + 1;
                boolean clear = be.paint() == wanted; // same colour again: wash it off
                be.setPaint(clear ? 0 : wanted);
                level.playSound(null, pos, clear ? SoundEvents.BUCKET_EMPTY : SoundEvents.DYE_USE,
                        SoundSource.BLOCKS, 1f, 1f);
                // Passing true shows the message above the hotbar rather than in chat.
                player.displayClientMessage(clear
                        ? Component.translatable("message.grimpipes.paint.cleared").withStyle(ChatFormatting.GRAY)
                        : Component.translatable("message.grimpipes.paint.set",
                                Component.translatable("color.minecraft." + dye.getDyeColor().getName())), true);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Imprint: handled by the item, given the part under the pointer
        if (stack.getItem() instanceof ImprintItem) {
            if (!level.isClientSide) {
                // part can be null when the pointer misses every part. It is handed to the item
                // unchanged.
                PipeGeometry.Hit part = pick(be, pos, hit.getLocation());
                ImprintItem.use(stack, be, part, player);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Soul link: handled by the item
        if (stack.getItem() instanceof SoulLinkItem) {
            if (!level.isClientSide) SoulLinkItem.use(stack, be, player);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // A pipe item of a type not yet in this block: add it as a new strand
        if (stack.getItem() instanceof PipeItem pipeItem) {
            if (be.has(pipeItem.type())) {
                // A type the block already holds passes on, so that click opens the end or
                // overview screen instead.
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            if (!level.isClientSide) {
                be.addType(pipeItem.type());
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.COPPER_PLACE, SoundSource.BLOCKS, 1f, 1.1f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Upgrade cards live at the input: aim at the end mouth to drop one in
        if (stack.getItem() instanceof UpgradeItem upgrade) {
            // The card is applied only on the server. Wrong targets are reported to the player
            // there.
            if (!level.isClientSide) applyCard(be, upgrade.tier(), stack, player, level, pos, hit);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        if (isWrench(stack)) {
            if (!level.isClientSide) {
                // The isClientSide check is what makes the ServerLevel cast hold.
                useWrench(be, (ServerLevel) level, pos, player, hit);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }

        // Any other item passes on, so the click behaves like an empty-handed one.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** The input end under the pointer; the core doesn't count. */
    @Nullable
    private static PipeGeometry.Hit inputEndAt(PipeBlockEntity be, BlockPos pos, Vec3 worldHit) {
        // pick already returns null when the pointer misses every part.
        PipeGeometry.Hit part = pick(be, pos, worldHit);
        // Only an input arm counts as a card slot here. openEnd and toggleEnd also accept an output.
        return part != null && part.kind() != PipeGeometry.PartKind.CORE && part.arm() == PipeKey.ARM_INPUT ? part : null;
    }

    /** Slots the card into the pointed end, giving back the one it replaces. */
    private static void applyCard(PipeBlockEntity be, PipeTier tier, ItemStack stack, Player player,
                                  Level level, BlockPos pos, BlockHitResult hit) {
        PipeGeometry.Hit end = inputEndAt(be, pos, hit.getLocation());
        // Hits without a side cannot name an end, so they are refused like non-input parts.
        if (end == null || end.dir() == null) {
            player.displayClientMessage(Component.translatable("message.grimpipes.upgrade.input_only")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        PipeTier current = be.endTier(end.type(), end.dir());
        // Applying the tier an end already has changes nothing, and the held card is kept.
        if (current == tier) {
            player.displayClientMessage(Component.translatable("message.grimpipes.upgrade.already",
                    current.displayName()), true);
            return;
        }
        // swapCard returns the previous card, or an empty stack if the end had none, and then one
        // card leaves the hand. In creative the old card is not handed back.
        ItemStack old = be.swapCard(end.type(), end.dir(), stack);
        stack.consume(1, player);
        // The replaced card goes into the inventory, or is dropped if it doesn't fit
        if (!old.isEmpty() && !player.getAbilities().instabuild && !player.getInventory().add(old)) {
            player.drop(old, false);
        }
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS,
                1f, 0.8f + tier.ordinal() * 0.15f);
        player.displayClientMessage(Component.translatable("message.grimpipes.upgrade.done",
                tier.displayName()), true);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A position without a pipe entity passes, leaving the click to vanilla handling.
        if (!(level.getBlockEntity(pos) instanceof PipeBlockEntity be)) return InteractionResult.PASS;

        // With a facade on, no part is picked and the overview opens
        PipeGeometry.Hit part = be.facade() == null ? pick(be, pos, hit.getLocation()) : null;
        // Core hits, hits without a side and link hits do not count as an end.
        boolean onEnd = part != null && part.kind() != PipeGeometry.PartKind.CORE
                && part.dir() != null && part.arm() != PipeKey.ARM_LINK;

        // A plain click on an input, output or other non-link end opens that end's screen.
        // Sneaking, core hits and facade-covered blocks fall through to the overview.
        if (!player.isShiftKeyDown() && onEnd) {
            // The end menu is opened only on the server. The client still returns success so the
            // arm swings.
            if (player instanceof ServerPlayer sp) {
                openEnd(sp, be, PipeType.byIndex(part.type()), part.dir());
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // The overview is a client-only screen, so the server side just reports success.
        if (level.isClientSide) ClientHooks.openOverview(pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Opens the full input or output screen for this end. Server side. */
    public static void openEnd(ServerPlayer player, PipeBlockEntity be, PipeType type, Direction side) {
        // The arm kind is looked up in the key by type ordinal and side. This decides whether the
        // end has a screen at all.
        int arm = be.key().arm(type.ordinal(), side);
        // Only input and output arms have an end screen. Any other arm returns without opening
        // anything.
        if (arm != PipeKey.ARM_INPUT && arm != PipeKey.ARM_OUTPUT) return;
        // The title reuses the pipe item's translation key, built from the type id.
        Component title = Component.translatable("item.grimpipes." + type.id() + "_pipe");
        // The buffer written by writeOpenData is sent with the open request, so the client builds
        // its menu for the same type and side.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new EndMenu(id, inv, be, type, side), title),
                buf -> EndMenu.writeOpenData(buf, be, type, side));
    }

    /**
     * Flips an end between input and output and plays a click.
     */
    public static void toggleEnd(PipeBlockEntity be, Player player, int t, Direction dir) {
        // t is a type ordinal. Only input and output arms can be flipped, and every other arm
        // returns without change.
        int arm = be.key().arm(t, dir);
        if (arm != PipeKey.ARM_INPUT && arm != PipeKey.ARM_OUTPUT) return;
        // OUTPUT becomes INPUT and anything else becomes OUTPUT. For example, an output end turns
        // into an input and clicks at pitch 1.4.
        ConnectionMode next = be.mode(t, dir) == ConnectionMode.INPUT
                ? ConnectionMode.OUTPUT : ConnectionMode.INPUT;
        be.setMode(t, dir, next);
        Level level = be.getLevel();
        // With no level the mode still changes, but no sound is played.
        if (level != null) {
            click(level, be.getBlockPos(), next == ConnectionMode.INPUT ? 1.4f : 1f);
        }
    }

    /**
     * Whether a block may be used as a facade: a full-cube model block without
     * a block entity that isn't itself a pipe.
     */
    public static boolean canBeFacade(BlockState state, BlockGetter level, BlockPos pos) {
        // All six checks must pass. A slab, for example, fails the full-block shape test, and a
        // chest fails because it has a block entity.
        return !state.isAir()
                && !state.hasBlockEntity()
                && !(state.getBlock() instanceof PipeBlock)
                && state.getRenderShape() == RenderShape.MODEL
                && Block.isShapeFullBlock(state.getShape(level, pos))
                && Block.isShapeFullBlock(state.getCollisionShape(level, pos));
    }

    /** Takes the facade off: back into the inventory, or dropped if it doesn't fit. */
    private static void removeFacade(PipeBlockEntity be, Level level, BlockPos pos, Player player) {
        BlockState facade = be.facade();
        // Returns early when there is no facade, so nothing is handed back twice.
        if (facade == null) return;
        be.setFacade(null);
        // In creative the facade block is not returned, matching placement, which did not consume
        // it.
        if (!player.getAbilities().instabuild) {
            ItemStack back = new ItemStack(facade.getBlock());
            if (!player.getInventory().add(back)) player.drop(back, false);
        }
        SoundType snd = facade.getSoundType();
        // The break sound uses the same volume and pitch scaling as placement.
        level.playSound(null, pos, snd.getBreakSound(), SoundSource.BLOCKS,
                (snd.getVolume() + 1f) / 2f, snd.getPitch() * 0.8f);
    }

    // -- facade: the segment looks, and sounds, like what it hides ----------------

    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        // Footsteps and breaking use the hidden block's sounds while a facade is on.
        if (level.getBlockEntity(pos) instanceof PipeBlockEntity be && be.facade() != null) {
            return be.facade().getSoundType(level, pos, entity);
        }
        return super.getSoundType(state, level, pos, entity);
    }

    @Override
    public BlockState getAppearance(BlockState state, BlockAndTintGetter level, BlockPos pos,
                                    Direction side, @Nullable BlockState queryState, @Nullable BlockPos queryPos) {
        // Appearance queries from neighbouring models see the facade block instead of the pipe.
        if (level.getBlockEntity(pos) instanceof PipeBlockEntity be && be.facade() != null) {
            return be.facade();
        }
        return state;
    }

    /** Right-click with the wrench: reconfigure only what is aimed at. */
    private static void useWrench(PipeBlockEntity be, ServerLevel level, BlockPos pos,
                                  Player player, BlockHitResult hit) {
        PipeGeometry.Hit part = pick(be, pos, hit.getLocation());
        // Clicks that miss every part do nothing.
        if (part == null) return;

        PipeType type = PipeType.byIndex(part.type());
        int t = type.ordinal();
        Component typeName = Component.translatable("item.grimpipes." + type.id() + "_pipe");
        boolean sneak = player.isShiftKeyDown();

        // Core: sneaking removes the whole strand
        if (part.kind() == PipeGeometry.PartKind.CORE) {
            if (sneak) {
                removeStrand(be, level, pos, player, type);
                return;
            }
            // A plain click reconnects a disabled side on the clicked face
            Direction face = hit.getDirection();
            // Only a disabled side is reconnected, and it always comes back as OUTPUT.
            if (be.mode(t, face) == ConnectionMode.DISABLED) {
                be.setMode(t, face, ConnectionMode.OUTPUT);
                BlockPos np = pos.relative(face);
                // The neighbour is re-enabled only if it holds the same type and its facing side
                // is also disabled, so its other settings are left alone.
                if (level.getBlockEntity(np) instanceof PipeBlockEntity other
                        && other.has(type) && other.mode(t, face.getOpposite()) == ConnectionMode.DISABLED) {
                    other.setMode(t, face.getOpposite(), ConnectionMode.OUTPUT);
                }
                click(level, pos, 1.2f);
                player.displayClientMessage(Component.translatable("message.grimpipes.wrench.reconnected",
                        typeName, sideName(face)), true);
            } else {
                player.displayClientMessage(Component.translatable("message.grimpipes.wrench.nothing",
                        typeName, sideName(face)).withStyle(ChatFormatting.GRAY), true);
            }
            return;
        }

        Direction dir = part.dir();
        // Non-core hits without a side have no end to change.
        if (dir == null) return;
        // Sneaking disables any end. A link end is disabled even without sneaking.
        if (part.arm() == PipeKey.ARM_LINK || sneak) {
            // Sneaking, or an arm leading to another pipe: disconnect this side
            be.setMode(t, dir, ConnectionMode.DISABLED);
            // Disconnect the neighbouring pipe's matching side too
            if (part.arm() == PipeKey.ARM_LINK && level.getBlockEntity(pos.relative(dir)) instanceof PipeBlockEntity other) {
                other.setMode(t, dir.getOpposite(), ConnectionMode.DISABLED);
            }
            click(level, pos, 0.7f);
            player.displayClientMessage(Component.translatable("message.grimpipes.wrench.disconnected",
                    typeName, sideName(dir)), true);
        } else {
            // An INPUT end becomes OUTPUT and anything else becomes INPUT, as in toggleEnd.
            ConnectionMode next = be.mode(t, dir) == ConnectionMode.INPUT
                    ? ConnectionMode.OUTPUT : ConnectionMode.INPUT;
            be.setMode(t, dir, next);
            click(level, pos, next == ConnectionMode.INPUT ? 1.4f : 1f);
            // The message names the block on that side, which is the block this end now feeds or
            // draws from.
            Component target = level.getBlockState(pos.relative(dir)).getBlock().getName();
            String key = next == ConnectionMode.INPUT
                    ? "message.grimpipes.wrench.input" : "message.grimpipes.wrench.output";
            player.displayClientMessage(Component.translatable(key, typeName, target)
                    .withStyle(next == ConnectionMode.INPUT ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /**
     * Takes one strand off the block, giving its contents and the pipe item back
     * to the player. Removing the last strand removes the block.
     */
    private static void removeStrand(PipeBlockEntity be, ServerLevel level, BlockPos pos,
                                     Player player, PipeType type) {
        // With one strand or none left, the whole block goes, and its contents are handed to the
        // player directly instead of dropping as loot.
        if (be.types().size() <= 1) {
            if (!player.getAbilities().instabuild) {
                for (ItemStack drop : be.contentsAsItems()) {
                    if (!player.getInventory().add(drop)) player.drop(drop, false);
                }
            }
            // Removing the block also runs onRemove, which clears a matching soul link on the
            // partner.
            level.removeBlock(pos, false);
        } else {
            // removeType returns that strand's contents. They are copied into a new list so the
            // pipe item can be appended.
            List<ItemStack> back = new ArrayList<>(be.removeType(type));
            back.add(new ItemStack(Registration.pipeItem(type)));
            if (!player.getAbilities().instabuild) {
                for (ItemStack drop : back) {
                    if (!player.getInventory().add(drop)) player.drop(drop, false);
                }
            }
        }
        // The break sound plays in both branches, even when creative players get nothing back.
        level.playSound(null, pos, SoundEvents.COPPER_BREAK, SoundSource.BLOCKS, 1f, 1f);
    }

    private static void click(Level level, BlockPos pos, float pitch) {
        // A quiet click whose pitch is set by the caller: 1.4 for input, 1.0 for output, 1.2 for
        // reconnect and 0.7 for disconnect.
        level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.35f, pitch);
    }

    private static Component sideName(Direction dir) {
        // The key uses the lowercase direction name, such as "side.grimpipes.north".
        return Component.translatable("side.grimpipes." + dir.getName());
    }
}
