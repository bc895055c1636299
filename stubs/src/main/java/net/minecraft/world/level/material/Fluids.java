// Stand-in for Minecraft's Fluids (the game is not available here): plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(0));
    public static final Fluid WATER = register("water", new Fluid(5));

    static {
        // This static block binds the water tag in code, whereas Minecraft fills fluid tags from
        // data packs.
        BuiltInRegistries.FLUID.addToTag(TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water")), WATER);
    }

    private static Fluid register(String name, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), fluid);
    }
}
