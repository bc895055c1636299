/*
 * Defines an upgrade item whose pipe tier, fixed at construction, sets the colour of its name,
 * whether it glints, and the transfer rates shown in its tooltip. appendRates has package access
 * and takes an optional pipe type that limits which resource kinds are listed. The other items in
 * this package can reuse it.
 */
package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.compat.Chemicals;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

/**
 * An upgrade item. Its {@link #tier()} determines the rates.
 */
public class UpgradeItem extends Item {
    private final PipeTier tier;

    public UpgradeItem(PipeTier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public PipeTier tier() {
        return tier;
    }

    @Override
    public Component getName(ItemStack stack) {
        // The translated name is coloured with the tier's own colour.
        return Component.translatable(getDescriptionId(stack)).withStyle(tier.color());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Only the SOULFORGED tier glints.
        return tier == PipeTier.SOULFORGED;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.upgrade").withStyle(ChatFormatting.GRAY));
        appendRates(tier, null, tooltip);
    }

    /** Appends the tier's transfer rates, limited to what {@code only} carries when given. */
    static void appendRates(PipeTier tier, @Nullable PipeType only, List<Component> tooltip) {
        // If anything in the block throws IllegalStateException, the lines already added stay in
        // the tooltip and the rest are skipped.
        try {
            TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.rates", tier.displayName()).withStyle(ChatFormatting.DARK_GRAY));
            if (only == null || only.carries(ResourceKind.ITEM)) {
                // Items move in batches every itemInterval ticks, and a game second is 20 ticks.
                // For example, 4 items every 10 ticks gives 4 × 20 / 10 = 8 items per second.
                float perSecond = tier.itemsPerOperation() * 20f / tier.itemInterval();
                TooltipText.add(tooltip, line("tooltip.grimpipes.rate.items", fmt(perSecond)));
            }
            if (only == null || only.carries(ResourceKind.FLUID)) {
                TooltipText.add(tooltip, line("tooltip.grimpipes.rate.fluid", fmt(tier.fluidPerTick())));
            }
            if (only == null || only.carries(ResourceKind.ENERGY)) {
                TooltipText.add(tooltip, line("tooltip.grimpipes.rate.energy", fmt(tier.energyPerTick())));
            }
            // The chemical line also requires the chemical bridge to be present, even when no pipe
            // type is given.
            if ((only == null || only.carries(ResourceKind.CHEMICAL)) && Chemicals.bridge() != null) {
                TooltipText.add(tooltip, line("tooltip.grimpipes.rate.chemical", fmt(tier.chemicalPerTick())));
            }
        } catch (IllegalStateException ignored) {
            // rates unavailable; the tooltip is left without them
        }
    }

    private static Component line(String key, String value) {
        return Component.literal("  ").append(Component.translatable(key, value)).withStyle(ChatFormatting.DARK_GRAY);
    }

    /** Compact number: millions as "M", ten thousand and up as "k". */
    private static String fmt(double v) {
        // 1,500,000 gives "1.5M", 12,345 gives "12.3k", and 9,999 stays "9999", because the "k"
        // form starts only at ten thousand.
        if (v >= 1_000_000.0) return trim(v / 1_000_000.0) + "M";
        if (v >= 10_000.0) return trim(v / 1000.0) + "k";
        return trim(v);
    }

    private static String trim(double v) {
        // Whole values print without a decimal point, so 8.0 gives "8". Other values keep one
        // decimal place, formatted with the default locale.
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
