package com.zaltevio.grimpipes.pipe;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Per-pipe redstone gate mode.
 */
public enum RedstoneMode {
    /**
     * Declaration order is the index used by next() and byIndex(), so reordering changes what
     * stored indices mean.
     */
    ALWAYS("always", ChatFormatting.GRAY),
    HIGH("high", ChatFormatting.RED),
    LOW("low", ChatFormatting.DARK_RED);

    public static final RedstoneMode[] VALUES = values();

    private final String id;
    private final ChatFormatting color;

    RedstoneMode(String id, ChatFormatting color) {
        this.id = id;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public Component displayName() {
        // The translation key is built from id, e.g. "gui.grimpipes.redstone.high".
        return Component.translatable("gui.grimpipes.redstone." + id).withStyle(color);
    }

    public RedstoneMode next() {
        // Cycles in declaration order, with LOW wrapping back to ALWAYS.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    /** Whether a pipe in this mode stays active given the redstone signal that currently reaches it. */
    public boolean allows(boolean powered) {
        return switch (this) {
            case ALWAYS -> true;
            case HIGH -> powered;
            case LOW -> !powered;
        };
    }

    /** Inverse of {@link #ordinal()}; out-of-range values fall back to {@link #ALWAYS}. */
    public static RedstoneMode byIndex(int i) {
        return i >= 0 && i < VALUES.length ? VALUES[i] : ALWAYS;
    }
}
