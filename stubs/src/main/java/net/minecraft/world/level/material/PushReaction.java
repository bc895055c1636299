// Stand-in for Minecraft's PushReaction (the game is not available here): plain behaviour.
package net.minecraft.world.level.material;

public enum PushReaction {
    BLOCK
}
