// Stand-in for Minecraft's CollisionContext (the game is not available here): plain behaviour.
package net.minecraft.world.phys.shapes;

/** Who is asking for a shape; the stand-in has no entity-dependent shapes. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
