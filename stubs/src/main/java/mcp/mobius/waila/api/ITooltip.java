// Stand-in for WTHIT's ITooltip (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;

/** The lines being built for a looked-at target; implemented by the WTHIT host. */
public interface ITooltip {
    void addLine(Component line);
}
