/*
 * Checks that starting Game loads the mod and everything it registers. It covers block, block
 * entity, menu and data component entries, the creative tab's order, the server and client
 * configs, the network payload ids, capability providers on the pipe block, the end menu's screen,
 * the model loader and the block colour handler. Game.start runs only after the first assertion,
 * because that assertion needs the config to still be unloaded.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.client.ClientConfig;
import com.zaltevio.grimpipes.client.PipeModelLoader;
import com.zaltevio.grimpipes.pipe.PipeTier;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The host loads the mod and everything it registers is there. */
class LoadTest {
    /**
     * Builds an id in the mod's namespace, so every lookup below uses GrimPipes.MODID.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(GrimPipes.MODID, path);
    }

    @Test
    void hostLoadsTheModAndItsRegistrations() {
        // Config values cannot be read before the host loads the config.
        assertThrows(IllegalStateException.class, () -> Config.FLUID_INTERVAL.get());

        // From here the configs are loaded; FLUID_INTERVAL, which threw above, now reads 2.
        Game game = Game.start();

        assertInstanceOf(PipeBlock.class, BuiltInRegistries.BLOCK.get(id("reaper_pipe")));
        // The block and its block entity type share the id reaper_pipe; each lookup must return
        // the same object Registration holds.
        assertEquals(Registration.PIPE_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("reaper_pipe")));
        assertEquals(Registration.END_MENU.get(), BuiltInRegistries.MENU.get(id("pipe_end")));
        assertEquals(Registration.FILTER_PATTERNS.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("filter_patterns")));

        // The creative tab: pipes by type, tools, then upgrades from the lowest tier up.
        List<String> expected = List.of("item_pipe", "fluid_pipe", "energy_pipe", "chemical_pipe", "omni_pipe",
                "reaper_wrench", "tag_filter", "reaper_imprint", "soul_link", "field_guide",
                "whispering_upgrade", "restless_upgrade", "wraithbound_upgrade", "soulforged_upgrade");
        // Checking each id on its own first means a missing item is named in the failure before
        // the order is compared.
        for (String item : expected) assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        // getDisplayItems keeps the tab's order, so comparing paths checks the order and not just
        // the contents.
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main")).getDisplayItems().stream()
                .map(ItemStack::getItem).map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList();
        assertEquals(expected, tab);

        assertTrue(Config.SPEC.isLoaded());
        assertTrue(ClientConfig.SPEC.isLoaded());
        assertEquals(2, Config.FLUID_INTERVAL.get());

        // Both sides are sorted, so only the set of ids matters: exactly these four payloads and
        // no others.
        assertEquals(List.of(id("rates"), id("set_tag_filter"), id("toggle_end"), id("open_end")).stream().sorted().toList(),
                PayloadRegistrar.registered().keySet().stream().sorted().toList());
        PipeBlock pipe = Registration.PIPE.get();
        // The pipe block must provide item, fluid and energy capabilities; only these three are
        // checked.
        assertTrue(Capabilities.ItemHandler.BLOCK.hasProvider(pipe));
        assertTrue(Capabilities.FluidHandler.BLOCK.hasProvider(pipe));
        assertTrue(Capabilities.EnergyStorage.BLOCK.hasProvider(pipe));
        // A screen must be registered for the end menu, or opening an end would have nothing to
        // show on the client.
        assertTrue(game.screens().screens().containsKey(Registration.END_MENU.get()));
        assertInstanceOf(PipeModelLoader.class, game.geometryLoaders().loaders().get(PipeModelLoader.ID));
        // Tint 1 is the hollow tier's colour, given by the mod's colour handler.
        assertEquals(PipeTier.HOLLOW.rgb(), Minecraft.getInstance().getBlockColors()
                .getColor(pipe.defaultBlockState(), null, null, 1));
    }
}
