// Stand-in for Minecraft's LootContextParam (the game is not available here): plain behaviour.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public record LootContextParam<T>(ResourceLocation name) {
}
