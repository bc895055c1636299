// Stand-in for Jade's IPluginConfig (Jade is not available here): plain behaviour.
package snownee.jade.api.config;

public interface IPluginConfig {
}
