// Stand-in for Jade's IServerDataProvider (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

/** Runs on the server for a looked-at target; what it writes reaches the client as the accessor's server data. */
public interface IServerDataProvider<T> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
