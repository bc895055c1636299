// Stand-in for NeoForge's ICapabilityProvider (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

/** Gives a capability for an object (here a block entity) and a context (here a side). */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
