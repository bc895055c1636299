package com.zaltevio.grimpipes.pipe;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** How an end's Filters gate transfers. */
public enum FilterMode {
    /** Only listed contents may move. */
    WHITELIST("whitelist", ChatFormatting.GREEN),
    /** Listed contents may not move. */
    BLACKLIST("blacklist", ChatFormatting.RED),
    VOID("void", ChatFormatting.DARK_PURPLE);

    /** The per-item verdict: transfer it, hold it, or destroy it. */
    public enum Decision {
        PASS, BLOCK, VOID
    }

    public static final FilterMode[] VALUES = values();

    private final String id;
    private final ChatFormatting color;

    FilterMode(String id, ChatFormatting color) {
        this.id = id;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("gui.grimpipes.mode." + id).withStyle(color);
    }

    public FilterMode next() {
        // The cycle wraps, so VOID.next() is WHITELIST.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static FilterMode byIndex(int i) {
        // The fallback is BLACKLIST, not the first constant; indexes follow declaration order, so
        // reordering changes their meaning.
        return i >= 0 && i < VALUES.length ? VALUES[i] : BLACKLIST;
    }
}
