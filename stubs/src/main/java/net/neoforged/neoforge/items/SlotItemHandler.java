// Stand-in for NeoForge's SlotItemHandler (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over one slot of an item handler. */
public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(null, index, x, y);
        this.handler = handler;
        this.handlerSlot = index;
    }

    @Override
    public ItemStack getItem() {
        return handler.getStackInSlot(handlerSlot);
    }

    @Override
    public void set(ItemStack stack) {
        ((ItemStackHandler) handler).setStackInSlot(handlerSlot, stack);
    }

    /** The handler reports its own changes. */
    @Override
    public void setChanged() {
    }

    @Override
    public ItemStack remove(int amount) {
        return handler.extractItem(handlerSlot, amount, false);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && handler.isItemValid(handlerSlot, stack);
    }

    @Override
    public boolean mayPickup(Player player) {
        return !handler.extractItem(handlerSlot, 1, true).isEmpty();
    }

    @Override
    public int getMaxStackSize() {
        return handler.getSlotLimit(handlerSlot);
    }
}
