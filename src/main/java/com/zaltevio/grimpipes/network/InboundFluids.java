package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Fluid capability exposed on a pipe face. Filled fluid is routed straight to
 * the network's outputs. Units are mB, limited to the tier's per-tick
 * throughput.
 */
public final class InboundFluids implements IFluidHandler {
	private final PipeBlockEntity pipe;
	private final int type;
	private final Direction side;

	public InboundFluids(PipeBlockEntity pipe, int type, Direction side) {
		this.pipe = pipe;
		this.type = type;
		this.side = side;
	}

	@Nullable
	private Endpoint endpoint() {
		return pipe.isRemoved() ? null : pipe.endpoint(type, side);
	}

	@Override
	public int getTanks() {
		// One virtual tank: the pipe holds throughput, not fluid.
		return 1;
	}

	@Override
	public FluidStack getFluidInTank(int tank) {
		// Nothing is stored: the pipe is a transit conduit, not a tank.
		return FluidStack.EMPTY;
	}

	@Override
	public int getTankCapacity(int tank) {
		Endpoint e = endpoint();
		// Capacity is the tier's per-tick throughput, not storage.
		return e == null ? 0 : e.tier().fluidPerTick();
	}

	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		// Any fluid is reported valid while the endpoint exists; the filter is applied in fill.
		return endpoint() != null;
	}

	@Override
	public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
		Endpoint e = endpoint();
		if (e == null || resource.isEmpty()) return 0;
		if (!e.active()) return 0;
		EndConfig cfg = e.config();
		var decision = cfg == null
				? FilterMode.Decision.PASS
				: cfg.decide(resource);
		if (decision == FilterMode.Decision.BLOCK) return 0;
		// Per-tick budget, window 1, shared by every fill through this face in the same tick.
		long left = e.budgetLeft(ResourceKind.FLUID, e.level().getGameTime(), 1, e.tier().fluidPerTick());
		int allowed = (int) Math.min(resource.getAmount(), left);
		if (allowed <= 0) return 0;
		// Void reports the whole allowed amount as accepted and routes none of it, so the caller
		// loses that fluid.
		int filled = decision == FilterMode.Decision.VOID
				? allowed
				: FluidTransport.route(e.network(), e, resource.copyWithAmount(allowed), action);
		// Simulated fills never spend budget.
		if (action.execute()) e.spend(ResourceKind.FLUID, filled);
		return filled;
	}

	@Override
	public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
		return FluidStack.EMPTY;
	}

	@Override
	public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
		return FluidStack.EMPTY;
	}
}
