// Stand-in for Minecraft's RenderShape (the game is not available here): plain behaviour.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
