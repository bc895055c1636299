// Stand-in for Minecraft's LivingEntity (the game is not available here): plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    /** Creative players use items without spending them. */
    public boolean hasInfiniteMaterials() {
        return false;
    }
}
