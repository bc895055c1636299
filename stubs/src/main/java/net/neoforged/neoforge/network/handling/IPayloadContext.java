// Stand-in for NeoForge's IPayloadContext (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows: the receiving side's player. */
public interface IPayloadContext {
    Player player();
}
