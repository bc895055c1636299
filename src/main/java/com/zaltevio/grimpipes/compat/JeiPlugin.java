/*
 * Gives JEI information pages for the mod's items by turning registered items into stacks and
 * attaching translatable description keys. Pipes and upgrade cards are grouped, so each group of
 * stacks shares one text; each tool item gets its own.
 */
package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** JEI information entries for the mod's items. */
@mezz.jei.api.JeiPlugin
public final class JeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // Plugin id under the mod's own namespace.
        return ResourceLocation.fromNamespaceAndPath("grimpipes", "info");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Builds one stack per pipe type, all sharing a pipe page and a facade page; when there
        // are no types, JEI gets an empty list directly.
        List<ItemStack> pipes = PipeType.VALUES.length == 0 ? List.of()
                : Arrays.stream(PipeType.VALUES).map(t -> new ItemStack(Registration.pipeItem(t))).toList();
        registration.addItemStackInfo(pipes,
                Component.translatable("jei.grimpipes.pipe"),
                Component.translatable("jei.grimpipes.facade"));
        // Every tier but hollow has an upgrade card.
        List<ItemStack> cards = Arrays.stream(PipeTier.VALUES)
                .filter(t -> t != PipeTier.HOLLOW)
                .map(t -> new ItemStack(Registration.UPGRADES.get(t).get())).toList();
        // The cards are looked up in UPGRADES by tier after HOLLOW is filtered out, and all of
        // them share the single upgrade page.
        registration.addItemStackInfo(cards, Component.translatable("jei.grimpipes.upgrade"));
        // Each remaining item is a single stack with its own page, keyed by the item's name under
        // "jei.grimpipes.".
        registration.addItemStackInfo(new ItemStack(Registration.WRENCH.get()),
                Component.translatable("jei.grimpipes.wrench"));
        registration.addItemStackInfo(new ItemStack(Registration.TAG_FILTER.get()),
                Component.translatable("jei.grimpipes.tag_filter"));
        registration.addItemStackInfo(new ItemStack(Registration.IMPRINT.get()),
                Component.translatable("jei.grimpipes.imprint"));
        registration.addItemStackInfo(new ItemStack(Registration.SOUL_LINK.get()),
                Component.translatable("jei.grimpipes.soul_link"));
        registration.addItemStackInfo(new ItemStack(Registration.FIELD_GUIDE.get()),
                Component.translatable("jei.grimpipes.field_guide"));
    }
}
