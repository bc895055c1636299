package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.Config;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.compat.Chemicals;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/** One network: a set of connected pipes of one type plus the endpoints it drives, outputs sorted by priority. Server-side only. */
public final class PipeNetwork {
    private final NetworkManager manager;
    private final PipeType type;
    private final LongOpenHashSet members = new LongOpenHashSet();
    private final List<Endpoint> inputs = new ArrayList<>();
    private final List<Endpoint> outputs = new ArrayList<>();
    private boolean destroyed;
    /** Per-kind push start cursors, so successive pushes spread across destinations. */
    final int[] pushCursor = new int[ResourceKind.values().length];

    PipeNetwork(NetworkManager manager, PipeType type) {
        this.manager = manager;
        this.type = type;
    }

    public PipeType type() {
        return type;
    }

    public ServerLevel level() {
        return manager.level();
    }

    public LongOpenHashSet members() {
        return members;
    }

    public List<Endpoint> inputs() {
        return inputs;
    }

    public List<Endpoint> outputs() {
        return outputs;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void destroy() {
        destroyed = true;
    }

    /** Game time of the last resource actually moved; {@link #shownFlow} keys off it. */
    long lastMoved = Long.MIN_VALUE / 2;
    boolean shownFlow;

    void markMoved(long time) {
        lastMoved = time;
    }

    /** Shortest-path distances from {@code pipe} across this network's pipes and soul links. */
    public Long2IntMap distancesFrom(PipeBlockEntity pipe) {
        return manager.distances(this, pipe);
    }

    private int[] groupStart = new int[0];
    private int[] groupSize = new int[0];

    void addEndpoint(Endpoint e) {
        (e.isInput() ? inputs : outputs).add(e);
    }

    /** Sorts outputs by priority (stable, so ties keep BFS order) and indexes the priority groups. */
    void finish() {
        // Descending priority; List.sort is stable, so equal priorities keep their insertion
        // order.
        outputs.sort((a, b) -> Integer.compare(b.priority(), a.priority()));
        List<Integer> starts = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < outputs.size(); i++) {
            // Priorities [5, 5, 2] give starts [0, 2] and sizes [2, 1].
            if (i == 0 || outputs.get(i).priority() != outputs.get(i - 1).priority()) {
                starts.add(i);
                sizes.add(0);
            }
            sizes.set(sizes.size() - 1, sizes.get(sizes.size() - 1) + 1);
        }
        groupStart = starts.stream().mapToInt(Integer::intValue).toArray();
        groupSize = sizes.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Works every input endpoint of this network that is due, dispatching on the network's resource kinds. */
    void tick(long time) {
        if (inputs.isEmpty()) return;
        int batch = Config.FLUID_INTERVAL.get();
        // Fluids and chemicals move only on batch ticks, carrying the per-tick rate times the
        // batch: 100 per tick with a batch of 5 moves up to 500 every 5 ticks.
        boolean batchTick = time % batch == 0;
        for (Endpoint src : inputs) {
            // Checked before every source and every kind because an earlier transfer may have
            // destroyed this network.
            if (destroyed) return; // a transfer can tear this network down mid-cycle
            if (!src.active()) continue;
            // Each resource kind keeps its own schedule on the endpoint.
            for (ResourceKind kind : type.kinds()) {
                if (destroyed) return;
                if (!src.ready(kind, time)) continue;
                switch (kind) {
                    case ITEM -> src.finish(kind, time, ItemTransport.pull(this, src) > 0, src.tier().itemInterval());
                    case FLUID -> {
                        if (batchTick) {
                            src.finish(kind, time, FluidTransport.pull(this, src,
                                    (long) src.tier().fluidPerTick() * batch) > 0, batch);
                        }
                    }
                    case ENERGY -> src.finish(kind, time, EnergyTransport.pull(this, src,
                            src.tier().energyPerTick()) > 0, 1);
                    case CHEMICAL -> {
                        // Chemicals only move when the compat bridge is present.
                        if (batchTick && Chemicals.bridge() != null) {
                            src.finish(kind, time, Chemicals.bridge()
                                    .pull(this, src, src.tier().chemicalPerTick() * batch) > 0, batch);
                        }
                    }
                }
            }
        }
    }

    // -- priority groups ---------------------------------------------------------------------------

    /** Number of distinct priority levels among the outputs. */
    public int groupCount() {
        return groupSize.length;
    }

    public int groupStart(int g) {
        return groupStart[g];
    }

    public int groupSize(int g) {
        return groupSize[g];
    }

    /** i-th output of priority group {@code g}, round-robin rotated by {@code cursor}. */
    public Endpoint groupOutput(int g, int cursor, int i) {
        // floorMod keeps a negative cursor in range within the group.
        return outputs.get(groupStart[g] + Math.floorMod(cursor + i, groupSize[g]));
    }

    /**
     * The i-th output of a flat priority-ordered walk that visits groups from highest priority down,
     * rotating within each by {@code cursor}. {@code i} can run past {@link #outputs()}{@code .size()};
     * the list then wraps.
     */
    public Endpoint outputAt(int cursor, int i) {
        // With group sizes [2, 1] and cursor 1, i = 0 gives output 1, i = 1 gives output 0 and i =
        // 2 gives output 2.
        for (int g = 0; g < groupSize.length; g++) {
            int size = groupSize[g];
            if (i < size) return outputs.get(groupStart[g] + Math.floorMod(cursor + i, size));
            i -= size;
        }
        // Every group is exhausted and i has been reduced by the output count, so the walk wraps
        // over the whole list.
        return outputs.get(Math.floorMod(cursor + i, outputs.size()));
    }
}
