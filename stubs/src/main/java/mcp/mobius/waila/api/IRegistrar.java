// Stand-in for WTHIT's IRegistrar (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

/** Implemented by the WTHIT host. */
public interface IRegistrar {
    <T> void addBlockData(IDataProvider<T> provider, Class<T> blockEntityClass);

    void addComponent(IBlockComponentProvider provider, TooltipPosition position, Class<?> blockClass);
}
