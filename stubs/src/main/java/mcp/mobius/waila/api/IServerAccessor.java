// Stand-in for WTHIT's IServerAccessor (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/** The looked-at target on the server; implemented by the WTHIT host. */
public interface IServerAccessor<T> {
    T getTarget();

    @Nullable
    HitResult getHitResult();
}
