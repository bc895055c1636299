// Stand-in for WTHIT's IBlockComponentProvider (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

public interface IBlockComponentProvider {
    default void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {}
}
