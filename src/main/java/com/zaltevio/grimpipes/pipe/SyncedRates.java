package com.zaltevio.grimpipes.pipe;

import com.zaltevio.grimpipes.Config;

import org.jetbrains.annotations.Nullable;

/**
 * Synced copy of the per-tier rate config. {@link #fromConfig()} samples the current config;
 * {@link #apply} stores synced values. Lookups return -1 when nothing has been synced.
 */
public final class SyncedRates {
    /** Fields per tier: {@code ITEMS_PER_OP, ITEM_INTERVAL, FLUID_RATE, ENERGY_RATE, CHEMICAL_RATE}. */
    private static final int FIELDS = 5;

    /** Cached values, flattened {@code tierIndex * FIELDS + field}; {@code null} until applied. */
    @Nullable
    private static volatile int[] synced;

    private SyncedRates() {
    }

    /** The current config as a flat array of {@link #FIELDS} values per tier, index {@code tierIndex * FIELDS + field}. */
    public static int[] fromConfig() {
        int[] out = new int[PipeTier.VALUES.length * FIELDS];
        for (int t = 0; t < PipeTier.VALUES.length; t++) {
            // Tier t starts at t * 5, so tier 2 fills indices 10 to 14.
            int i = t * FIELDS;
            out[i++] = Config.ITEMS_PER_OP.get(t).get();
            out[i++] = Config.ITEM_INTERVAL.get(t).get();
            out[i++] = Config.FLUID_RATE.get(t).get();
            out[i++] = Config.ENERGY_RATE.get(t).get();
            // No increment here, since this is the last of the five fields.
            out[i] = Config.CHEMICAL_RATE.get(t).get();
        }
        return out;
    }

    /** Stores the values from a sync payload; an array of the wrong length clears them. */
    public static void apply(int[] values) {
        // Cloning keeps later writes to the caller's array out of the cache.
        synced = values.length == PipeTier.VALUES.length * FIELDS ? values.clone() : null;
    }

    /** Forgets synced values. */
    public static void clear() {
        synced = null;
    }

    /** The synced value for {@code field} of {@code tierIndex}, or -1 when nothing was synced. */
    static int get(int tierIndex, int field) {
        // The volatile field is read once, so the null check and the lookup see the same array
        // even if apply or clear runs in between.
        int[] s = synced;
        return s == null ? -1 : s[tierIndex * FIELDS + field];
    }
}
