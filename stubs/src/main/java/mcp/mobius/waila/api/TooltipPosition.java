// Stand-in for WTHIT's TooltipPosition (WTHIT is not available here): plain behaviour.
package mcp.mobius.waila.api;

/** Where a component's lines go; only the body is used. */
public enum TooltipPosition {
    BODY
}
