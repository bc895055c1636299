package com.zaltevio.grimpipes.block;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.network.Endpoint;
import com.zaltevio.grimpipes.network.InboundEnergy;
import com.zaltevio.grimpipes.network.InboundFluids;
import com.zaltevio.grimpipes.network.InboundItems;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.Nullable;

/**
 * State owner for a pipe block.
 *
 * <p>Holds, per pipe type and per face:
 * <ul>
 *   <li>{@link ConnectionMode} — DISABLED / INPUT / OUTPUT.</li>
 *   <li>An optional {@link EndConfig} with the inserted card
 *       ({@code HOLLOW} tier if none exists).</li>
 * </ul>
 *
 * <p>Whenever types, modes, cards or neighbors change, {@link #recomputeKey(boolean)}
 * re-derives the per-(type, face) {@code arm} values that go into
 * {@link PipeKey}, which the model uses to pick the hub and arms.
 *
 * <p>This BE does not own networks or transfer. Those live in the
 * {@link com.zaltevio.grimpipes.network} layer, owned by {@code NetworkManager}.
 */
public class PipeBlockEntity extends BlockEntity {

    /** Model data key carrying the precomputed connection key. Read in
     *  {@link #getModelData()}. */
    public static final ModelProperty<PipeKey> MODEL_KEY = new ModelProperty<>();

    /** Optional "normal block" facade passed to the model, or {@code null}. */
    public static final ModelProperty<BlockState> MODEL_FACADE = new ModelProperty<>();

    /** Total slot count: {@code COUNT * 6} bytes for all modes. */
    private static final int SLOTS = PipeType.COUNT * 6;

    // ---- persistent state -------------------------------------------------

    /** Bitmask over {@link PipeType} ordinals — which types this pipe carries. */
    private int typeMask;

    /** Per-(type, face) ConnectionMode index. Indexed by {@code type*6 + facing.get3DDataValue()}. */
    private final byte[] modes = new byte[SLOTS];

    /** Per-(type, face) endpoint configs. {@code null} means defaults. */
    private final EndConfig[] ends = new EndConfig[SLOTS];

    /** Normal-block facade mimic, or {@code null}. */
    @Nullable private BlockState facade;

    /** Paint value, masked to five bits. Neighboring pipes only join when
     *  {@link PipeKey#paintsJoin} allows it. */
    private int paint;

    /** Soul Link partner, or {@code null}. Saved to disk; clients only learn
     *  whether a link exists. */
    @Nullable private BlockPos soulLink;

    /** Connection key — recomputed on edits, saved and sent over the wire for render. */
    private PipeKey key = PipeKey.EMPTY;

    // ---- live (not persisted) state ---------------------------------------

    /** True while a neighbor is signalling this pipe. */
    private boolean powered;

    /** Per-slot live endpoint objects, or {@code null} when the face has no
     *  endpoint of that type. */
    private final Endpoint[] endpoints = new Endpoint[SLOTS];

    /** Cached per-(slot, resource) inbound capability facades, lazily built so
     *  each lookup returns the same instance. */
    private final Object[] inbound = new Object[SLOTS * ResourceKind.values().length];

    /** Client-side Soul Link flag, taken from the sync tag. */
    private boolean linkedOnClient;

    public PipeBlockEntity(BlockPos pos, BlockState state) {
        super(Registration.PIPE_ENTITY.get(), pos, state);
    }

    // ---- slot indexing ----------------------------------------------------

    private static int slot(int type, Direction dir) { return type * 6 + dir.get3DDataValue(); }

    // ---- public queries ---------------------------------------------------

    public int typeMask() { return this.typeMask; }

    public boolean has(PipeType type) { return type.isIn(this.typeMask); }

    /** Active mode for {@code type} on {@code face}. */
    public ConnectionMode mode(int type, Direction dir) {
        return ConnectionMode.byIndex(this.modes[slot(type, dir)]);
    }

    /** Effective tier of the endpoint config at {@code (type, face)} —
     *  {@code HOLLOW} if no config exists. */
    public PipeTier endTier(int type, Direction dir) {
        var e = this.ends[slot(type, dir)];
        return e == null ? PipeTier.HOLLOW : e.tier();
    }

    /** The endpoint config at {@code (type, face)}, or {@code null} if
     *  defaulted. */
    @Nullable
    public EndConfig endConfigOrNull(int type, Direction dir) {
        return this.ends[slot(type, dir)];
    }

    /** Get-or-create the endpoint config at {@code (type, face)}. */
    public EndConfig endConfig(int type, Direction dir) {
        int i = slot(type, dir);
        EndConfig e = this.ends[i];
        if (e == null) {
            // Callbacks in order: a card change re-keys and wakes this end, the second persists
            // and wakes, and the third invalidates this pipe's network on the server only.
            e = new EndConfig(
                    // card change: re-key and wake this end's endpoint.
                    () -> { onCardChanged(); wakeEnd(type, dir); },
                    () -> { this.setChanged(); wakeEnd(type, dir); },
                    () -> {
                        if (this.level instanceof ServerLevel sl)
                            com.zaltevio.grimpipes.network.NetworkManager.get(sl).invalidate(this.worldPosition);
                    });
            this.ends[i] = e;
        }
        return e;
    }

    /** Wake the live endpoint at {@code (type, face)}. No-op when the endpoint is gone. */
    private void wakeEnd(int type, Direction dir) {
        Endpoint e = endpoint(type, dir);
        if (e != null) e.wake();
    }

    private void onCardChanged() {
        this.setChanged();
        // On the client a card change only marks the block entity dirty.
        if (this.level instanceof ServerLevel) recomputeKey(true);
    }

    public PipeKey key() { return this.key; }

    /** True while a neighbor redstone signal reaches the pipe. */
    public boolean isPowered() { return this.powered; }

    /** The normal-block facade, or {@code null} when unfaced. */
    @Nullable
    public BlockState facade() { return this.facade; }

    /** Apply (or clear) a facade. On the server this re-keys, syncs to clients
     *  and updates neighbors; dropping the old facade is the caller's job. */
    public void setFacade(@Nullable BlockState state) {
        this.facade = state;
        this.setChanged();
        if (this.level instanceof ServerLevel) {
            recomputeKey(true);
            // Gives adjacent blocks a block update after the facade changes.
            this.level.updateNeighborsAt(this.worldPosition, this.getBlockState().getBlock());
        }
    }

    /** Paint value, masked to five bits. */
    public int paint() { return this.paint; }

    /** Set the paint (masked to five bits) and run the full edit path so
     *  neighbors re-evaluate whether they join. */
    public void setPaint(int paint) {
        // Higher bits are dropped. For example, 37 & 0x1f = 5.
        this.paint = paint & 0x1f;
        onEdited();
    }

    /** The Soul Link partner, or {@code null}. */
    @Nullable
    public BlockPos soulLink() { return this.soulLink; }

    /** Link to {@code partner} (or unlink with {@code null}). Invalidates the
     *  networks of this pipe and of the old and new partners, and syncs the
     *  linked flag to clients. */
    public void setSoulLink(@Nullable BlockPos partner) {
        // An equal partner, including null to null, is a no-op, so it does not trigger network
        // invalidation or a client sync.
        if (java.util.Objects.equals(partner, this.soulLink)) return;
        BlockPos old = this.soulLink;
        // Stored as immutable so a mutable position passed in cannot change the link afterwards.
        this.soulLink = partner == null ? null : partner.immutable();
        this.setChanged();
        if (this.level instanceof ServerLevel sl) {
            var manager = com.zaltevio.grimpipes.network.NetworkManager.get(sl);
            manager.invalidate(this.worldPosition);
            // Old and new partners are invalidated only when loaded, which avoids touching
            // unloaded chunks.
            if (old != null && sl.isLoaded(old)) manager.invalidate(old);
            if (this.soulLink != null && sl.isLoaded(this.soulLink)) manager.invalidate(this.soulLink);
            // Linked-ness changed → the linked bit rides the update tag; sync.
            var state = this.getBlockState();
            sl.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Set one type's flow bit in the key without a key recompute; a no-op
     *  edit sends nothing. Server-side. */
    public void setFlowing(int type, boolean flowing) {
        int mask = this.key.flowMask();
        // For example, mask 0b0101 with type 1 set to flowing gives 0b0111, and clearing type 2
        // from 0b0101 gives 0b0001.
        int next = flowing ? (mask | (1 << type)) : (mask & ~(1 << type));
        // On the client this returns before touching the key, so flow bits only change on the
        // server and reach clients through the update packet.
        if (next == mask || !(this.level instanceof ServerLevel sl)) return;
        this.key = this.key.withFlow(next);
        var state = this.getBlockState();
        sl.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    /** Set of preset types on this pipe, in enum order. */
    public List<PipeType> types() {
        List<PipeType> out = new ArrayList<>();
        for (PipeType t : PipeType.VALUES) if (has(t)) out.add(t);
        return out;
    }

    // ---- mutations --------------------------------------------------------

    /** Add {@code type} to this pipe. Defaults new face arms to {@link ConnectionMode#OUTPUT}. */
    public boolean addType(PipeType type) {
        // A duplicate add changes nothing and returns false.
        if (has(type)) return false;
        this.typeMask |= type.bit();
        for (Direction d : Direction.values()) {
            // Re-adding a type always resets all six faces to OUTPUT. removeType leaves stale mode
            // bytes behind, and this overwrites them.
            this.modes[slot(type.ordinal(), d)] = (byte) ConnectionMode.OUTPUT.ordinal();
        }
        onEdited();
        return true;
    }

    /** Remove {@code type} from this pipe. Returns the card of each configured
     *  endpoint of that type and clears those configs. */
    public List<ItemStack> removeType(PipeType type) {
        List<ItemStack> cards = new ArrayList<>();
        // Removing a type that is not present returns an empty list without any edit.
        if (!has(type)) return cards;
        for (Direction d : Direction.values()) {
            int i = slot(type.ordinal(), d);
            if (this.ends[i] == null) continue;
            var card = this.ends[i].card.getStackInSlot(0);
            if (!card.isEmpty()) cards.add(card.copy());
            this.ends[i] = null;
        }
        this.typeMask &= ~type.bit();
        onEdited();
        return cards;
    }

    // ---- upgrades ---------------------------------------------------------

    /** Set the mode for {@code type} on {@code face}. */
    public void setMode(int type, Direction dir, ConnectionMode mode) {
        if (mode(type, dir) == mode) return;
        this.modes[slot(type, dir)] = (byte) mode.ordinal();
        onEdited();
    }

    /** Replace the endpoint card at {@code (type, face)}, returning the old
     *  stack (caller decides whether to drop or pocket). */
    public ItemStack swapCard(int type, Direction dir, ItemStack newCard) {
        EndConfig e = endConfig(type, dir);
        // Copied before the overwrite, because setStackInSlot replaces the slot contents.
        ItemStack old = e.card.getStackInSlot(0).copy();
        // Only one item goes into the slot. The caller's stack is not shrunk here.
        e.card.setStackInSlot(0, newCard.copyWithCount(1));
        return old;
    }

    // ---- contents return (used when the block breaks) --------------------

    /** Every pipe item, facade block and endpoint card this pipe carries,
     *  for the break. */
    public List<ItemStack> contentsAsItems() {
        List<ItemStack> out = new ArrayList<>();
        for (PipeType t : types()) out.add(new ItemStack(Registration.pipeItem(t)));
        // The facade mimic drops as its own block item.
        if (this.facade != null) out.add(new ItemStack(this.facade.getBlock()));
        for (int t = 0; t < PipeType.COUNT; t++) {
            // Configs belonging to types not in the mask are skipped, so they drop nothing.
            if ((this.typeMask & (1 << t)) == 0) continue;
            for (Direction d : Direction.values()) {
                EndConfig e = this.ends[slot(t, d)];
                if (e == null) continue;
                if (!e.card.getStackInSlot(0).isEmpty()) out.add(e.card.getStackInSlot(0).copy());
            }
        }
        return out;
    }

    // ---- rebuild ----------------------------------------------------------

    /** Canonical edit path: persist, re-derive the key, refresh neighbors and
     *  invalidate caps and the network at this pipe. */
    private void onEdited() {
        this.setChanged();
        // On the client an edit only marks the block entity dirty. Re-keying and syncing happen on
        // the server.
        if (!(this.level instanceof ServerLevel sl)) return;
        recomputeKey(true);
        // Neighboring pipes must reclassify their arms toward this one.
        for (var d : Direction.values()) {
            var np = this.worldPosition.relative(d);
            if (!sl.isLoaded(np)) continue;
            // Neighbors refresh with forceSync false, so they only sync if their own key changes.
            if (sl.getBlockEntity(np) instanceof PipeBlockEntity other) other.refreshConnections();
        }
        sl.invalidateCapabilities(this.worldPosition);
        com.zaltevio.grimpipes.network.NetworkManager.get(sl).invalidate(this.worldPosition);
    }

    /**
     * Recompute arm/tier values against current neighbors; syncs to clients
     * only if the key actually changed. Server-side only.
     */
    public void refreshConnections() {
        if (this.level instanceof ServerLevel) recomputeKey(false);
    }

    /** Recompute the redstone state and the per-type arm bits; on a key change
     *  invalidate caps and the network. Syncs to clients on change or when
     *  {@code forceSync} is set. */
    private void recomputeKey(boolean forceSync) {
        // The unchecked cast requires a server level. Every caller guards with instanceof
        // ServerLevel first.
        ServerLevel sl = (ServerLevel) this.level;

        // Redstone: on a change of the neighbor signal, wake every endpoint.
        boolean nowPowered = sl.hasNeighborSignal(this.worldPosition);
        if (nowPowered != this.powered) {
            this.powered = nowPowered;
            // Endpoints are woken only on a change of the signal, not on every recompute.
            for (Endpoint e : this.endpoints) if (e != null) e.wake();
        }

        PipeKey.Builder b = new PipeKey.Builder()
                .types(this.typeMask)
                // Flow bits are carried over; setFlowing is their editor.
                .flow(this.key.flowMask() & this.typeMask)
                .facade(this.facade != null)
                .paint(this.paint);
        for (Direction d : Direction.values()) {
            BlockPos np = this.worldPosition.relative(d);
            boolean loaded = sl.isLoaded(np);
            var nbe = loaded ? sl.getBlockEntity(np) : null;
            // A neighbor block entity that has already been removed is treated as no pipe at all.
            var neighborPipe = (nbe instanceof PipeBlockEntity p && !p.isRemoved()) ? p : null;
            // Paint gate: pipes whose paints don't join are treated as not
            // being pipe neighbors, and the face's shared mask is just our own.
            boolean otherPaint = neighborPipe != null && !PipeKey.paintsJoin(this.paint, neighborPipe.paint);
            if (otherPaint) neighborPipe = null;
            // The shared mask is the intersection of both type masks. For example, 0b00110 against
            // 0b00011 gives 0b00010. With no joinable neighbor pipe, it is our whole mask.
            b.shared(d, neighborPipe != null ? (this.typeMask & neighborPipe.typeMask) : this.typeMask);
            for (PipeType t : PipeType.VALUES) {
                if (!has(t)) continue;
                int ti = t.ordinal();
                ConnectionMode mode = mode(ti, d);
                int arm = PipeKey.ARM_NONE;

                if (mode == ConnectionMode.DISABLED) {
                    // Explicitly disabled: no arm at all.
                } else if (!loaded) {
                    // Unloaded neighbor: keep the previously known arm.
                    arm = this.key.arm(ti, d);
                } else if (otherPaint) {
                    // A neighbor pipe with a paint that doesn't join gets no arm, even if it would
                    // expose a capability. It never falls through to the non-pipe branch.
                    arm = PipeKey.ARM_NONE;
                } else if (neighborPipe != null) {
                    // Join this type with the neighbor only if the neighbor
                    // carries it and its facing face is not DISABLED.
                    if (neighborPipe.has(t)
                            && neighborPipe.mode(ti, d.getOpposite()) != ConnectionMode.DISABLED) {
                        arm = PipeKey.ARM_LINK;
                    }
                } else {
                    // Non-pipe neighbor: arm if it exposes any of the kinds
                    // this type carries. A block entity or any non-air block
                    // is checked.
                    boolean anyNeighbor = nbe != null || !sl.getBlockState(np).isAir();
                    if (anyNeighbor && hasAnyCapability(sl, t, np, d.getOpposite())) {
                        // An endpoint on an INPUT face is ARM_INPUT, on an OUTPUT face ARM_OUTPUT;
                        // inputStrand and the tier bake rely on ARM_INPUT meaning INPUT.
                        arm = mode == ConnectionMode.INPUT ? PipeKey.ARM_INPUT : PipeKey.ARM_OUTPUT;
                    }
                    // else: no matching capability, arm stays 0.
                }

                b.arm(ti, d, arm);

                // Tier is baked only into INPUT endpoint arms.
                if (arm == PipeKey.ARM_INPUT) b.endTier(ti, d, endTier(ti, d).ordinal());
            }
        }
        PipeKey next = b.build();
        boolean changed = !next.equals(this.key);
        if (changed) {
            this.key = next;
            this.setChanged();
            // Capabilities and the network are invalidated only when the key really changed. A
            // forced sync alone just resends the tag.
            sl.invalidateCapabilities(this.worldPosition);
            com.zaltevio.grimpipes.network.NetworkManager.get(sl).invalidate(this.worldPosition);
        }
        if (changed || forceSync) {
            var state = this.getBlockState();
            // UPDATE_CLIENTS sends the change to clients, which pulls getUpdateTag through the update
            // packet.
            sl.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** True when at least one of {@code type}'s kinds has a NeoForge capability
     *  at {@code pos} on {@code side} — item, fluid and energy query the handler
     *  caps directly, chemicals go through the {@code Chemicals} bridge. */
    private static boolean hasAnyCapability(ServerLevel level, PipeType type, BlockPos pos, Direction side) {
        for (ResourceKind kind : type.kinds()) {
            boolean found = switch (kind) {
                case ITEM -> level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side) != null;
                case FLUID -> level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side) != null;
                case ENERGY -> level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side) != null;
                // With no chemicals bridge, chemical kinds never count as a capability.
                case CHEMICAL -> com.zaltevio.grimpipes.compat.Chemicals.bridge() != null
                        && com.zaltevio.grimpipes.compat.Chemicals.bridge().hasHandler(level, pos, side);
            };
            if (found) return true;
        }
        return false;
    }

    // ---- live-endpoint hooks ---------------------------------------------

    /** Register (or clear with {@code null}) the live endpoint at
     *  {@code (type, face)}. Lookups validate liveness so a stale registration can't serve. */
    public void setEndpoint(int type, Direction dir, @Nullable Endpoint endpoint) {
        this.endpoints[slot(type, dir)] = endpoint;
    }

    /** The live endpoint at {@code (type, face)}, or {@code null} if none is
     *  registered or its network is destroyed. */
    @Nullable
    public Endpoint endpoint(int type, Direction dir) {
        Endpoint e = this.endpoints[slot(type, dir)];
        // A registration whose network has been destroyed reads as absent, so a stale endpoint is
        // never woken or served.
        return (e == null || e.network().isDestroyed()) ? null : e;
    }

    /** First type carrying {@code kind} whose {@code side} arm is the INPUT
     *  endpoint arm ({@link PipeKey#ARM_INPUT}), or -1. */
    private int inputStrand(@Nullable Direction side, ResourceKind kind) {
        if (side == null) return -1;
        for (PipeType t : PipeType.VALUES) {
            // When several types carry the kind on an INPUT arm, the first one in enum order wins.
            if (has(t) && t.carries(kind) && this.key.arm(t.ordinal(), side) == PipeKey.ARM_INPUT) return t.ordinal();
        }
        return -1;
    }

    /** Cached inbound facade for a resource on {@code side}, built by
     *  {@code factory} on first use — shared machinery for the four typed getters. */
    @SuppressWarnings("unchecked")
    private <T> T inboundCached(int type, Direction side, ResourceKind kind,
                                java.util.function.Supplier<T> factory) {
        // ResourceKind has exactly the four cases switched on in hasAnyCapability, so each slot
        // owns four cache entries. For example, type 1 on UP (3D value 1) is slot 7, and its
        // entries are 28 + the kind's ordinal.
        int i = slot(type, side) * ResourceKind.values().length + kind.ordinal();
        Object o = this.inbound[i];
        // The facade is built once and reused for the life of this block entity. The typed getters
        // re-check inputStrand first, so a face that stops being INPUT returns null rather than
        // the cached object.
        if (o == null) { o = factory.get(); this.inbound[i] = o; }
        return (T) o;
    }

    /** The inbound item facade for {@code side} — null unless that arm
     *  is an INPUT arm carrying items, or on the client. */
    @Nullable
    public net.neoforged.neoforge.items.IItemHandler inboundItems(@Nullable Direction side) {
        int t = inputStrand(side, ResourceKind.ITEM);
        if (t < 0 || this.level == null || this.level.isClientSide) return null;
        return inboundCached(t, side, ResourceKind.ITEM, () -> new InboundItems(this, t, side));
    }

    /** The inbound fluid facade for {@code side}, or null. */
    @Nullable
    public net.neoforged.neoforge.fluids.capability.IFluidHandler inboundFluids(@Nullable Direction side) {
        int t = inputStrand(side, ResourceKind.FLUID);
        if (t < 0 || this.level == null || this.level.isClientSide) return null;
        return inboundCached(t, side, ResourceKind.FLUID, () -> new InboundFluids(this, t, side));
    }

    /** The inbound energy facade for {@code side}, or null. */
    @Nullable
    public net.neoforged.neoforge.energy.IEnergyStorage inboundEnergy(@Nullable Direction side) {
        int t = inputStrand(side, ResourceKind.ENERGY);
        if (t < 0 || this.level == null || this.level.isClientSide) return null;
        return inboundCached(t, side, ResourceKind.ENERGY, () -> new InboundEnergy(this, t, side));
    }

    /** The inbound chemical facade for {@code side}, created by the chemicals
     *  bridge; null when no bridge is present. */
    @Nullable
    public Object inboundChemicals(@Nullable Direction side) {
        int t = inputStrand(side, ResourceKind.CHEMICAL);
        if (t < 0 || this.level == null || this.level.isClientSide
                || com.zaltevio.grimpipes.compat.Chemicals.bridge() == null) return null;
        return inboundCached(t, side, ResourceKind.CHEMICAL,
                () -> com.zaltevio.grimpipes.compat.Chemicals.bridge().createInbound(this, t, side));
    }

    // ---- Lifecycle --------------------------------------------------------

    @Override
    public void onLoad() {
        super.onLoad();
        if (this.level instanceof ServerLevel sl) {
            // The refresh is queued rather than run here, so it happens after load finishes.
            com.zaltevio.grimpipes.network.NetworkManager.get(sl).queueRefresh(this.worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (this.level instanceof ServerLevel sl) {
            com.zaltevio.grimpipes.network.NetworkManager.get(sl).invalidate(this.worldPosition);
        }
    }

    // ---- NBT --------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Types", this.typeMask);
        // Cloning means later writes to modes cannot reach a tag that has already been built.
        tag.putByteArray("Modes", this.modes.clone());
        CompoundTag endTag = new CompoundTag();
        for (int i = 0; i < SLOTS; i++) {
            // Default configs are not written. On load, a missing slot clears the config, so a
            // config that became default on disk does not survive a reload.
            if (this.ends[i] != null && !this.ends[i].isDefault()) {
                // The compound key is the slot index as text, for example "13" for type 2, face
                // UP.
                endTag.put(String.valueOf(i), this.ends[i].save(registries));
            }
        }
        if (!endTag.isEmpty()) tag.put("Ends", endTag);
        // Persist the key too so reloads don't briefly show the wrong shape.
        tag.putLong("KeyA", this.key.flags());
        tag.putLong("KeyB", this.key.arms());
        tag.putLong("KeyC", this.key.tiersLow());
        tag.putLong("KeyD", this.key.tiersHigh());
        writeShared(tag);
        // The position is packed into a single long and unpacked with BlockPos.of.
        if (this.soulLink != null) tag.putLong("SoulLink", this.soulLink.asLong());
        if (this.paint != 0) tag.putByte("Paint", (byte) this.paint);
    }

    /** Data written to both the save tag and the update tag: the facade. */
    private void writeShared(CompoundTag tag) {
        if (this.facade != null) {
            tag.put("Facade", net.minecraft.nbt.NbtUtils.writeBlockState(this.facade));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Only the low five bits are kept, so at most five pipe types can be present.
        this.typeMask = tag.getInt("Types") & 0x1f;
        // Paint only comes from the disk tag; the sync tag doesn't carry it.
        if (!tag.getBoolean("SyncOnly")) this.paint = tag.getByte("Paint") & 0x1f;
        byte[] saved = tag.getByteArray("Modes");
        // A shorter saved array only overwrites its prefix. The remaining modes keep their current
        // values, and a longer one is truncated.
        System.arraycopy(saved, 0, this.modes, 0, Math.min(saved.length, this.modes.length));
        var endTag = tag.getCompound("Ends");
        for (int i = 0; i < SLOTS; i++) {
            // A sync tag must not clear server-only endpoint configs, so the loop stops before the
            // "not saved means default" branch can null them out.
            if (tag.getBoolean("SyncOnly")) break; // ends never ride the sync tag
            String k = String.valueOf(i);
            if (endTag.contains(k)) {
                // This inverts slot(). For example, i = 13 gives type 13 / 6 = 2 and face value 13
                // % 6 = 1 (UP).
                int type = i / 6;
                Direction dir = Direction.from3DDataValue(i % 6);
                // Going through endConfig means a loaded config gets the same change callbacks as
                // one created at runtime.
                endConfig(type, dir).load(endTag.getCompound(k), registries);
            } else {
                // Not saved means default: drop any existing config.
                if (this.ends[i] != null) this.ends[i] = null;
            }
        }
        var oldFacade = this.facade;
        this.facade = tag.contains("Facade")
                ? net.minecraft.nbt.NbtUtils.readBlockState(registries.lookupOrThrow(net.minecraft.core.registries.Registries.BLOCK), tag.getCompound("Facade"))
                : null;
        // Treat an AIR state as unfaced so we never mimic air.
        if (this.facade != null && this.facade.isAir()) this.facade = null;
        // The partner pos only comes from the disk tag; the sync tag only
        // carries whether a link exists.
        if (!tag.getBoolean("SyncOnly")) {
            this.soulLink = tag.contains("SoulLink") ? BlockPos.of(tag.getLong("SoulLink")) : null;
        } else {
            // The client never sets soulLink, so hasSoulLink on the client depends on this flag
            // alone.
            this.linkedOnClient = tag.getBoolean("Linked");
        }
        // A missing key field reads as 0, so a tag without any key fields loads as the all-zero
        // key. The key is replaced here on both sides; the server recomputes it on its next edit
        // or refresh.
        PipeKey loaded = new PipeKey(tag.getLong("KeyA"), tag.getLong("KeyB"), tag.getLong("KeyC"), tag.getLong("KeyD"));
        // This is a reference comparison on the facade. Block states are shared instances per
        // block and property set, so identity equality is enough to detect a different facade.
        boolean changed = !loaded.equals(this.key) || (oldFacade != this.facade);
        this.key = loaded;
        // On the client, when the key or facade changed, refresh the model
        // data and re-render the block.
        if (changed && this.level != null && this.level.isClientSide) {
            // The model reads the key and facade from model data, so it must be refreshed before
            // the re-render.
            this.requestModelDataUpdate();
            // UPDATE_IMMEDIATE forces the chunk re-render on the main thread.
            var state = this.getBlockState();
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_IMMEDIATE);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sync tag carries the type mask, the per-(type, face) modes, the key,
        // the linked flag and the facade. Endpoint configs stay server-side.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Types", this.typeMask);
        tag.putByteArray("Modes", this.modes.clone());
        tag.putLong("KeyA", this.key.flags());
        tag.putLong("KeyB", this.key.arms());
        tag.putLong("KeyC", this.key.tiersLow());
        tag.putLong("KeyD", this.key.tiersHigh());
        // This marker tells loadAdditional to skip paint, endpoint configs and the partner
        // position.
        tag.putBoolean("SyncOnly", true);
        // Only whether a link exists is sent. The partner position stays server-side.
        tag.putBoolean("Linked", this.soulLink != null);
        // The facade rides the sync tag too so the client model updates.
        writeShared(tag);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public ModelData getModelData() {
        // MODEL_FACADE may be null when the pipe has no facade.
        return ModelData.builder()
                .with(MODEL_KEY, this.key)
                .with(MODEL_FACADE, this.facade)
                .build();
    }

    /** True when this pipe has a Soul Link partner (server) or the synced
     *  linked flag is set (client). */
    public boolean hasSoulLink() { return this.soulLink != null || this.linkedOnClient; }

    /**
     * Null before the block entity is attached to a level.
     */
    @Nullable public Level levelOrNull() { return this.level; }
}
