// Stand-in for WTHIT's IDataReader (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

import net.minecraft.nbt.CompoundTag;

/** The server data received on the client, backed by a CompoundTag. */
public interface IDataReader {
    CompoundTag raw();
}
