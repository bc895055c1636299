// Stand-in for Jade's ITooltip (Jade is not available here): plain behaviour.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

/** The lines being built for a looked-at target; implemented by the Jade host. */
public interface ITooltip {
    void add(Component line);
}
