// Stand-in for Minecraft's ClientLevel (the game is not available here): plain behaviour.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's mirror of a server level, filled by ServerLevel.syncTo. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
