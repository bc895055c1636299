/*
 * Checks the text a player reads: tooltips of pipes, cards and tools, the Jade and WTHIT lines for
 * a pipe and the end being looked at, and the JEI info pages for the mod's items. Every test reads
 * components as plain strings through read, so only wording and order are compared, not styling.
 * The tool tests change the held item's state through the Game (typing patterns, copying an end,
 * binding a link) and then read the main hand's tooltip again.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** What the player reads: tooltips (the creative tab's order is in LoadTest), Jade and WTHIT, JEI. */
class ItemInfoTest {
    /**
     * Because the names passed here include mekanism, the omni pipe's tooltip lists chemical
     * rates; NoMekanismTest starts without it and the chemical line is missing.
     */
    private static final Game GAME = Game.start("mekanism", "jade", "wthit", "jei");
    private static final Direction W = Direction.WEST, S = Direction.SOUTH, UP = Direction.UP;
    /**
     * These lines sit between a pipe's description and its rate lines in every pipe tooltip
     * compared here.
     */
    private static final List<String> PIPE_LINES = List.of("Use on a pipe of another type to", "bundle them.",
            "Upgrade cards speed up its inputs.", "Dye paints it; a block hides it.", "Hollow rates:");

    /**
     * Comparing strings instead of components keeps colours and other styling out of the
     * assertions.
     */
    private static List<String> read(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    private static List<String> tooltip(ItemStack stack) {
        return read(GAME.tooltip(stack));
    }

    private static List<String> tooltip(Item item) {
        return tooltip(new ItemStack(item));
    }

    /**
     * Builds the name, one description line, the shared lines and then the rates; a description
     * that wraps onto a second line must have that line inserted afterwards.
     */
    private static List<String> pipe(String name, String line, String... rates) {
        List<String> out = new ArrayList<>(List.of(name, line));
        out.addAll(PIPE_LINES);
        out.addAll(List.of(rates));
        return out;
    }

    @Test
    void pipesAndCardsShowTheirRates() {
        assertEquals(pipe("Item Pipe", "Moves items between containers.", "  8 items/s"),
                tooltip(Play.pipeItem(PipeType.ITEM)));
        List<String> omni = pipe("Omni Pipe", "Moves items, fluids, energy and",
                "  8 items/s", "  100 mB/t of fluid", "  1000 FE/t", "  200 mB/t of chemicals");
        // Index 2 falls right after the first description line, where the omni description wraps.
        omni.add(2, "chemicals.");
        assertEquals(omni, tooltip(Play.pipeItem(PipeType.OMNI)));
        // Going up one tier multiplies items and fluid by four and energy by eight: 8 to 32
        // items/s and 1000 to 8000 FE/t.
        assertEquals(List.of("Whispering Card", "Fit into an input end to speed it", "up.", "Whispering rates:",
                "  32 items/s", "  400 mB/t of fluid", "  8000 FE/t", "  800 mB/t of chemicals"),
                tooltip(Play.card(PipeTier.WHISPERING)));
        // subList(3, 8) skips the name and the two description lines and keeps the five rate
        // lines; 64000 FE/t is shown as 64k.
        assertEquals(List.of("Restless rates:", "  128 items/s", "  1600 mB/t of fluid", "  64k FE/t", "  3200 mB/t of chemicals"),
                tooltip(Play.card(PipeTier.RESTLESS)).subList(3, 8));
    }

    @Test
    void toolsShowWhatTheyHold() {
        assertEquals(List.of("Reaper Wrench", "Right-click an end: input or output", "Shift-right-click an end: disconnect",
                "Right-click the core: reconnect", "Shift-right-click the core: remove", "strand",
                "Takes a facade off a hidden pipe.", "Right-click a pipe without it for", "the overview."),
                tooltip(Registration.WRENCH.get()));
        // A chest line at x 0; its l[4] pipe, at 4, 64, 0, is where the imprint copies from and
        // the soul link binds.
        BlockPos[] l = Play.line(GAME, PipeType.ITEM, Blocks.CHEST, 0);

        List<String> filterUse = List.of("Right-click to edit; put it in a", "filter slot.");
        GAME.hold(new ItemStack(Registration.TAG_FILTER.get()));
        assertEquals(List.of("Tag Filter", "No patterns yet.", filterUse.get(0), filterUse.get(1)), tooltip(GAME.mainHand()));
        // Using the held tag filter in the air opens its editor, which receives the typed text and
        // the key event below.
        GAME.useInAir();
        GAME.type("#minecraft:logs, @grimpipes, #minecraft:a_very_long_tag_name_for_logs");
        GAME.key(257);
        // A term too long for a line wraps, each piece indented under the heading.
        assertEquals(List.of("Tag Filter", "Matches any of:", "  #minecraft:logs", "  @grimpipes",
                "  #minecraft:a_very_long_tag_name_fo", "  r_logs", filterUse.get(0), filterUse.get(1)),
                tooltip(GAME.mainHand()));

        List<String> imprintUse = List.of("Shift-right-click an end to copy.", "Right-click an end to paste.", "Shift-use in the air to wipe.");
        GAME.hold(new ItemStack(Registration.IMPRINT.get()));
        assertEquals(List.of("Reaper Imprint", imprintUse.get(0), imprintUse.get(1), imprintUse.get(2)), tooltip(GAME.mainHand()));
        GAME.sneak(true);
        // A sneaking use on l[4]'s south tip copies that output end, so the tooltip gains a line
        // naming the mode and the pipe type.
        GAME.use(l[4], Play.tip(l[4], S), S);
        GAME.sneak(false);
        assertEquals(List.of("Reaper Imprint", "Holds output settings (Item Pipe)",
                imprintUse.get(0), imprintUse.get(1), imprintUse.get(2)), tooltip(GAME.mainHand()));

        List<String> linkUse = List.of("Right-click two pipes to link them.", "Shift-right-click a pipe to unlink", "it.", "Shift-use in the air to unbind.");
        GAME.hold(new ItemStack(Registration.SOUL_LINK.get()));
        assertEquals(linkUse, tooltip(GAME.mainHand()).subList(1, 5));
        // Binding to l[4] puts a "Bound to" line at index 1 and pushes the usage lines down one
        // place, from 1..5 to 2..6.
        GAME.use(l[4], Play.core(l[4], UP), UP);
        assertEquals("Bound to 4, 64, 0", tooltip(GAME.mainHand()).get(1));
        assertEquals(linkUse, tooltip(GAME.mainHand()).subList(2, 6));
    }

    @Test
    void jadeAndWthitShowThePipeAndTheEndLookedAt() {
        BlockPos[] l = Play.line(GAME, PipeType.ITEM, Blocks.CHEST, 20);
        BlockPos in = l[3], out = l[4];
        // Using a fluid pipe item on the out pipe's core adds a fluid strand, which gives the
        // "Strands: Items, Fluids" line.
        Play.onCore(GAME, Play.pipeItem(PipeType.FLUID), out);
        Play.onCore(GAME, Items.RED_DYE, out);
        // Using the link first on out and then on in joins the two pipes, so both show
        // "Soul-linked".
        Play.onCore(GAME, Registration.SOUL_LINK.get(), out);
        GAME.use(in, Play.core(in, UP), UP);
        // Two priority presses and one stock press give the "Priority +2  Stock 16" part of the
        // output end's line.
        Play.endMenu(GAME, out, S, BTN_PRIORITY_UP, BTN_PRIORITY_UP, BTN_STOCK_UP_16);
        // Two filter entries with the filter mode left as it is appear as "Blacklist (2)".
        Play.filter(GAME, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.BOOK));
        Play.onTip(GAME, Play.card(PipeTier.RESTLESS), in, W);
        // One press each turns on the redstone setting and moves distribution to Nearest, giving
        // "With signal  Nearest".
        Play.endMenu(GAME, in, W, BTN_REDSTONE, BTN_DISTRIBUTION);
        GAME.tick(1);

        List<String> pipe = List.of("Strands: Items, Fluids", "Paint: Red", "Soul-linked");
        List<String> outEnd = List.of("South end: output", "  Blacklist (2)  Priority +2  Stock 16");
        // Pipe-level lines come first and the looked-at end's lines after them; Jade and WTHIT
        // must give the same list.
        assertEquals(join(pipe, outEnd), read(GAME.jade(out, Play.arm(out, S), S).lines()));
        assertEquals(join(pipe, outEnd), read(GAME.wthit(out, Play.arm(out, S), S)));
        // The input pipe has one strand and no paint, so those lines are absent and the Restless
        // card gets its own line.
        List<String> inEnd = List.of("Strands: Items", "Soul-linked", "West end: input", "  Restless", "  With signal  Nearest");
        assertEquals(inEnd, read(GAME.jade(in, Play.arm(in, W), W).lines()));
        assertEquals(inEnd, read(GAME.wthit(in, Play.arm(in, W), W)));
        // Jade's icon is the pick result: the strand under the crosshair.
        assertEquals(Play.pipeItem(PipeType.FLUID), GAME.jade(out, Play.core(out, UP), UP).icon().getItem());

        // Hiding the pipe under a stone block adds "Disguised pipe" first and removes the end's
        // lines, even though the arm is still the target.
        Play.sneakOnCore(GAME, Items.STONE, out);
        assertEquals(join(List.of("Disguised pipe"), pipe), read(GAME.jade(out, Play.arm(out, S), S).lines()));
    }

    /**
     * Concatenates two lists into one that cannot be modified, for building expected lines.
     */
    private static List<String> join(List<String> a, List<String> b) {
        return java.util.stream.Stream.concat(a.stream(), b.stream()).toList();
    }

    @Test
    void jeiHoldsAnInfoPageForEveryItem() {
        Map<Item, List<String>> pages = GAME.jeiInfo().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> read(e.getValue())));
        List<Item> items = BuiltInRegistries.ITEM.stream()
                .filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(GrimPipes.MODID)).toList();
        // Fourteen items in the mod namespace, the same count as the creative-tab list in
        // LoadTest.
        assertEquals(14, items.size());
        // Every mod item has a page and no other item does.
        assertEquals(Set.copyOf(items), pages.keySet());
        for (Item item : items) {
            assertFalse(pages.get(item).isEmpty(), item.toString());
            // A paragraph starting with "jei." is a translation key that did not resolve, since
            // getString returns the key itself when no text exists.
            for (String paragraph : pages.get(item)) assertFalse(paragraph.startsWith("jei."), paragraph);
        }
        List<String> pipes = pages.get(Play.pipeItem(PipeType.ITEM));
        assertEquals(2, pipes.size());
        // Every pipe type shows the same two-paragraph page as the item pipe.
        for (PipeType type : PipeType.VALUES) assertEquals(pipes, pages.get(Play.pipeItem(type)));
        assertEquals(List.of("Fit into an input end to make it move more, faster."), pages.get(Play.card(PipeTier.SOULFORGED)));
        assertEquals(List.of("A short guide to pipes and their tools."), pages.get(Registration.FIELD_GUIDE.get()));
    }
}
