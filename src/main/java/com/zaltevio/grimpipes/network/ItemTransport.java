package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Item transport. Destination priority comes straight from the network's pre-sorted output list.
 */
final class ItemTransport {

    private ItemTransport() {}

    /** Moves up to the source's per-operation item budget from {@code src} to its destinations. */
    static int pull(PipeNetwork net, Endpoint src) {
        IItemHandler from = src.items();
        if (from == null) return 0;
        int slots = from.getSlots();
        if (slots <= 0) return 0;
        EndConfig cfg = src.config();
        boolean canVoid = cfg != null && cfg.mode() == FilterMode.VOID;
        // A node with no destination does nothing — but a VOID node doesn't need a destination
        // and must still scan its slots.
        if (net.outputs().isEmpty() && !canVoid) return 0;
        int budget = src.tier().itemsPerOperation();
        int moved = 0;
        // floorMod keeps a stale or negative cursor in range, so a cursor of 7 on a 5-slot
        // inventory starts the scan at slot 2.
        int start = Math.floorMod(src.slotCursor, slots);
        for (int i = 0; i < slots && budget > 0; i++) {
            int slot = (start + i) % slots;
            // This simulated extract only feeds the filter decision and the empty check, and is
            // capped at the remaining budget.
            ItemStack peek = from.extractItem(slot, budget, true);
            if (peek.isEmpty()) continue;
            FilterMode.Decision decision = cfg == null ? FilterMode.Decision.PASS : cfg.decide(peek);
            if (decision == FilterMode.Decision.BLOCK) continue; // leave it for another path
            int m;
            if (decision == FilterMode.Decision.VOID) {
                // Consume without transport; the destroyed count counts against budget and slot cursor like real moves.
                m = from.extractItem(slot, budget, false).getCount();
            } else {
                m = moveFromSlot(net, src, from, slot, budget);
            }
            if (m > 0) {
                moved += m;
                budget -= m;
                // The next operation resumes at the last slot that moved something, so one busy
                // slot keeps priority until it drains.
                src.slotCursor = slot;
            }
        }
        // Nothing moved anywhere, so the next scan starts from the first slot again.
        if (moved == 0) src.slotCursor = 0;
        src.advance();
        return moved;
    }

    /**
     * Moves the items in one slot (up to {@code budget}) to the destinations in the order given by
     * the source endpoint. Extract-then-insert is capped by a simulate so a picky or full machine
     * can't eat items.
     */
    private static int moveFromSlot(PipeNetwork net, Endpoint src, IItemHandler from, int slot, int budget) {
        List<Endpoint> outs = net.outputs();
        int n = outs.size();
        int moved = 0;
        for (int i = 0; i < n && budget > 0; i++) {
            Endpoint dest = src.dest(i);
            // Skips a destination on the same target as the source, so a machine is never fed its
            // own output.
            if (dest.target().equals(src.target())) continue;
            IItemHandler to = dest.items();
            if (to == null) continue;

            // Filter check first: a destination that won't take this stack is skipped before
            // anything is really extracted from the input.
            ItemStack sim = from.extractItem(slot, budget, true);
            // The slot is simulated again on every pass because earlier destinations may already
            // have drained part of it.
            if (sim.isEmpty()) return moved;
            if (!dest.accepts(sim)) continue;

            int room = dest.itemRoom(to, sim);
            if (room <= 0) continue;
            // Trims to the destination's room: with 10 room and 64 extractable, only 10 are
            // offered.
            if (room < sim.getCount()) sim = sim.copyWithCount(room);
            ItemStack rest = ItemHandlerHelper.insertItem(to, sim, true);
            int canMove = sim.getCount() - rest.getCount();
            if (canMove <= 0) continue;

            // Extracts only what the simulated insert accepted, so a refusing machine never leaves
            // items in transit.
            ItemStack real = from.extractItem(slot, canMove, false);
            if (real.isEmpty()) return moved; // nothing more to move from this slot
            ItemStack left = ItemHandlerHelper.insertItem(to, real, false);
            int done = real.getCount() - left.getCount();
            // Whatever the real insert still refused goes back to the source, so it is not counted
            // as moved.
            if (!left.isEmpty()) giveBack(net, src, from, slot, left);
            moved += done;
            budget -= done;
        }
        return moved;
    }

    /**
     * A routed stack failed to fully insert. Try to put it back in its source slot; if that is
     * full, try any slot; if the source itself can't take it back, drop it on the block rather
     * than destroy it — items must never vanish.
     */
    private static void giveBack(PipeNetwork net, Endpoint src, IItemHandler from, int slot, ItemStack left) {
        // Order of fallbacks: the original slot first, then any slot of the source, then a drop at
        // the pipe.
        left = from.insertItem(slot, left, false);
        if (!left.isEmpty()) left = ItemHandlerHelper.insertItem(from, left, false);
        if (!left.isEmpty()) {
            Block.popResource(net.level(), src.pipe().getBlockPos(), left);
        }
    }

    /**
     * Routes a loose stack through this network with real stack mechanics (slot packing, partial
     * inserts). Skips {@code from}. Returns what this didn't move; the caller consumes the rest.
     */
    static ItemStack route(PipeNetwork net, @Nullable Endpoint from,
                           ItemStack stack, boolean simulate) {
        List<Endpoint> outs = net.outputs();
        int n = outs.size();
        if (n == 0 || stack.isEmpty()) return stack;
        int cursor = net.pushCursor[ResourceKind.ITEM.ordinal()]; // start at the cursor, move down the list
        // The working copy leaves the caller's stack untouched, so the returned remainder is the
        // only result.
        ItemStack remaining = stack.copy();
        for (int i = 0; i < n && !remaining.isEmpty(); i++) {
            Endpoint dest = net.outputAt(cursor, i);
            if (from != null && dest.target().equals(from.target())) continue;
            IItemHandler to = dest.items();
            if (to == null) continue;
            // Filter check before touching stacks.
            if (!dest.accepts(remaining)) continue;
            int room = dest.itemRoom(to, remaining);
            if (room <= 0) continue;
            ItemStack part = remaining.copyWithCount(room);
            ItemStack left = ItemHandlerHelper.insertItem(to, part, simulate);
            // Remaining shrinks by what was accepted: 64 remaining, 32 room, 8 left over gives 24
            // moved and 40 remaining.
            remaining = remaining.copyWithCount(remaining.getCount() - (part.getCount() - left.getCount()));
        }
        // Only real routes advance the cursor, so a simulate followed by the real call walks
        // destinations in the same order.
        if (!simulate) net.pushCursor[ResourceKind.ITEM.ordinal()] = cursor + 1;
        return remaining;
    }
}
