// Stand-in for Minecraft's LevelReader (the game is not available here): plain behaviour.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    RegistryAccess registryAccess();
}
