// Stand-in for Minecraft's Style (the game is not available here): plain behaviour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** A text style; only the colour (RGB, null = inherit) is kept. */
public record Style(@Nullable Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style applyFormat(ChatFormatting format) {
        return new Style(format.getColor());
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    /** This style with what it leaves unset taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return color == null ? parent : this;
    }
}
