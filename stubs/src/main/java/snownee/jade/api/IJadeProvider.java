// Stand-in for Jade's IJadeProvider (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

/** A provider's id; a server data provider and a tooltip provider with one id belong together. */
public interface IJadeProvider {
    ResourceLocation getUid();
}
