// Stand-in for WTHIT's IDataProvider (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

/** Runs on the server for a looked-at target; what it writes reaches the client as the accessor's data. */
public interface IDataProvider<T> {
    void appendData(IDataWriter data, IServerAccessor<T> accessor, IPluginConfig config);
}
