/*
 * Drives the client screens through one shared GAME: it opens them by using items or clicking pipe
 * parts, presses widgets, types and sends keys, then checks both the drawn text and the pipe state
 * the server stored. Helpers find widgets by label and slots by menu coordinates, and press them
 * by clicking their centres, so the tests depend on layout only through these lookups. Every read
 * of drawn strings goes through shown(), which also fails on any string shaped like an
 * untranslated key. Tests that build pipes use their own x offset (100, 200, 300), so they do not
 * disturb each other in the one world.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.client.ClientConfig;
import com.zaltevio.grimpipes.client.GuiStyle;
import com.zaltevio.grimpipes.client.GuideScreen;
import com.zaltevio.grimpipes.client.TagFilterScreen;
import com.zaltevio.grimpipes.client.EndScreen;
import com.zaltevio.grimpipes.client.OverviewScreen;
import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.item.TagFilterItem;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.RedstoneMode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The screens as the player opens and uses them: end screens, the overview, the tag filter, the guide and the theme. */
class ScreenTest {
    /**
     * Shared by every test here, so the held item, shift, the open screen and the theme carry over
     * from one test to the next; most tests press ESCAPE before returning.
     */
    static final Game GAME = Game.start();
    /**
     * GLFW key codes for Escape, Enter and Backspace, as GAME.key expects them.
     */
    static final int ESCAPE = 256, ENTER = 257, BACKSPACE = 259;

    /** The strings the screen draws now; none may be a raw translation key. */
    static List<String> shown() {
        List<String> texts = GAME.drawn().stream().map(GuiGraphics.Text::text).toList();
        // A lowercase word, a dot, then a lowercase or digit word anywhere in a string counts as a
        // raw key, so "guide.grimpipes.1.text" fails while "Items matched: 0" passes.
        for (String t : texts) assertFalse(t.matches(".*[a-z_]+\\.[a-z0-9_]+.*"), "raw key drawn: " + t);
        return texts;
    }

    static void press(AbstractWidget w) {
        // Left-clicks (button 0) the widget's centre; with integer halves, a 20-wide widget at x
        // 10 is clicked at x 20.
        GAME.click(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2, 0);
    }

    /** The buttons with that label, top to bottom. */
    static List<AbstractWidget> widgets(String label) {
        // Matches the whole plain label and sorts by y, so index 0 is the topmost; the end screen
        // test relies on this to tell the priority "+" from the stock "+".
        return GAME.screen().children().stream().filter(w -> w.getMessage().getString().equals(label))
                .sorted(Comparator.comparingInt(AbstractWidget::getY)).toList();
    }

    static AbstractWidget widget(String label) {
        // Throws IndexOutOfBoundsException when no widget carries that label.
        return widgets(label).get(0);
    }

    static GuiGraphics.Text text(String s) {
        // Takes the first match in draw order, so with repeated labels such as "OUT" the caller
        // must filter further itself.
        return GAME.drawn().stream().filter(t -> t.text().equals(s)).findFirst().orElseThrow(() -> new AssertionError(s + " not drawn"));
    }

    /** Where the open end screen draws a slot of its menu (its centre). */
    static int[] slot(int index) {
        // Valid only while a container screen is open; any other screen fails the cast.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) GAME.screen();
        Slot slot = GAME.clientPlayer().containerMenu.slots.get(index);
        // Slot coordinates are relative to the gui, so the gui's left and top are added; the extra
        // 8 moves from the slot's corner to the centre of its 16-pixel cell.
        return new int[] {screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8};
    }

    static void clickSlot(int index) {
        int[] at = slot(index);
        GAME.click(at[0], at[1], 0);
    }

    /** A chest west of pos (with the stacks), an item pipe at pos, a chest east; the west end made an input with the wrench. */
    static void line(BlockPos pos, ItemStack... stacks) {
        // Stands the player centred on x, one block up and 2.5 blocks toward +z; the overview test
        // returns to this spot after walking away.
        GAME.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 2.5);
        // The line starts one block west, so the chest is at pos.west() and the pipe lands on pos
        // itself.
        Play.chestLine(GAME, pos.west(), 0);
        Play.fill(GAME, pos.west(), stacks);
        // Empties the main hand, which otherwise still holds what a previous step or test left
        // there.
        GAME.hold(ItemStack.EMPTY);
    }

    static EndConfig end(BlockPos pos, Direction side) {
        // Reads the item strand's end config from the server level, so assertions through it see
        // what the server stored, not what the client draws.
        return Play.pipe(GAME.level(), pos).endConfig(PipeType.ITEM.ordinal(), side);
    }

    static void screenshot(String name) {
        try {
            // The path is relative to the working directory.
            GAME.screenshot(Path.of("target", "screens", name + ".png"));
        } catch (IOException e) {
            // Wraps the checked exception, so a failed write fails the test.
            throw new IllegalStateException(e);
        }
    }

    @Test
    void guideTurnsPagesAndReopensOnTheLastRead() {
        // Releases shift, since other tests toggle it on the shared game.
        GAME.shift(false);
        GAME.hold(new ItemStack(Registration.FIELD_GUIDE.get()));
        GAME.useInAir();
        assertInstanceOf(GuideScreen.class, GAME.screen());
        // A guide opened for the first time starts on page 1 of 13.
        assertTrue(shown().contains("1 / 13"));
        screenshot("guide");
        AbstractWidget prev = widget("<"), next = widget(">");
        assertFalse(prev.active);
        // Each press of ">" moves forward one page, from 2 up to 13, and the counter is checked on
        // each.
        for (int page = 2; page <= 13; page++) {
            press(next);
            List<String> texts = shown();
            assertTrue(texts.contains(page + " / 13"), "page " + page);
            // The whole page text fits: its last word is drawn.
            String text = Component.translatable("guide.grimpipes." + (page - 1) + ".text").getString();
            // Page n reads key index n − 1, so page 2 uses guide.grimpipes.1.text; the last word
            // is everything after the final space (the whole text if there is none), and a drawn
            // line ending in it shows the wrap kept the tail.
            assertTrue(texts.stream().anyMatch(t -> t.endsWith(text.substring(text.lastIndexOf(' ') + 1))), "page " + page + " cut off");
        }
        // On page 13 ">" is inactive and "<" is active.
        assertFalse(next.active);
        assertTrue(prev.active);
        // Pressing the inactive ">" leaves the page at 13.
        press(next);
        assertTrue(shown().contains("13 / 13"));
        // Stepping back to page 12 before closing sets the page the guide reopens on.
        press(prev);
        GAME.key(ESCAPE);
        assertNull(GAME.screen());
        GAME.useInAir();
        // The guide reopens on the last page read, 12, not on page 1.
        assertTrue(shown().contains("12 / 13"));
        GAME.key(ESCAPE);
    }

    @Test
    void themeButtonFlipsThePaletteAndSurvivesAReload() {
        GAME.hold(new ItemStack(Registration.FIELD_GUIDE.get()));
        GAME.useInAir();
        // The theme toggle is found by its 11-pixel width rather than a label, so any other widget
        // of that width could be picked instead.
        AbstractWidget theme = GAME.screen().children().stream().filter(w -> w.getWidth() == 11).findFirst().orElseThrow();
        GuiStyle.Theme before = GuiStyle.theme();
        // PANEL_BG is captured before the press, so the check shows that the palette value itself
        // changes with the theme.
        int panel = GuiStyle.PANEL_BG;
        press(theme);
        GuiStyle.Theme after = GuiStyle.theme();
        assertTrue(after != before && GuiStyle.PANEL_BG != panel);
        screenshot("guide-" + after.name().toLowerCase());
        // After a reload both GuiStyle and ClientConfig.THEME still hold the new theme, which
        // shows the choice is stored and not only applied.
        GAME.reloadConfig();
        assertEquals(after, GuiStyle.theme());
        assertEquals(after, ClientConfig.THEME.get());
        // Flipping back and reloading restores the first theme and its panel colour, leaving the
        // shared state as it was.
        press(theme);
        GAME.reloadConfig();
        assertEquals(before, GuiStyle.theme());
        assertEquals(panel, GuiStyle.PANEL_BG);
        GAME.key(ESCAPE);
    }

    @Test
    void tagFilterEditorPreviewsAndSavesOnTheHeldFilter() {
        GAME.hold(new ItemStack(Registration.TAG_FILTER.get()));
        GAME.useInAir();
        assertInstanceOf(TagFilterScreen.class, GAME.screen());
        // With no pattern yet, the preview matches no items.
        assertTrue(shown().contains("Items matched: 0"));
        GAME.type("minecraft:stone");
        // Enter saves the pattern onto the held filter and closes the screen.
        GAME.key(ENTER);
        assertNull(GAME.screen());
        assertEquals("minecraft:stone", TagFilterItem.patterns(GAME.mainHand()));

        GAME.useInAir();
        // On reopening, the edit box holds the saved pattern.
        EditBox box = (EditBox) GAME.screen().children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        assertEquals("minecraft:stone", box.getValue());
        // 15 backspaces clear the 15 characters of "minecraft:stone".
        for (int i = 0; i < 15; i++) GAME.key(BACKSPACE);
        GAME.type("#minecraft:logs");
        // Kept for the count line's coordinates, since shown() returns only strings.
        List<GuiGraphics.Text> drawn = GAME.drawn();
        assertTrue(shown().contains("Items matched: 1"));
        // The preview grid starts under the count line; hovering its first item names it.
        GuiGraphics.Text count = drawn.stream().filter(t -> t.text().startsWith("Items matched")).findFirst().orElseThrow();
        // Hovering 8 right of and 19 below the count line's origin lands on the first preview
        // cell, whose tooltip names Oak Log.
        assertTrue(GAME.hover(count.x() + 8, count.y() + 19).texts().stream().anyMatch(t -> t.text().equals("Oak Log")));
        screenshot("tag-filter");
        // Cancel discards the edit: the item still carries minecraft:stone.
        press(widget("Cancel"));
        assertEquals("minecraft:stone", TagFilterItem.patterns(GAME.mainHand()));
        GAME.useInAir();
        // The same 15 backspaces clear the reloaded "minecraft:stone" before the logs tag is typed
        // again.
        for (int i = 0; i < 15; i++) GAME.key(BACKSPACE);
        GAME.type("#minecraft:logs");
        press(widget("Save"));
        assertNull(GAME.screen());
        assertEquals("#minecraft:logs", TagFilterItem.patterns(GAME.mainHand()));

        // The filter in a whitelist output end: only logs get through.
        ItemStack filter = GAME.mainHand();
        BlockPos pos = new BlockPos(100, 64, 0);
        line(pos, new ItemStack(Items.OAK_LOG, 8), new ItemStack(Items.STONE, 8));
        GAME.hold(filter);
        // Using the east arm opens the screen of the output end on that side.
        GAME.use(pos, Play.arm(pos, Direction.EAST), Direction.EAST);
        List<Slot> slots = GAME.clientPlayer().containerMenu.slots;
        // Finds, in the end menu's slot list, the player slot that holds the tag filter.
        int held = slots.indexOf(slots.stream().filter(sl -> sl.getItem().is(Registration.TAG_FILTER.get())).findFirst().orElseThrow());
        // Picks the filter up, puts it into menu slot 0, then clicks the player slot once more.
        clickSlot(held);
        clickSlot(0);
        clickSlot(held);
        // The output end starts as Blacklist, and one press makes it Whitelist, as the next assert
        // checks.
        press(widget("Blacklist"));
        GAME.key(ESCAPE);
        assertEquals(FilterMode.WHITELIST, end(pos, Direction.EAST).mode());
        // After 100 ticks all 8 logs are in the east chest, while all 8 stone stay west because
        // the whitelist admits only logs.
        GAME.tick(100);
        assertEquals(8, Play.count(GAME, pos.relative(Direction.EAST), Items.OAK_LOG));
        assertEquals(0, Play.count(GAME, pos.relative(Direction.EAST), Items.STONE));
        assertEquals(8, Play.count(GAME, pos.relative(Direction.WEST), Items.STONE));
    }

    @Test
    void overviewShowsEveryStrandAndActsOnItsEnds() {
        BlockPos pos = new BlockPos(200, 64, 0);
        line(pos);
        // A tank to the north gives the fluid strand something to connect to.
        Play.put(GAME, standin.HostContent.TANK, pos.relative(Direction.NORTH));
        // Using a fluid pipe item on the core adds a fluid strand, so the block holds both types
        // and the overview shows two rows.
        Play.onCore(GAME, Play.pipeItem(PipeType.FLUID), pos);
        // An item pipe below makes a joint on the D side.
        Play.place(GAME, Play.pipeItem(PipeType.ITEM), pos.relative(Direction.DOWN));
        GAME.hold(ItemStack.EMPTY);
        // Using the core with an empty hand opens the overview rather than an end screen.
        GAME.use(pos, Play.core(pos, Direction.UP), Direction.UP);
        assertInstanceOf(OverviewScreen.class, GAME.screen());
        List<String> texts = shown();
        assertTrue(texts.containsAll(List.of("Items", "Fluids", "U", "D", "N", "S", "W", "E")));
        // Across both rows exactly one IN (the west chest input), two OUT and one "~" are drawn;
        // these counts change if any end's mode changes.
        assertEquals(1, texts.stream().filter("IN"::equals).count());
        assertEquals(2, texts.stream().filter("OUT"::equals).count());
        assertEquals(1, texts.stream().filter("~"::equals).count());
        GuiGraphics.Text in = text("IN");
        // Hovers 2 pixels into the IN label to read that end's tooltip.
        List<String> tip = GAME.hover(in.x() + 2, in.y() + 2).texts().stream().map(GuiGraphics.Text::text).toList();
        assertTrue(tip.containsAll(List.of("West side", "Input: takes from Chest", "Card: Hollow")), tip.toString());
        screenshot("overview");

        // A left-click on an end label opens that end's screen.
        GAME.click(in.x() + 2, in.y() + 2, 0);
        assertInstanceOf(EndScreen.class, GAME.screen());
        assertTrue(shown().contains("Input end, West side"));
        // "<" returns to the overview, and no container menu stays open there.
        press(widget("<"));
        assertInstanceOf(OverviewScreen.class, GAME.screen());
        assertNull(GAME.clientPlayer().containerMenu);

        // Both rows draw an OUT, so filtering on the Items row's y picks the item strand's east
        // end.
        int itemsRow = text("Items").y();
        GuiGraphics.Text out = GAME.drawn().stream().filter(t -> t.text().equals("OUT") && t.y() == itemsRow).findFirst().orElseThrow();
        // A right-click (button 1) switches that end from output to input; the redrawn overview
        // then shows two IN.
        GAME.click(out.x() + 2, out.y() + 2, 1);
        assertEquals(ConnectionMode.INPUT, Play.pipe(GAME.level(), pos).mode(PipeType.ITEM.ordinal(), Direction.EAST));
        assertEquals(2, shown().stream().filter("IN"::equals).count());

        // Moving 12 blocks away closes the screen within one tick.
        GAME.moveTo(pos.getX() + 12, pos.getY(), pos.getZ());
        GAME.tick(1);
        assertNull(GAME.screen());
        GAME.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 2.5);
        GAME.use(pos, Play.core(pos, Direction.UP), Direction.UP);
        assertInstanceOf(OverviewScreen.class, GAME.screen());
        // Breaking the pipe also closes its open overview on the next tick.
        GAME.breakBlock(pos);
        GAME.tick(1);
        assertNull(GAME.screen());
    }

    @Test
    void endScreensShowTheirSettingsAndChangeTheEndOnTheServer() {
        BlockPos pos = new BlockPos(300, 64, 0);
        line(pos);
        // Opens the west end, made an input by line().
        GAME.use(pos, Play.arm(pos, Direction.WEST), Direction.WEST);
        assertInstanceOf(EndScreen.class, GAME.screen());
        // Text is read after a tick here, and again after the presses below.
        GAME.tick(1);
        List<String> texts = shown();
        assertTrue(texts.containsAll(List.of("Item Pipe", "Input end, West side", "Card", "Hollow", "Filter", "Redstone",
                "Distribution", "Inventory", "Blacklist", "Always on", "Round robin")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(" items/s")));
        // Slot 0 is the card slot and slot 1 the filter slot; each has its own tooltip.
        int[] card = slot(0), ghost = slot(1);
        assertTrue(GAME.hover(card[0], card[1]).texts().stream().anyMatch(t -> t.text().equals(
                Component.translatable("gui.grimpipes.card.tooltip").getString())));
        assertTrue(GAME.hover(ghost[0], ghost[1]).texts().stream().anyMatch(t -> t.text().equals(
                Component.translatable("gui.grimpipes.filter.tooltip").getString())));
        screenshot("end-input");
        // Each press moves its setting one step: Blacklist to Void, Always on to With signal
        // (HIGH), Round robin to Nearest.
        press(widget("Blacklist"));
        press(widget("Always on"));
        press(widget("Round robin"));
        // Read from the server, so the presses reached it, not only the screen.
        EndConfig in = end(pos, Direction.WEST);
        assertEquals(FilterMode.VOID, in.mode());
        assertEquals(RedstoneMode.HIGH, in.redstone());
        assertEquals(Distribution.NEAREST, in.distribution());
        GAME.tick(1);
        assertTrue(shown().containsAll(List.of("Void", "With signal", "Nearest")));
        GAME.key(ESCAPE);

        GAME.use(pos, Play.arm(pos, Direction.EAST), Direction.EAST);
        GAME.tick(1);
        texts = shown();
        assertTrue(texts.containsAll(List.of("Output end, East side", "Priority", "0", "Stock limit", "Off", "Filter", "Blacklist")), texts.toString());
        // Sorted by y, the first "+" changes priority and the second the stock limit.
        AbstractWidget down = widgets("-").get(0), up = widgets("+").get(0), stockUp = widgets("+").get(1);
        // Trace: priority 0, + gives 1, the shifted + and the later shifted − cancel, the plain −
        // returns it to 0; the one shifted stock press takes the limit from Off to 16.
        press(up);
        GAME.shift(true);
        press(up);
        press(stockUp);
        press(down);
        GAME.shift(false);
        press(down);
        // The output end's Blacklist press makes it Whitelist.
        press(widget("Blacklist"));
        EndConfig out = end(pos, Direction.EAST);
        assertEquals(0, out.priority());
        assertEquals(16, out.stock());
        assertEquals(FilterMode.WHITELIST, out.mode());
        // One more + makes priority 1, which the screen draws as "+1".
        press(up);
        GAME.tick(1);
        assertTrue(shown().containsAll(List.of("+1", "16", "Whitelist")));
        screenshot("end-output");
        GAME.key(ESCAPE);
    }
}
