// Stand-in for Minecraft's RenderType (the game is not available here): plain behaviour.
package net.minecraft.client.renderer;

/** A chunk render layer; only identity matters here. */
public class RenderType {
    private static final RenderType SOLID = new RenderType();
    private static final RenderType CUTOUT = new RenderType();

    private RenderType() {
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }
}
