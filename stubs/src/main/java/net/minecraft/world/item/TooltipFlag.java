// Stand-in for Minecraft's TooltipFlag (the game is not available here): plain behaviour.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
