/*
 * Implements the chemical bridge on Mekanism's sided chemical-handler block capability. On the
 * pull side, pull asks the source endpoint's handler how much it could give. It then walks the
 * destinations, simulating each insert before extracting exactly the accepted amount and returning
 * any overflow to the source. On the push side, an Inbound handler is registered on pipe faces and
 * routes what Mekanism inserts into the network through route, capped per game tick at the end
 * tier's rate. Handlers on endpoint targets are reached through a capability cache that is created
 * on first use and stored on the endpoint.
 */
package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.network.Endpoint;
import com.zaltevio.grimpipes.network.PipeNetwork;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

/** {@link Chemicals} implementation backed by Mekanism's chemical capability; loaded only when Mekanism is present. */
final class MekanismChemicals implements Chemicals.Bridge {
    /**
     * Created under Mekanism's own capability id, so lookups reach handlers Mekanism registers
     * under that name; the context is the face being queried.
     */
    static final BlockCapability<IChemicalHandler, Direction> CHEMICAL = BlockCapability.createSided(
            ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class);

    @Override
    public boolean hasHandler(ServerLevel level, BlockPos target, Direction side) {
        return level.getCapability(CHEMICAL, target, side) != null;
    }

    /** The chemical handler on an endpoint's target through a cache made on first use; null when not loaded. */
    private static @Nullable IChemicalHandler handler(Endpoint e) {
        // Nothing is cached or looked up while the target isn't loaded; callers treat the null as
        // "skip this endpoint".
        if (!e.targetLoaded()) {
            return null;
        }
        if (e.chemicalCache == null) {
            // Created once per endpoint and reused on later calls; it queries the target on the
            // face opposite the end's side.
            e.chemicalCache = BlockCapabilityCache.create(CHEMICAL, e.level(), e.target(), e.side().getOpposite());
        }
        return (IChemicalHandler) ((BlockCapabilityCache<?, ?>) e.chemicalCache).getCapability();
    }

    @Override
    public long pull(PipeNetwork net, Endpoint src, long amount) {
        IChemicalHandler from = handler(src);
        if (from == null) {
            return 0;
        }
        // A simulation only: this is the most the source would give, capped at amount, and nothing
        // leaves it yet.
        ChemicalStack available = from.extractChemical(amount, Action.SIMULATE);
        if (available.isEmpty()) {
            return 0;
        }
        long remaining = available.getAmount();
        long moved = 0;
        int n = net.outputs().size();
        // Destinations come in the order src.dest(i) gives, and the loop stops early once
        // everything available has been placed.
        for (int i = 0; i < n && remaining > 0; i++) {
            Endpoint dest = src.dest(i);
            // Skips outputs on the same block as the source, so chemicals are never pushed back
            // where they came from.
            if (dest.target().equals(src.target())) {
                continue;
            }
            IChemicalHandler to = handler(dest);
            if (to == null) {
                continue;
            }
            ChemicalStack offer = available.copyWithAmount(remaining);
            // Accepted is the offer minus what a simulated insert would leave: offering 500 with
            // 200 left over means 300 is accepted.
            long accepted = remaining - to.insertChemical(offer, Action.SIMULATE).getAmount();
            if (accepted > 0) {
                // Only the accepted amount is actually extracted, as the same chemical the
                // simulation reported.
                ChemicalStack taken = from.extractChemical(available.copyWithAmount(accepted), Action.EXECUTE);
                if (taken.isEmpty()) {
                    // An empty real extraction means the source can give nothing more, so the
                    // remaining outputs are not tried.
                    break;
                }
                ChemicalStack left = to.insertChemical(taken, Action.EXECUTE);
                if (!left.isEmpty()) {
                    // Overflow from the real insert goes back into the source. With 300 taken and
                    // 50 left, done is 250, and remaining drops from 500 to 250.
                    from.insertChemical(left, Action.EXECUTE);
                }
                long done = taken.getAmount() - left.getAmount();
                moved += done;
                remaining -= done;
            }
        }
        src.advance();
        return moved;
    }

    /** Insert a chemical to every output but its origin, return the leftover. */
    static ChemicalStack route(PipeNetwork net, Endpoint from, ChemicalStack stack, Action action) {
        // Unlike pull, this walks net.outputAt(0, i) from index zero on every call and passes the
        // caller's action through, so a simulation moves nothing.
        int n = net.outputs().size();
        // Works on a copy, so the caller's stack is not altered; each handler receives what the
        // previous ones refused.
        ChemicalStack remaining = stack.copy();
        for (int i = 0; i < n && !remaining.isEmpty(); i++) {
            Endpoint dest = net.outputAt(0, i);
            if (dest.target().equals(from.target())) {
                continue;
            }
            IChemicalHandler to = handler(dest);
            if (to != null) {
                remaining = to.insertChemical(remaining, action);
            }
        }
        return remaining;
    }

    @Override
    public Object createInbound(PipeBlockEntity pipe, int type, Direction side) {
        return new Inbound(pipe, type, side);
    }

    @Override
    public void registerCapabilities(RegisterCapabilitiesEvent event, BlockEntityType<PipeBlockEntity> type) {
        // Every pipe face answers with whatever the pipe's inboundChemicals gives for that side,
        // cast to Mekanism's handler type.
        event.registerBlockEntity(CHEMICAL, type, (pipe, side) -> (IChemicalHandler) pipe.inboundChemicals(side));
    }

    /** A pipe end exposed to Mekanism as a chemical tank pushing into the network at the end's tier rate. */
    private static final class Inbound implements IChemicalHandler {
        private final PipeBlockEntity pipe;
        private final int type;
        private final Direction side;
        /**
         * The game tick that used belongs to; -1 never equals a real game time, so the first
         * insert always starts a fresh tick.
         */
        private long window = -1;
        private long used;

        Inbound(PipeBlockEntity pipe, int type, Direction side) {
            this.pipe = pipe;
            this.type = type;
            this.side = side;
        }

        @Override
        public int getChemicalTanks() {
            // One virtual tank that always reads empty: nothing is stored, and inserted chemicals
            // pass straight into the network.
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {}

        @Override
        public long getChemicalTankCapacity(int tank) {
            // Capacity is reported as the end tier's per-tick rate.
            return pipe.endTier(type, side).chemicalPerTick();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return pipe.endpoint(type, side) != null;
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            // A removed pipe, a missing end or an empty offer refuses everything by returning the
            // whole stack.
            Endpoint e = pipe.isRemoved() ? null : pipe.endpoint(type, side);
            if (e == null || stack.isEmpty()) {
                return stack;
            }
            // An inactive end takes nothing.
            if (!e.active()) {
                return stack;
            }
            long now = e.level().getGameTime();
            // Resets the budget on the first insert of each new tick, so the rate caps the sum of
            // all inserts within one tick.
            if (now != window) {
                window = now;
                used = 0;
            }
            // With a rate of 1000, 700 used and 500 offered, allowed is 300; once the budget is
            // spent, allowed is zero or less and the stack is refused.
            long allowed = Math.min(stack.getAmount(), pipe.endTier(type, side).chemicalPerTick() - used);
            if (allowed <= 0) {
                return stack;
            }
            // Routed with the same action, so a simulated insert also simulates at every
            // destination.
            ChemicalStack rest = MekanismChemicals.route(e.network(), e, stack.copyWithAmount(allowed), action);
            long moved = allowed - rest.getAmount();
            // Only executed moves count against the budget, so simulations never use it up.
            if (action.execute()) {
                used += moved;
            }
            // The leftover is what wasn't moved: offering 500 and moving 300 returns a stack of
            // 200, and moving nothing returns the original stack.
            return moved <= 0 ? stack : stack.copyWithAmount(stack.getAmount() - moved);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // Nothing can be extracted, because the end only pushes into the network.
            return ChemicalStack.EMPTY;
        }
    }
}
