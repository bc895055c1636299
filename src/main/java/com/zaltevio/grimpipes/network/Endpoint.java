package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.Config;
import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * One resolved pipe endpoint: a specific (pipeType, side) of a specific
 * pipe block, with capability caches for the block on the other side.
 *
 * Throughput budgets and backoff are tracked per resource kind, so a busy
 * item pipe never starves the energy pipe on the same endpoint.
 */
public final class Endpoint {
	private static final int KINDS = ResourceKind.values().length;

	private final PipeNetwork network;
	private final PipeBlockEntity pipe;
	private final int type;
	private final Direction side;
	private final BlockPos target;
	private final boolean input;

	/** Lazily-created capability caches for the target block. */
	private BlockCapabilityCache<IItemHandler, Direction> itemCache;
	private BlockCapabilityCache<IFluidHandler, Direction> fluidCache;
	private BlockCapabilityCache<IEnergyStorage, Direction> energyCache;
	/** Chemical capability cache, typed Object. */
	public Object chemicalCache;

	/** Distribution cursors. */
	int cursor;
	int slotCursor;
	private Endpoint[] nearest;

	/** Adaptive scheduling, per resource kind: only this kind's moves reset it. */
	private final long[] nextRun = new long[KINDS];
	private final int[] backoff = new int[KINDS];
	/** Per-kind throughput accounting against the pipe's per-window budget. */
	private final long[] budgetWindow = new long[KINDS];
	private final long[] budgetUsed = new long[KINDS];

	Endpoint(PipeNetwork network, PipeBlockEntity pipe, int type, Direction side, boolean input) {
		this.network = network;
		this.pipe = pipe;
		this.type = type;
		this.side = side;
		this.target = pipe.getBlockPos().relative(side);
		this.input = input;
		// Starting at -1 means the first budgetLeft call for any non-negative window index always
		// rolls over and clears budgetUsed.
		for (int i = 0; i < KINDS; i++) budgetWindow[i] = -1;
	}

	public PipeNetwork network() { return network; }
	public PipeBlockEntity pipe() { return pipe; }
	public int type() { return type; }
	public Direction side() { return side; }
	public BlockPos target() { return target; }
	public boolean isInput() { return input; }
	public PipeTier tier() { return pipe.endTier(type, side); }

	/** False while the endpoint's redstone setting blocks it. */
	public boolean active() {
		EndConfig cfg = config();
		return cfg == null || cfg.redstone().allows(pipe.isPowered());
	}

	public int priority() {
		EndConfig cfg = config();
		return cfg == null ? 0 : cfg.priority();
	}

	public boolean accepts(ItemStack stack) {
		EndConfig cfg = config();
		return cfg == null || cfg.accepts(stack);
	}

	/** Space for {@code stack} at a stock-capped endpoint; uncapped = everything. */
	public int itemRoom(IItemHandler to, ItemStack stack) {
		EndConfig cfg = config();
		// A stock of 0 means uncapped, so the whole stack is offered without scanning the target.
		if (cfg == null || cfg.stock() == 0) return stack.getCount();
		long have = 0;
		for (int s = 0; s < to.getSlots(); s++) {
			ItemStack in = to.getStackInSlot(s);
			if (ItemStack.isSameItemSameComponents(in, stack)) have += in.getCount();
		}
		// The sum is a long so large inventories cannot overflow it. For example, stock 64, 40
		// already held and a stack of 32 gives min(32, 24) = 24. If more than the stock is already
		// held, the result is 0.
		return (int) Math.max(0, Math.min(stack.getCount(), cfg.stock() - have));
	}

	public int fluidRoom(IFluidHandler to, FluidStack fluid) {
		EndConfig cfg = config();
		if (cfg == null || cfg.stock() == 0) return fluid.getAmount();
		long have = 0;
		for (int t = 0; t < to.getTanks(); t++) {
			FluidStack in = to.getFluidInTank(t);
			if (FluidStack.isSameFluidSameComponents(in, fluid)) have += in.getAmount();
		}
		// Stock is counted in buckets and converted to mB. For example, stock 4, 2500 mB held and
		// 3000 offered gives min(3000, 1500) = 1500.
		return (int) Math.max(0, Math.min(fluid.getAmount(), cfg.stock() * 1000L - have));
	}

	public boolean accepts(FluidStack fluid) {
		EndConfig cfg = config();
		return cfg == null || cfg.accepts(fluid);
	}

	public Distribution distribution() {
		EndConfig cfg = config();
		return cfg == null ? Distribution.ROUND_ROBIN : cfg.distribution();
	}

	/**
	 * The i-th destination endpoint (ungrouped), per the configured
	 * distribution mode.
	 */
	public Endpoint dest(int i) {
		// Nearest mode ignores the cursor; i indexes straight into the priority-then-distance
		// order.
		if (distribution() == Distribution.NEAREST) return nearest()[i];
		return network.outputAt(cursor, i);
	}

	/**
	 * The i-th destination within priority group {@code g}. Nearest mode
	 * surfaces a group's members by distance, so the closest container
	 * fills first.
	 */
	public Endpoint groupDest(int g, int i) {
		// Offsetting by groupStart(g) only lands inside group g if the network numbers groups in
		// the same descending-priority order that nearest() sorts by.
		if (distribution() == Distribution.NEAREST) return nearest()[network.groupStart(g) + i];
		return network.groupOutput(g, cursor, i);
	}

	public void advance() {
		switch (distribution()) {
			case ROUND_ROBIN -> cursor++;
			// Picks a fresh starting cursor below 1,048,576 on every move.
			case RANDOM -> cursor = ThreadLocalRandom.current().nextInt(1 << 20);
			// NEAREST keeps its cursor, since nearest() fixes the order.
			default -> {
			}
		}
	}

	/** All outputs sorted priority-first, then by pipe distance. */
	private Endpoint[] nearest() {
		// The array is rebuilt only when the output count changes. Changes that keep the same
		// count reuse the old order.
		if (nearest == null || nearest.length != network.outputs().size()) {
			Long2IntMap dist = network.distancesFrom(pipe);
			Endpoint[] arr = network.outputs().toArray(new Endpoint[0]);
			Arrays.sort(arr, (first, second) -> {
				// second is compared before first, so higher priority sorts first.
				int p = Integer.compare(second.priority(), first.priority());
				if (p != 0) return p;
				// Outputs with no recorded distance get MAX_VALUE, so they sort last within their
				// priority tier.
				return Integer.compare(
						dist.getOrDefault(first.pipe.getBlockPos().asLong(), Integer.MAX_VALUE),
						dist.getOrDefault(second.pipe.getBlockPos().asLong(), Integer.MAX_VALUE));
			});
			nearest = arr;
		}
		return nearest;
	}

	@Nullable
	public EndConfig config() {
		return pipe.endConfigOrNull(type, side);
	}

	public ServerLevel level() { return network.level(); }

	public boolean targetLoaded() { return level().isLoaded(target); }

	@Nullable
	public IItemHandler items() {
		// An unloaded target returns null before any cache is created for it.
		if (!targetLoaded()) return null;
		if (itemCache == null) {
			// Queries the target's face that points back at this pipe. The same applies to the
			// fluid and energy caches.
			itemCache = BlockCapabilityCache.create(Capabilities.ItemHandler.BLOCK,
					level(), target, side.getOpposite());
		}
		return itemCache.getCapability();
	}

	@Nullable
	public IFluidHandler fluids() {
		if (!targetLoaded()) return null;
		if (fluidCache == null) {
			fluidCache = BlockCapabilityCache.create(Capabilities.FluidHandler.BLOCK,
					level(), target, side.getOpposite());
		}
		return fluidCache.getCapability();
	}

	@Nullable
	public IEnergyStorage energy() {
		if (!targetLoaded()) return null;
		if (energyCache == null) {
			energyCache = BlockCapabilityCache.create(Capabilities.EnergyStorage.BLOCK,
					level(), target, side.getOpposite());
		}
		return energyCache.getCapability();
	}

	boolean ready(ResourceKind kind, long time) {
		// nextRun starts at 0, and wake() resets it to 0, so a new or woken endpoint runs at once.
		return time >= nextRun[kind.ordinal()];
	}

	/** Adapt THIS kind's schedule: a move wakes the whole network, idleness backs off. */
	void finish(ResourceKind kind, long time, boolean moved, int interval) {
		int k = kind.ordinal();
		if (moved) {
			network.markMoved(time);
			backoff[k] = 0;
			nextRun[k] = time + interval;
		} else {
			// max is never below interval, so doubling cannot shrink the delay. With interval 5
			// and max 40, idle runs wait 5, 10, 20, 40, 40.
			int max = Math.max(interval, Config.IDLE_BACKOFF_MAX.get());
			backoff[k] = backoff[k] == 0 ? interval : Math.min(max, backoff[k] * 2);
			nextRun[k] = time + backoff[k];
		}
	}

	/** Reset every kind's backoff. */
	public void wake() {
		Arrays.fill(nextRun, 0L);
		Arrays.fill(backoff, 0);
	}

	/** This kind's remaining throughput for the current window (roll over resets). */
	long budgetLeft(ResourceKind kind, long time, int windowTicks, long perWindow) {
		int k = kind.ordinal();
		// windowTicks is clamped to 1 to avoid division by zero. For example, window 20 at time 45
		// gives window 2. Used resets when the index changes.
		long window = time / Math.max(1, windowTicks);
		if (budgetWindow[k] != window) {
			budgetWindow[k] = window;
			budgetUsed[k] = 0;
		}
		// Clamped at 0, so an overspent window reports no budget rather than a negative one.
		return Math.max(0, perWindow - budgetUsed[k]);
	}

	void spend(ResourceKind kind, long amount) {
		budgetUsed[kind.ordinal()] += amount;
		// Zero or negative spends never mark the network as moved.
		if (amount > 0) network.markMoved(level().getGameTime());
	}
}
