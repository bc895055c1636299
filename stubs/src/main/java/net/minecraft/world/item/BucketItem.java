// Stand-in for Minecraft's BucketItem (the game is not available here): plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket holding one bucket (1000 mB) of its fluid; the empty bucket holds Fluids.EMPTY. */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }
}
