package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.Config;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeType;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks every pipe network in a level. Changes only queue positions for a refresh or rebuild;
 * the manager rebuilds lazily on its tick.
 */
public final class NetworkManager {
    /**
     * Keyed by level identity; the static map is synchronized because it is reached from static
     * entry points.
     */
    private static final Map<ServerLevel, NetworkManager> MANAGERS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private final ServerLevel level;
    /**
     * Each position holds one slot per pipe type, indexed by PipeType ordinal, so a single block
     * can sit in several networks at once.
     */
    private final Long2ObjectOpenHashMap<PipeNetwork[]> byPos = new Long2ObjectOpenHashMap<>();
    private final Set<PipeNetwork> networks = Collections.newSetFromMap(new IdentityHashMap<>());
    private final LongOpenHashSet refreshQueue = new LongOpenHashSet();
    private final LongOpenHashSet rebuildQueue = new LongOpenHashSet();
    private boolean ticking;
    private long profiledNanos, profiledTicks;

    /** How long a network keeps animating after its last transfer. */
    private static final int FLOW_HOLD_TICKS = 40;

    private NetworkManager(ServerLevel level) {
        this.level = level;
    }

    public static NetworkManager get(ServerLevel level) {
        return MANAGERS.computeIfAbsent(level, NetworkManager::new);
    }

    public static @Nullable NetworkManager getIfPresent(ServerLevel level) {
        return MANAGERS.get(level);
    }

    public static void remove(ServerLevel level) {
        NetworkManager m = MANAGERS.remove(level);
        if (m != null) m.networks.forEach(PipeNetwork::destroy);
    }

    public static void clearAll() {
        // Iterating a synchronizedMap's views requires holding the map's own lock.
        synchronized (MANAGERS) {
            MANAGERS.values().forEach(m -> m.networks.forEach(PipeNetwork::destroy));
            MANAGERS.clear();
        }
    }

    public ServerLevel level() {
        return level;
    }

    // -- queueing ----------------------------------------------------------------------------------

    public void queueRefresh(BlockPos pos) {
        // processQueues runs refreshes before rebuilds, so the rebuild sees the refreshed
        // connections.
        refreshQueue.add(pos.asLong());
        // Also queue the position for a network rebuild.
        rebuildQueue.add(pos.asLong());
    }

    public void invalidate(BlockPos pos) {
        long p = pos.asLong();
        PipeNetwork[] nets = byPos.get(p);
        // With no network to destroy, the neighbours are still queued so adjacent pipes get
        // rebuilt against this position.
        if (nets == null) { // no network indexed here; still queue this position and its neighbours
            rebuildQueue.add(p);
            for (Direction d : Direction.values()) rebuildQueue.add(BlockPos.offset(p, d));
            return;
        }
        for (PipeNetwork n : nets) {
            if (n != null) destroy(n);
        }
        rebuildQueue.add(p);
        // Queue each neighbour for a rebuild too.
        for (Direction d : Direction.values()) rebuildQueue.add(BlockPos.offset(p, d));
    }

    /** Destroys a network and purges it from the position index. Instant, and queue-independent. */
    private void destroy(PipeNetwork net) {
        // Idempotent: a network already torn down is not purged or requeued twice.
        if (net.isDestroyed()) return;
        net.destroy();
        networks.remove(net);
        int t = net.type().ordinal();
        LongIterator it = net.members().iterator();
        while (it.hasNext()) {
            long m = it.nextLong();
            PipeNetwork[] arr = byPos.get(m);
            // Only clears the slot if it still points here, since a newer network may already own
            // the position.
            if (arr != null && arr[t] == net) {
                arr[t] = null;
                // byPos keeps only positions that hold at least one network.
                if (isEmpty(arr)) byPos.remove(m);
            }
            // Queue every former member for a rebuild regardless of index ownership.
            rebuildQueue.add(m);
        }
    }

    private static boolean isEmpty(PipeNetwork[] arr) {
        for (PipeNetwork n : arr) if (n != null) return false;
        return true;
    }

    public @Nullable PipeNetwork networkAt(BlockPos pos, int type) {
        PipeNetwork[] arr = byPos.get(pos.asLong());
        return arr == null ? null : arr[type];
    }

    public long averageTickNanos() {
        return profiledTicks == 0 ? 0 : profiledNanos / profiledTicks;
    }

    public void resetProfile() {
        profiledNanos = 0;
        profiledTicks = 0;
    }

    // -- ticking -----------------------------------------------------------------------------------

    public void tick() {
        // A transfer during a network tick can call back into the manager; the flag stops a nested
        // tick.
        if (ticking) return; // guard against re-entrant ticks
        ticking = true;
        long start = System.nanoTime();
        try {
            processQueues();
            long time = level.getGameTime();
            if(time % 20==0) {
                // Flow state is scanned once a second, not per network per tick — the 40-tick hold
                // window absorbs the sampling jitter.
                updateFlow(time);
            }
            // A copy is iterated because a transfer can destroy a network and remove it from the
            // set mid-loop.
            for (PipeNetwork net : new ArrayList<>(networks)) {
                if (!net.isDestroyed()) net.tick(time);
            }
        } finally {
            ticking = false;
            profiledNanos += System.nanoTime() - start;
            profiledTicks++;
        }
    }

    private void processQueues() {
        if (!refreshQueue.isEmpty()) {
            // Snapshot then clear: positions queued while processing land in the emptied set and
            // wait for the next tick.
            long[] refresh = refreshQueue.toLongArray();
            refreshQueue.clear();
            for (long p : refresh) {
                PipeBlockEntity be = pipeAt(BlockPos.of(p));
                if (be != null) be.refreshConnections();
            }
        }
        if (!rebuildQueue.isEmpty()) {
            long[] rebuild = rebuildQueue.toLongArray();
            rebuildQueue.clear();
            for (long p : rebuild) {
                PipeBlockEntity be = pipeAt(BlockPos.of(p));
                if (be == null) continue;
                PipeNetwork[] arr = byPos.get(p);
                for (PipeType t : PipeType.VALUES) {
                    // A pipe already absorbed by an earlier build in this pass has its slot filled
                    // and is skipped.
                    if (be.has(t) && (arr == null || arr[t.ordinal()] == null)) {
                        build(be, t);
                        arr = byPos.get(p); // build may have installed a network here
                    }
                }
            }
        }
    }

    private @Nullable PipeBlockEntity pipeAt(BlockPos pos) {
        // Unloaded positions count as no pipe, so scans never reach into unloaded chunks.
        if (!level.isLoaded(pos)) return null;
        return level.getBlockEntity(pos) instanceof PipeBlockEntity be && !be.isRemoved() ? be : null;
    }

    // -- connectivity ------------------------------------------------------------------------------

    /** Visits every pipe reachable from {@code be} over a same-kind mutual joint or a soul link. */
    private void forEachLinked(PipeBlockEntity be, int t, Consumer<PipeBlockEntity> visit) {
        BlockPos pos = be.getBlockPos();
        PipeKey key = be.key();
        PipeType type = PipeType.byIndex(t);
        for (Direction d : Direction.values()) {
            // A joint needs a link arm on both facing sides; a one-sided arm does not connect.
            if (key.arm(t, d) != PipeKey.ARM_LINK) continue;
            PipeBlockEntity other = pipeAt(pos.relative(d));
            if (other != null && other.has(type) && other.key().arm(t, d.getOpposite()) == PipeKey.ARM_LINK) visit.accept(other);
        }
        PipeBlockEntity partner = soulPartner(be);
        if (partner != null && partner.has(type)) visit.accept(partner);
    }

    /**
     * The soul-link partner of {@code be}, if its {@link PipeBlockEntity#soulLink()} target is loaded
     * and points back. Used for network linking.
     */
    public @Nullable PipeBlockEntity soulPartner(PipeBlockEntity be) {
        BlockPos link = be.soulLink();
        if (link == null) return null;
        PipeBlockEntity other = pipeAt(link);
        // The link counts only when both pipes point at each other.
        return other != null && be.getBlockPos().equals(other.soulLink()) ? other : null;
    }

    private void build(PipeBlockEntity start, PipeType type) {
        int t = type.ordinal();
        PipeNetwork net = new PipeNetwork(this, type);
        ArrayDeque<PipeBlockEntity> queue = new ArrayDeque<>();
        queue.add(start);
        // The start is marked as a member up front so the link walk never queues it again.
        net.members().add(start.getBlockPos().asLong());
        boolean flowing = false;
        while (!queue.isEmpty()) {
            PipeBlockEntity be = queue.poll();
            BlockPos pos = be.getBlockPos();
            PipeNetwork[] arr = byPos.computeIfAbsent(pos.asLong(), k -> new PipeNetwork[PipeType.COUNT]);
            // The position is taken from its old network; destroy may drop the emptied array, so
            // it is fetched again.
            if (arr[t] != null && arr[t] != net) {
                destroy(arr[t]); // this pipe now belongs to the network we're building
                arr = byPos.computeIfAbsent(pos.asLong(), k -> new PipeNetwork[PipeType.COUNT]);
            }
            arr[t] = net;
            flowing |= be.key().flowing(t);

            // Recreate this pipe's endpoints: output and input arms are endpoints.
            PipeKey key = be.key();
            for (Direction d : Direction.values()) {
                int arm = key.arm(t, d);
                // Every side is cleared first so a side that is no longer an endpoint keeps no
                // stale endpoint.
                be.setEndpoint(t, d, null);
                if (arm == PipeKey.ARM_OUTPUT || arm == PipeKey.ARM_INPUT) {
                    Endpoint e = new Endpoint(net, be, t, d, arm == PipeKey.ARM_INPUT);
                    net.addEndpoint(e);
                    be.setEndpoint(t, d, e);
                }
            }
            forEachLinked(be, t, other -> {
                // members.add returns false for an already visited pipe, so each pipe is queued
                // once.
                if (net.members().add(other.getBlockPos().asLong())) queue.add(other);
            });
        }
        net.finish();
        net.shownFlow = flowing;
        // A rebuilt network that was animating keeps its animation for the hold window instead of
        // stopping at once.
        if (flowing) net.lastMoved = level.getGameTime();
        networks.add(net);
    }

    /** Shortest-path distances from {@code from} to the network's members; soul links count as adjacency. */
    public Long2IntMap distances(PipeNetwork net, PipeBlockEntity from) {
        Long2IntOpenHashMap dist = new Long2IntOpenHashMap();
        int t = net.type().ordinal();
        ArrayDeque<PipeBlockEntity> queue = new ArrayDeque<>();
        dist.put(from.getBlockPos().asLong(), 0);
        queue.add(from);
        while (!queue.isEmpty()) {
            PipeBlockEntity be = queue.poll();
            // Breadth-first order makes each distance one more than its parent's: the start is 0,
            // its neighbours 1.
            int next = dist.get(be.getBlockPos().asLong()) + 1;
            forEachLinked(be, t, other -> {
                long p = other.getBlockPos().asLong();
                if (net.members().contains(p) && !dist.containsKey(p)) {
                    dist.put(p, next);
                    queue.add(other);
                }
            });
        }
        return dist;
    }

    /** Publishes the flow-animation flag to the block entities whenever a network's state changes. */
    private void updateFlow(long time) {
        boolean enabled = Config.FLOW_ANIMATION.get();
        for (PipeNetwork net : networks) {
            // With lastMoved 100, time 120 is active (20 < 40) and time 140 is not.
            boolean active = enabled && time - net.lastMoved < FLOW_HOLD_TICKS;
            // Block entities are touched only when the published state actually changes.
            if (active == net.shownFlow) continue;
            net.shownFlow = active;
            int t = net.type().ordinal();
            LongIterator it = net.members().iterator();
            while (it.hasNext()) {
                PipeBlockEntity be = pipeAt(BlockPos.of(it.nextLong()));
                if (be != null) be.setFlowing(t, active);
            }
        }
    }

    public int networkCount() {
        return networks.size();
    }
}
