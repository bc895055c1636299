// Stand-in for Minecraft's ClickType (the game is not available here): plain behaviour.
package net.minecraft.world.inventory;

/** PICKUP: a plain click (button 0 = left, 1 = right); QUICK_MOVE: a shift-click. */
public enum ClickType {
    PICKUP, QUICK_MOVE
}
