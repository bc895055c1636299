// Stand-in for NeoForge's ModContainer (NeoForge is not available here): plain behaviour.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/** One loaded mod: the configs it registered. */
public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(new ModConfig(spec));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
