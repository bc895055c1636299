// Stand-in for Minecraft's HolderLookup (the game is not available here): plain behaviour.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** The registries a save or load reads ids from. */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }

    /** One registry's entries by key. */
    record RegistryLookup<T>(Registry<T> registry) implements HolderGetter<T> {
        @Override
        public Optional<Holder<T>> get(ResourceKey<T> key) {
            T value = registry.get(key.location());
            return value == null ? Optional.empty() : Optional.of(registry.wrapAsHolder(value));
        }
    }
}
