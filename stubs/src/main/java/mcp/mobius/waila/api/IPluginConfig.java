// Stand-in for WTHIT's IPluginConfig (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

public interface IPluginConfig {
}
