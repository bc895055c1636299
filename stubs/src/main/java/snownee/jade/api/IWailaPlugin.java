// Stand-in for Jade's IWailaPlugin (Jade is not available here): plain behaviour.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}
