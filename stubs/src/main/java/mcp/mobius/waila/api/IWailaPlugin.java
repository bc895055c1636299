// Stand-in for WTHIT's IWailaPlugin (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

/** Named in waila_plugins.json; the WTHIT host instantiates it and calls register. */
public interface IWailaPlugin {
    void register(IRegistrar registrar);
}
