// Stand-in for Mekanism's Chemical (Mekanism is not available here): plain behaviour.
package mekanism.api.chemical;

import net.minecraft.resources.ResourceLocation;

/** A chemical, known by its id (e.g. mekanism:hydrogen). */
public record Chemical(ResourceLocation id) {
    @Override
    public String toString() {
        return id.toString();
    }
}
