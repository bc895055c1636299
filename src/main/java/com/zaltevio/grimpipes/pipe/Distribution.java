/*
 * Three target-picking policies, each holding a translation-key suffix and a chat color for its
 * display name. next() cycles in declaration order, and byIndex maps out-of-range indices to
 * ROUND_ROBIN.
 */
package com.zaltevio.grimpipes.pipe;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * How a pipe picks among its eligible targets.
 */
public enum Distribution {
    ROUND_ROBIN("round_robin", ChatFormatting.LIGHT_PURPLE),
    NEAREST("nearest", ChatFormatting.AQUA),
    RANDOM("random", ChatFormatting.GOLD);

    public static final Distribution[] VALUES = values();

    private final String id;
    private final ChatFormatting color;

    Distribution(String id, ChatFormatting color) {
        this.id = id;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public Component displayName() {
        return Component.translatable("gui.grimpipes.distribution." + id).withStyle(color);
    }

    public Distribution next() {
        // The modulo wraps the cycle around: RANDOM (ordinal 2) gives (2 + 1) % 3 = 0, which is
        // ROUND_ROBIN.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static Distribution byIndex(int i) {
        return i >= 0 && i < VALUES.length ? VALUES[i] : ROUND_ROBIN;
    }
}
