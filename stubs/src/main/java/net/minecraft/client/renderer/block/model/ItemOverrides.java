// Stand-in for Minecraft's ItemOverrides (the game is not available here): plain behaviour.
package net.minecraft.client.renderer.block.model;

/** No item overrides exist here; every model gets the empty one. */
public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();

    private ItemOverrides() {
    }
}
