/*
 * Turns each energy push on a pipe face into an immediate delivery to the network's outputs,
 * through the Endpoint the pipe returns for this face's type and side. Extraction is refused and
 * nothing is stored.
 */
package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Energy capability exposed on a pipe face. Anything pushed into the pipe
 * through this face is offered straight to the network's outputs, limited
 * to the tier's per-tick throughput.
 */
public final class InboundEnergy implements IEnergyStorage {
	private final PipeBlockEntity pipe;
	private final int type;
	private final Direction side;

	public InboundEnergy(PipeBlockEntity pipe, int type, Direction side) {
		this.pipe = pipe;
		this.type = type;
		this.side = side;
	}

	@Nullable
	private Endpoint endpoint() {
		return pipe.isRemoved() ? null : pipe.endpoint(type, side);
	}

	@Override
	public int receiveEnergy(int toReceive, boolean simulate) {
		Endpoint e = endpoint();
		if (e == null || toReceive <= 0) return 0;
		if (!e.active()) return 0;
		// A one-tick window resets the budget each game tick: with 1000 per tick, two 600 pushes
		// in one tick move 600, then 400.
		long left = e.budgetLeft(ResourceKind.ENERGY, e.level().getGameTime(), 1, e.tier().energyPerTick());
		int allowed = (int) Math.min(toReceive, left);
		if (allowed <= 0) return 0;
		int moved = EnergyTransport.route(e.network(), e, allowed, simulate);
		// Only executed moves count against the budget, so simulating uses none of it.
		if (!simulate) e.spend(ResourceKind.ENERGY, moved);
		return moved;
	}

	@Override
	public int extractEnergy(int toExtract, boolean simulate) {
		return 0;
	}

	@Override
	public int getEnergyStored() {
		return 0;
	}

	@Override
	public int getMaxEnergyStored() {
		// Reports one tick of throughput as capacity, while stored energy stays zero.
		Endpoint e = endpoint();
		return e == null ? 0 : e.tier().energyPerTick();
	}

	@Override
	public boolean canExtract() {
		return false;
	}

	@Override
	public boolean canReceive() {
		return endpoint() != null;
	}
}
