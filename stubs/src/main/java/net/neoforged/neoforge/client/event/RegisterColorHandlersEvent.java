// Stand-in for NeoForge's RegisterColorHandlersEvent (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /** Registers into the client's table, {@code Minecraft.getInstance().getBlockColors()}. */
    public static class Block extends RegisterColorHandlersEvent {
        private final BlockColors blockColors = Minecraft.getInstance().getBlockColors();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            blockColors.register(color, blocks);
        }
    }
}
