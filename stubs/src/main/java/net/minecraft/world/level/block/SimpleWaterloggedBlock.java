// Stand-in for Minecraft's SimpleWaterloggedBlock (the game is not available here): plain behaviour.
package net.minecraft.world.level.block;

/** Marks a block that can hold a water source (through its WATERLOGGED property). */
public interface SimpleWaterloggedBlock {
}
