// Stand-in for Minecraft's ContainerData (the game is not available here): plain behaviour.
package net.minecraft.world.inventory;

/** Ints a menu syncs from server to client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
