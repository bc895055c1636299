// Stand-in for NeoForge's ModConfig (NeoForge is not available here): plain behaviour.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT
    }

    private final IConfigSpec spec;

    public ModConfig(IConfigSpec spec) {
        this.spec = spec;
    }

    public IConfigSpec getSpec() {
        return spec;
    }
}
