// Stand-in for NeoForge's IConfigSpec (NeoForge is not available here): plain behaviour.
package net.neoforged.fml.config;

/** A config's definition: the host loads it at boot and on a reload. */
public interface IConfigSpec {
    void load();

    boolean isLoaded();
}
