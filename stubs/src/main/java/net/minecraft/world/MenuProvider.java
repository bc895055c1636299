// Stand-in for Minecraft's MenuProvider (the game is not available here): plain behaviour.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What {@code ServerPlayer.openMenu} opens: a menu factory and the screen title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
