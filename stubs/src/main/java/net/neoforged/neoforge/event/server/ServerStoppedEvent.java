// Stand-in for NeoForge's ServerStoppedEvent (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
