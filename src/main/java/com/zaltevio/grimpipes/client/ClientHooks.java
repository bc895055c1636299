package com.zaltevio.grimpipes.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;

import org.jetbrains.annotations.Nullable;

/** Client screen openers, kept in their own class so client code loads only when called. */
public final class ClientHooks {

    /** Position of the overview an end screen was opened from, if any. */
    @Nullable
    static BlockPos overviewReturn;

    /**
     * Static-only holder; never instantiated.
     */
    private ClientHooks() {}

    public static void openOverview(BlockPos controller) {
        // Store an immutable copy so a mutable position passed by the caller cannot later move the
        // screen's target.
        Minecraft.getInstance().setScreen(new OverviewScreen(controller.immutable()));
    }

    public static void openTagFilter(InteractionHand hand) {
        Minecraft.getInstance().setScreen(new TagFilterScreen(hand));
    }

    public static void openGuide() {
        Minecraft.getInstance().setScreen(new GuideScreen());
    }
}
