// Stand-in for NeoForge's ModelEvent (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    /** Records model JSON {@code "loader"} id -> loader; the host reads {@link #loaders()}. */
    public static class RegisterGeometryLoaders extends ModelEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new HashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (loaders.putIfAbsent(key, loader) != null)
                throw new IllegalStateException("Geometry loader already registered: " + key);
        }

        public Map<ResourceLocation, IGeometryLoader<?>> loaders() {
            return Collections.unmodifiableMap(loaders);
        }
    }
}
