// Stand-in for NeoForge's NeoForge class (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: gameplay events. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
