// Stand-in for Minecraft's RegistryAccess (the game is not available here): plain behaviour.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The built-in registries looked up by key; the host has one, {@link #BUILT_IN}. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<?> registry = BuiltInRegistries.byKey(key);
            if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
            return new HolderLookup.RegistryLookup<>((Registry<T>) registry);
        }
    };
}
