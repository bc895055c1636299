// Stand-in for Minecraft's ModelState (the game is not available here): plain behaviour.
package net.minecraft.client.resources.model;

public interface ModelState {
}
