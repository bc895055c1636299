package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Fluid moves through a real drain-then-fill chain: an endpoint drains its
 * source, the drained fluid is filled into destinations, and whatever a
 * destination does not take after draining is returned to the source.
 */
final class FluidTransport {
	private FluidTransport() {}

	/**
	 * Drain the endpoint's source tank by tank within the budget. Fluids pass
	 * the endpoint's filter on the drained type. Sources that report no
	 * contents are drained by amount instead.
	 */
	static long pull(PipeNetwork network, Endpoint src, long amount) {
		IFluidHandler from = src.fluids();
		if (from == null) return 0;
		EndConfig cfg = src.config();
		boolean canVoid = cfg != null
				&& cfg.mode() == FilterMode.VOID;
		// Nowhere to put anything while not voiding → leave it in the source.
		if (network.outputs().isEmpty() && !canVoid) return 0;
		// Handler calls take int amounts, so the long budget is clamped.
		int budget = (int) Math.min(Integer.MAX_VALUE, amount);
		long moved = 0;
		boolean sawAny = false;
		for (int tank = 0; tank < from.getTanks() && budget > 0; tank++) {
			FluidStack inTank = from.getFluidInTank(tank);
			if (inTank.isEmpty()) continue;
			sawAny = true;
			// Asks for up to the whole remaining budget of this tank's fluid type, not just this
			// tank's amount.
			long m = pullFluid(network, src, from, cfg, inTank.copyWithAmount(budget));
			moved += m;
			// m never exceeds budget, because pullFluid works within a simulated drain of want, so
			// the int cast is exact.
			budget -= (int) m;
		}
		if (!sawAny && budget > 0) {
			// Source exposes no tank details: fall back to draining by amount.
			FluidStack any = from.drain(budget, IFluidHandler.FluidAction.SIMULATE);
			if (!any.isEmpty()) moved += pullFluid(network, src, from, cfg, any);
		}
		// The cursor advances on every pull that reached the tank loop, moved or not.
		src.advance();
		return moved;
	}

	private static long pullFluid(PipeNetwork network, Endpoint src, IFluidHandler from,
			@Nullable EndConfig cfg, FluidStack want) {
		var decision = cfg == null
				? FilterMode.Decision.PASS
				: cfg.decide(want);
		// The filter judges the drained fluid type, not the destination.
		if (decision == FilterMode.Decision.BLOCK) return 0;
		FluidStack available = from.drain(want, IFluidHandler.FluidAction.SIMULATE);
		if (available.isEmpty()) return 0;
		if (decision == FilterMode.Decision.VOID) {
			// Void mode destroys the drained fluid instead of routing it.
			return from.drain(available, IFluidHandler.FluidAction.EXECUTE).getAmount();
		}
		long moved = 0;
		int remaining = available.getAmount();
		int n = network.outputs().size();
		for (int i = 0; i < n && remaining > 0; i++) {
			Endpoint dest = src.dest(i);
			if (dest.target().equals(src.target())) continue;
			IFluidHandler to = dest.fluids();
			if (to == null || !dest.accepts(available)) continue;
			int room = dest.fluidRoom(to, available.copyWithAmount(remaining));
			if (room <= 0) continue;
			// Fill is simulated before draining, so only what fits leaves the source.
			int accepted = to.fill(available.copyWithAmount(room), IFluidHandler.FluidAction.SIMULATE);
			if (accepted <= 0) continue;
			FluidStack drained = from.drain(available.copyWithAmount(accepted),
					IFluidHandler.FluidAction.EXECUTE);
			// An empty drain means the source ran dry, so no later destination can be served.
			if (drained.isEmpty()) break;
			int filled = to.fill(drained, IFluidHandler.FluidAction.EXECUTE);
			if (filled < drained.getAmount()) {
				// The part the destination refused goes back into the source tank.
				from.fill(drained.copyWithAmount(drained.getAmount() - filled),
						IFluidHandler.FluidAction.EXECUTE);
			}
			moved += filled;
			// Only filled fluid is subtracted; returned fluid stays offerable to later
			// destinations.
			remaining -= filled;
		}
		return moved;
	}

	/**
	 * Push fluid through the network's outputs starting at the push cursor,
	 * never back to the originating endpoint. In EXECUTE mode the returned
	 * amount is what destinations accepted and the cursor advances; in
	 * SIMULATE mode it reports the room available.
	 */
	static int route(PipeNetwork network, @Nullable Endpoint from, FluidStack resource, IFluidHandler.FluidAction action) {
		int n = network.outputs().size();
		if (n == 0 || resource.isEmpty()) return 0;
		int cursor = network.pushCursor[ResourceKind.FLUID.ordinal()];
		int remaining = resource.getAmount();
		int total = 0;
		for (int i = 0; i < n && remaining > 0; i++) {
			Endpoint dest = network.outputAt(cursor, i);
			if (from != null && dest.target().equals(from.target())) continue;
			IFluidHandler to = dest.fluids();
			if (to == null || !dest.accepts(resource)) continue;
			FluidStack offer = resource.copyWithAmount(remaining);
			int room = dest.fluidRoom(to, offer);
			if (room <= 0) continue;
			// In SIMULATE mode this totals room; nothing is drained here.
			int filled = to.fill(offer.copyWithAmount(room), action);
			total += filled;
			remaining -= filled;
		}
		// Only executed pushes rotate the start, so simulate-then-execute pairs see the same
		// order.
		if (action.execute()) network.pushCursor[ResourceKind.FLUID.ordinal()] = cursor + 1;
		return total;
	}
}
