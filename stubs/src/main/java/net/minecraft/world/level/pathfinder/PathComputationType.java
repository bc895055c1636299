// Stand-in for Minecraft's PathComputationType (the game is not available here): plain behaviour.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    WATER
}
