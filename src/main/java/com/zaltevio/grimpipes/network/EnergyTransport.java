package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/** Energy is instantaneous: pull from one source, groups priority-first. */
final class EnergyTransport {
	private EnergyTransport() {}

	/**
	 * Pull from a source endpoint and fill the priority groups, then advance
	 * the source's distribution cursor.
	 */
	static int pull(PipeNetwork network, Endpoint src, int rate) {
		IEnergyStorage from = src.energy();
		if (from == null || !from.canExtract()) return 0;
		// A simulated extract only sizes the offer. Real extraction happens per receiver inside
		// distribute.
		int available = from.extractEnergy(rate, true);
		if (available <= 0) return 0;
		int moved = distribute(network, src, available, from);
		// The cursor advances after every pull that found energy, even if nothing was delivered.
		src.advance();
		return moved;
	}

	/**
	 * Priority fill. With a source endpoint its configured distribution picks
	 * the destination order; without one the network's push cursor does.
	 * Each receiver is simulated before anything is extracted, and energy a
	 * receiver does not take is returned to the source. The move stops when
	 * the source yields nothing.
	 */
	static int distribute(PipeNetwork network, @Nullable Endpoint src, int amount, @Nullable IEnergyStorage source) {
		int remaining = amount;
		int moved = 0;
		int cursor = network.pushCursor[ResourceKind.ENERGY.ordinal()];
		boolean nearestFirst = src != null && src.distribution() == Distribution.NEAREST;
		for (int g = 0; g < network.groupCount() && remaining > 0; g++) {
			int n = network.groupSize(g);
			// First pass splits evenly; the second pass offers everything left
			// so spare room still fills.
			for (int pass = 0; pass < 2 && remaining > 0; pass++) {
				for (int i = 0; i < n && remaining > 0; i++) {
					Endpoint dest = src != null ? src.groupDest(g, i) : network.groupOutput(g, cursor, i);
					// Never sends energy back into the block it came from.
					if (src != null && dest.target().equals(src.target())) continue;
					IEnergyStorage to = dest.energy();
					if (to == null || !to.canReceive()) continue;
					// Even split over the receivers still ahead. For example, 90 across 3 gives
					// 30; then 60 across the remaining 2 gives 30. The floor of 1 stops small
					// remainders from stalling. Nearest mode offers everything to each receiver in
					// turn.
					int share = pass == 0 && !nearestFirst
							? Math.max(1, remaining / Math.max(1, n - i))
							: remaining;
					int accepted = to.receiveEnergy(Math.min(share, remaining), true);
					if (accepted <= 0) continue;
					// Without a source, the amount was pushed in and is already in hand.
					int taken = source != null ? source.extractEnergy(accepted, false) : accepted;
					// The source yielded nothing, so further receivers cannot be paid.
					if (taken <= 0) return moved;
					int given = to.receiveEnergy(taken, false);
					// Energy the receiver refused after extraction goes back to the source. Only
					// what was actually given is counted as moved.
					if (given < taken && source != null) source.receiveEnergy(taken - given, false);
					moved += given;
					remaining -= taken;
				}
			}
		}
		return moved;
	}

	/**
	 * Offer energy to the network's outputs. With the simulate flag this only
	 * validates; execution splits the offered amount across all receivers
	 * priority-first.
	 */
	static int route(PipeNetwork network, @Nullable Endpoint from, int amount, boolean simulate) {
		int n = network.outputs().size();
		if (n == 0 || amount <= 0) return 0;
		if (simulate) {
			int total = 0;
			// Simulation walks outputs from index 0 until the amount is covered, without priority
			// grouping or shares.
			for (int i = 0; i < n && total < amount; i++) {
				Endpoint dest = network.outputAt(0, i);
				if (from != null && dest.target().equals(from.target())) continue;
				IEnergyStorage to = dest.energy();
				if (to == null || !to.canReceive()) continue;
				total += to.receiveEnergy(amount - total, true);
			}
			return total;
		}
		return distribute(network, from, amount, null);
	}
}
