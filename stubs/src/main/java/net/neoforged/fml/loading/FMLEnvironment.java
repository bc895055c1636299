// Stand-in for NeoForge's FMLEnvironment (NeoForge is not available here): plain behaviour.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Single player: client and integrated server in one process. */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
