/*
 * Builds a NeoForge common config spec with one section per pipe tier plus sections for
 * performance and feature switches, and exposes each setting as a static handle. A single static
 * initializer pushes and pops nested sections on one builder, appends one value per tier to each
 * per-tier list, then builds SPEC from everything defined. The per-tier lists share the index
 * order of TIERS, so list.get(i) always belongs to TIERS[i].
 */
package com.zaltevio.grimpipes;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Pipe transfer speeds, per tier, plus performance and feature switches. Each
 * per-tier value applies to ONE pipe end (one side of one pipe).
 *
 * Items are gated by a per-end interval and a per-operation amount; fluids,
 * energy and chemicals are given as per-tick rates.
 */
public final class Config {
    /**
     * One builder is shared by the whole static initializer; each push opens a nested section
     * whose keys are defined until the matching pop, so every push needs a pop before build.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Section names in tier order; a name's position here is the index used for that tier in every
     * per-tier list and default array.
     */
    private static final String[] TIERS = {"hollow", "whispering", "restless", "wraithbound", "soulforged"};
    /**
     * The loop below adds exactly one entry per tier to each list, so index 2, for example, is
     * restless.
     */
    public static final List<ModConfigSpec.IntValue> ITEMS_PER_OP = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> ITEM_INTERVAL = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> FLUID_RATE = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> ENERGY_RATE = new ArrayList<>();
    public static final List<ModConfigSpec.IntValue> CHEMICAL_RATE = new ArrayList<>();

    // Defaults, one entry per tier in TIERS order.
    private static final int[] D_ITEMS = {4, 16, 32, 64, 256};
    /**
     * With the item defaults, restless moves 32 items every 5 ticks, which is 32 × 20 / 5 = 128
     * items per second per end; soulforged moves 256 every tick, 5120 per second.
     */
    private static final int[] D_INTERVAL = {10, 10, 5, 2, 1};
    private static final int[] D_FLUID = {100, 400, 1600, 6400, 25600};
    private static final int[] D_ENERGY = {1000, 8000, 64000, 512000, 4096000};
    private static final int[] D_CHEMICAL = {200, 800, 3200, 12800, 51200};

    static {
        // The default arrays are declared above this block because static initializers run in
        // textual order; arrays declared below it would still be null when the loop reads them.
        BUILDER.comment("Speeds for each pipe tier. Each value applies to ONE pipe end (one side of one pipe).")
                .push("tiers");
        for (int i = 0; i < TIERS.length; i++) {
            // Each tier gets its own subsection, giving keys like tiers.restless.fluidPerTick; the
            // pop at the end of the loop body closes it so the next tier is not nested inside.
            BUILDER.push(TIERS[i]);
            ITEMS_PER_OP.add(BUILDER.comment("Items moved per operation by one Input end.")
                    .defineInRange("itemsPerOperation", D_ITEMS[i], 1, 4096));
            ITEM_INTERVAL.add(BUILDER.comment("Ticks between item operations (20 ticks = 1 second).")
                    .defineInRange("itemIntervalTicks", D_INTERVAL[i], 1, 200));
            FLUID_RATE.add(BUILDER.comment("Fluid moved per tick, in mB.")
                    .defineInRange("fluidPerTick", D_FLUID[i], 1, Integer.MAX_VALUE));
            ENERGY_RATE.add(BUILDER.comment("Energy moved per tick, in FE.")
                    .defineInRange("energyPerTick", D_ENERGY[i], 1, Integer.MAX_VALUE));
            CHEMICAL_RATE.add(BUILDER.comment("Mekanism chemicals moved per tick, in mB.")
                    .defineInRange("chemicalPerTick", D_CHEMICAL[i], 1, Integer.MAX_VALUE));
            BUILDER.pop();
        }
        BUILDER.pop();

        BUILDER.push("performance");
        // Assigned here although declared further down: a blank static final may be assigned by
        // simple name in a static initializer before its declaration, as long as it is not read
        // first.
        IDLE_BACKOFF_MAX = BUILDER.comment(
                "When an Input end finds nothing to move, it waits longer before trying again, up to this many ticks.",
                "Higher = less work on idle pipes, slower to notice new items. Set to 1 to disable backoff.")
                .defineInRange("idleBackoffMaxTicks", 40, 1, 400);
        // By its description, the default of 2 with a restless fluid rate of 1600 mB per tick
        // gives one 3200 mB transfer every other tick.
        FLUID_INTERVAL = BUILDER.comment(
                "Fluids and chemicals are moved in batches every this many ticks (the per-tick rate is multiplied to match).",
                "Energy always moves every tick.")
                .defineInRange("fluidBatchTicks", 2, 1, 20);
        BUILDER.pop();

        BUILDER.push("features");
        FLOW_ANIMATION = BUILDER.comment(
                "Pipes show a subtle flow animation while they are moving something.",
                "Pipes switch it on or off at most once a second, with a 2-second hold, so it costs almost nothing.")
                .define("flowAnimation", true);
        SOUL_LINK_RANGE = BUILDER.comment(
                "Furthest a Soul Link can reach, in blocks. 0 = anywhere in the same dimension.",
                "Both linked pipes must be loaded for the link to carry anything; pipes never load chunks.")
                .defineInRange("soulLinkRange", 0, 0, 1_000_000);
        BUILDER.pop();

        // Built last so that every value defined above is part of the spec; GrimPipes registers it
        // as the COMMON config.
        SPEC = BUILDER.build();
    }

    public static final ModConfigSpec.IntValue IDLE_BACKOFF_MAX;
    public static final ModConfigSpec.IntValue FLUID_INTERVAL;
    /** True = pipes show a flow animation while moving something. */
    public static final ModConfigSpec.BooleanValue FLOW_ANIMATION;
    public static final ModConfigSpec.IntValue SOUL_LINK_RANGE;
    public static final ModConfigSpec SPEC;

    private Config() {
    }
}
