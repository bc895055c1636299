// Stand-in for NeoForge's FluidUtil (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public class FluidUtil {
    /** The fluid an item holds: a filled bucket holds 1000 mB of its fluid. */
    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        if (stack.getItem() instanceof BucketItem bucket && bucket.getFluid() != Fluids.EMPTY) {
            return Optional.of(new FluidStack(bucket.getFluid(), 1000));
        }
        return Optional.empty();
    }
}
