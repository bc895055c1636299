// Stand-in for Minecraft's ModelBaker (the game is not available here): plain behaviour.
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
