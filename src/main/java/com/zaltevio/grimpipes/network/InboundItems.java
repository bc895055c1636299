package com.zaltevio.grimpipes.network;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Item handler exposed on a pipe face. Inserting into it does NOT store
 * anything: the stack is offered straight to the network's outputs. Whatever
 * no destination can take is returned to the caller, unless the filter voids it.
 */
public final class InboundItems implements IItemHandler {
	private final PipeBlockEntity pipe;
	private final int type;
	private final Direction side;

	public InboundItems(PipeBlockEntity pipe, int type, Direction side) {
		this.pipe = pipe;
		this.type = type;
		this.side = side;
	}

	@Nullable
	private Endpoint endpoint() {
		return pipe.isRemoved() ? null : pipe.endpoint(type, side);
	}

	@Override
	public int getSlots() {
		return 1;
	}

	@Override
	public ItemStack getStackInSlot(int slot) {
		// Pass-through conduit, never storage.
		return ItemStack.EMPTY;
	}

	@Override
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		Endpoint e = endpoint();
		if (e == null || stack.isEmpty()) return stack;
		if (!e.active()) return stack;
		EndConfig cfg = e.config();
		var decision = cfg == null
				? FilterMode.Decision.PASS
				: cfg.decide(stack);
		if (decision == FilterMode.Decision.BLOCK) return stack;
		// Rate-limited to the tier's items per operation within each item interval.
		long time = e.level().getGameTime();
		int interval = e.tier().itemInterval();
		// Window is itemInterval ticks. For example, interval 20 with 8 per operation allows 8
		// items per 20-tick window across all inserts.
		long left = e.budgetLeft(ResourceKind.ITEM, time, interval, e.tier().itemsPerOperation());
		if (left <= 0) return stack;
		// Offer at most the remaining budget; the rest goes back to the caller.
		int allowed = (int) Math.min(stack.getCount(), left);
		ItemStack offer = stack.copyWithCount(allowed);
		// Void leaves no rest, so the whole allowed count counts as moved and is destroyed.
		ItemStack rest = decision == FilterMode.Decision.VOID
				? ItemStack.EMPTY
				: ItemTransport.route(e.network(), e, offer, simulate);
		int moved = allowed - rest.getCount();
		if (!simulate) e.spend(ResourceKind.ITEM, moved);
		// The remainder includes the over-budget part. For example, 64 offered, 16 left and 10
		// placed returns 54. With nothing moved, the original stack is returned as is.
		return moved <= 0 ? stack : stack.copyWithCount(stack.getCount() - moved);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		return ItemStack.EMPTY;
	}

	@Override
	public int getSlotLimit(int slot) {
		return 64;
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		// Checks only the filter; redstone and budget are applied in insertItem.
		Endpoint e = endpoint();
		if (e == null) return false;
		EndConfig cfg = e.config();
		return cfg == null
				|| cfg.decide(stack) != FilterMode.Decision.BLOCK;
	}
}
