// Stand-in for Minecraft's Container (the game is not available here): plain behaviour.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed row of item slots (the player's inventory is one). */
public interface Container {
    ItemStack getItem(int slot);

    /** Takes up to {@code count} from the slot and returns what was taken. */
    ItemStack removeItem(int slot, int count);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 64;
    }

    default void setChanged() {
    }
}
