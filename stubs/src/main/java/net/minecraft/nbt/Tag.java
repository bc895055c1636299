// Stand-in for Minecraft's Tag (the game is not available here): plain behaviour.
package net.minecraft.nbt;

/** One NBT value. */
public interface Tag {
    Tag copy();

    String getAsString();
}
