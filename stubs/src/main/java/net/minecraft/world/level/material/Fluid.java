// Stand-in for Minecraft's Fluid (the game is not available here): plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelReader;

/** A fluid type; the stand-in has still fluids only (sources, no flowing). */
public class Fluid {
    private final int tickDelay;
    private final FluidState source = new FluidState(this, true);

    Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getSource(boolean falling) {
        return source;
    }

    public int getTickDelay(LevelReader level) {
        return tickDelay;
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
