// Stand-in for Minecraft's MapColor (the game is not available here): plain behaviour.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor COLOR_BLACK = new MapColor();
}
