// Stand-in for Minecraft's LevelReader (the game is not available here): plain behaviour.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
