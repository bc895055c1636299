/*
 * Five strand tiers, each with an id, a chat color and an RGB value, plus per-tier transport
 * rates. Each rate getter asks SyncedRates for the value at this tier's ordinal and a fixed
 * column, and falls back to the matching Config list entry when that value is negative.
 */
package com.zaltevio.grimpipes.pipe;

import com.zaltevio.grimpipes.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The five strand tiers. */
public enum PipeTier {
    HOLLOW("hollow", ChatFormatting.GRAY, 0x9A98A8),
    WHISPERING("whispering", ChatFormatting.AQUA, 0x5EE8FF),
    RESTLESS("restless", ChatFormatting.DARK_PURPLE, 0x9A62F0),
    WRAITHBOUND("wraithbound", ChatFormatting.LIGHT_PURPLE, 0xFF6BE6),
    SOULFORGED("soulforged", ChatFormatting.GOLD, 0xFFB02E);

    public static final PipeTier[] VALUES = values();

    private final String id;
    private final ChatFormatting color;
    private final int rgb;

    PipeTier(String id, ChatFormatting color, int rgb) {
        this.id = id;
        this.color = color;
        this.rgb = rgb;
    }

    public String id() {
        return id;
    }

    public ChatFormatting color() {
        return color;
    }

    public int rgb() {
        return rgb;
    }

    public Component displayName() {
        return Component.translatable("tier.grimpipes." + id).withStyle(color);
    }

    /**
     * Any index outside 0-4 falls back to HOLLOW.
     */
    public static PipeTier byIndex(int i) {
        return i >= 0 && i < VALUES.length ? VALUES[i] : HOLLOW;
    }

    /**
     * The columns are 0 items per operation, 1 item interval, 2 fluid, 3 energy and 4 chemical.
     * They must match the order in which SyncedRates lays out the rates.
     */
    public int itemsPerOperation() {
        int s = SyncedRates.get(ordinal(), 0);
        return s >= 0 ? s : Config.ITEMS_PER_OP.get(ordinal()).get();
    }

    public int itemInterval() {
        int s = SyncedRates.get(ordinal(), 1);
        return s >= 0 ? s : Config.ITEM_INTERVAL.get(ordinal()).get();
    }

    public int fluidPerTick() {
        int s = SyncedRates.get(ordinal(), 2);
        return s >= 0 ? s : Config.FLUID_RATE.get(ordinal()).get();
    }

    public int energyPerTick() {
        int s = SyncedRates.get(ordinal(), 3);
        return s >= 0 ? s : Config.ENERGY_RATE.get(ordinal()).get();
    }

    /**
     * The synced value is an int and is widened to long only on return, while the Config fallback
     * is returned as Config provides it.
     */
    public long chemicalPerTick() {
        int s = SyncedRates.get(ordinal(), 4);
        return s >= 0 ? s : Config.CHEMICAL_RATE.get(ordinal()).get();
    }
}
