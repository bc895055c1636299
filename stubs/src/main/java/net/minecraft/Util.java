// Stand-in for Minecraft's Util (the game is not available here): plain behaviour.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Util {
    /** "item" + grimpipes:item_pipe -> "item.grimpipes.item_pipe"; no id -> "item.unregistered_sadface". */
    public static String makeDescriptionId(String kind, @Nullable ResourceLocation id) {
        return id == null ? kind + ".unregistered_sadface" : kind + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
