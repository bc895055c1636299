// Stand-in for Minecraft's BlockAndTintGetter (the game is not available here): plain behaviour.
package net.minecraft.world.level;

/** A block view a colour handler reads (no lighting in the stand-in). */
public interface BlockAndTintGetter extends BlockGetter {
}
