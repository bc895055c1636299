// Stand-in for Minecraft's BooleanOp (the game is not available here): plain behaviour.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp OR = (a, b) -> a || b;

    boolean apply(boolean a, boolean b);
}
