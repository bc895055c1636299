// Stand-in for WTHIT's IDataWriter (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

import net.minecraft.nbt.CompoundTag;

/** The server data being written, backed by a CompoundTag (the host can pass {@code () -> tag}). */
public interface IDataWriter {
    CompoundTag raw();
}
