package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.GrimPipes;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.network.Endpoint;
import com.zaltevio.grimpipes.network.PipeNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Optional Mekanism chemical support: the real implementation lives in {@link MekanismChemicals}, and this class
 * only loads it when the mod is present, so a Mekanism-free install never touches a chemical API class.
 *
 * <p>A chemical pipe moves Mekanism chemicals between endpoints, throttled per tick.
 */
public final class Chemicals {

    /** The chemical-moving operations, implemented only when Mekanism is available. */
    public interface Bridge {
        /** Whether {@code target} exposes a Mekanism chemical handler on {@code side}. */
        boolean hasHandler(ServerLevel level, BlockPos target, Direction side);

        /** Move up to {@code maxChemical} amount from {@code from}, return the amount moved. */
        long pull(PipeNetwork net, Endpoint from, long maxChemical);

        /** The inbound chemical handler for a source endpoint. */
        Object createInbound(PipeBlockEntity pipe, int type, Direction side);

        /** Register the inbound side on every pipe block entity. */
        void registerCapabilities(RegisterCapabilitiesEvent event, BlockEntityType<PipeBlockEntity> type);
    }

    /**
     * Stays null when Mekanism is absent or its chemical API failed to load, so every caller must
     * handle null.
     */
    private static Bridge bridge;
    private static boolean resolved;

    private Chemicals() {}

    /** The chemical bridge, or {@code null} when Mekanism is absent. Resolved once. */
    @Nullable
    public static Bridge bridge() {
        if (!resolved) {
            // Set before the load attempt, so a failed load is not retried on later calls and the
            // null result sticks.
            resolved = true;
            if (ModList.get().isLoaded("mekanism")) {
                try {
                    // The only reference to MekanismChemicals, placed after the isLoaded check and
                    // inside the try, so its Mekanism imports are loaded only here and a linkage
                    // error is caught below.
                    bridge = new MekanismChemicals();
                    GrimPipes.LOGGER.info("Mekanism found: chemical pipes enabled");
                } catch (Throwable t) {
                    // A Mekanism install whose chemical API shifts must never crash pipes, so degrade to off.
                    GrimPipes.LOGGER.error("Mekanism found but its chemical API could not be loaded; chemical pipes disabled", t);
                    bridge = null;
                }
            }
        }
        return bridge;
    }
}
