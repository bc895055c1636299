// Stand-in for Minecraft's Abilities (the game is not available here): plain behaviour.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks and items are not used up. */
    public boolean instabuild;
}
