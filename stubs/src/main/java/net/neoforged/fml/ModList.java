// Stand-in for NeoForge's ModList (NeoForge is not available here): plain behaviour.
package net.neoforged.fml;

import java.util.Set;

/** The ids of the loaded mods, set once by the host's boot. */
public class ModList {
    private static ModList instance;

    private final Set<String> loaded;

    public ModList(Set<String> loaded) {
        this.loaded = Set.copyOf(loaded);
        instance = this;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
