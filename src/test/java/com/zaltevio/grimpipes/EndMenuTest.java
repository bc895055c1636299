/*
 * Drives an end's menu the way a player would, through the client's game mode in one shared Game,
 * and checks both the server's block entity and the client's copy of the menu. open right-clicks
 * an end with an empty hand, asserts that the server's and client's menus agree, and returns the
 * client's one. Button clicks, slot clicks and key presses then go to whatever menu is open, and
 * config reads the resulting EndConfig from the server's pipe. Each test builds its own chest line
 * at a different x, standing the player beside it first, since the last test shows that walking
 * away closes the menu.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.RedstoneMode;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;

/** The end menu, opened by right-clicking an end, driven through the client's game mode. */
class EndMenuTest {
    private static final Game GAME = Game.start();
    private static final Direction IN = Direction.WEST, OUT = Direction.EAST;

    /** A chest, an item pipe (its west end made an input with the wrench) and a chest; the pipe's position. */
    private static BlockPos line(int x) {
        // Standing at the pipe's own x and two blocks south keeps the player in reach of the end.
        GAME.moveTo(x + 0.5, 64, 2.5);
        return Play.chestLine(GAME, new BlockPos(x - 1, 64, 0), 0);
    }

    /** Right-clicks the end with an empty hand; the server's menu, checked against the client's. */
    private static EndMenu open(BlockPos pipe, Direction side) {
        GAME.hold(ItemStack.EMPTY);
        GAME.use(pipe, Play.tip(pipe, side), side);
        // assertInstanceOf both checks and casts, so a menu of any other class fails here.
        EndMenu server = assertInstanceOf(EndMenu.class, GAME.player().containerMenu);
        EndMenu client = assertInstanceOf(EndMenu.class, GAME.clientPlayer().containerMenu);
        // Type, id, strand type, side, direction and slot count must match, so the client shows
        // the same menu the server is running.
        assertSame(server.getType(), client.getType());
        assertEquals(server.containerId, client.containerId);
        assertEquals(server.type(), client.type());
        assertEquals(server.side(), client.side());
        assertEquals(server.isInput(), client.isInput());
        assertEquals(server.slots.size(), client.slots.size());
        assertEquals(pipe, client.pos());
        // The client's copy is returned so the tests can see what was synced to it.
        return client;
    }

    private static EndConfig config(BlockPos pipe, Direction side) {
        // Read from the server level's pipe, for the item strand's index.
        return Play.pipe(GAME.level(), pipe).endConfig(PipeType.ITEM.ordinal(), side);
    }

    @Test
    void rightClickingAnEndOpensItsMenuAndScreen() {
        BlockPos pipe = line(0);
        EndMenu in = open(pipe, IN);
        assertTrue(in.isInput());
        // An input has one card slot, 9 filter slots and the player's 36 slots.
        assertEquals(1 + 9 + 36, in.slots.size());
        assertSame(in, GAME.clientPlayer().containerMenu);
        // Opening the menu also opened its screen on the client.
        assertTrue(Minecraft.getInstance().screen != null);
        // Opening the other end while a menu is open replaces it.
        EndMenu out = open(pipe, OUT);
        assertFalse(out.isInput());
        assertEquals(OUT, out.side());
        // An output has no card slot, just the 9 filter slots and the inventory.
        assertEquals(9 + 36, out.slots.size());
    }

    @Test
    void buttonsChangeTheEndAndTheClientMenu() {
        BlockPos pipe = line(20);
        EndMenu out = open(pipe, OUT);
        EndConfig cfg = config(pipe, OUT);
        GAME.clickButton(EndMenu.BTN_MODE); // blacklist -> (void skipped) -> whitelist
        assertEquals(FilterMode.WHITELIST, cfg.mode());
        assertEquals(FilterMode.WHITELIST, out.mode());
        GAME.clickButton(EndMenu.BTN_REDSTONE);
        GAME.clickButton(EndMenu.BTN_DISTRIBUTION);
        assertEquals(RedstoneMode.ALWAYS, cfg.redstone());
        assertEquals(Distribution.ROUND_ROBIN, cfg.distribution());
        GAME.clickButton(EndMenu.BTN_MATCH);
        assertTrue(cfg.matchComponents() && out.matchComponents());
        GAME.clickButton(EndMenu.BTN_PRIORITY_UP_10);
        GAME.clickButton(EndMenu.BTN_PRIORITY_DOWN);
        // From 0, +10 then -1 gives 9.
        assertEquals(9, cfg.priority());
        for (int i = 0; i < 12; i++) GAME.clickButton(EndMenu.BTN_PRIORITY_DOWN_10);
        // 9 - 120 would be -111; priority stops at -99.
        assertEquals(-99, cfg.priority());
        assertEquals(-99, out.priority());
        for (int i = 0; i < 21; i++) GAME.clickButton(EndMenu.BTN_PRIORITY_UP_10);
        GAME.clickButton(EndMenu.BTN_PRIORITY_UP);
        // -99 + 210 + 1 would be 112; priority stops at 99.
        assertEquals(99, out.priority());
        GAME.clickButton(EndMenu.BTN_STOCK_DOWN);
        // Stock does not go below 0.
        assertEquals(0, cfg.stock());
        GAME.clickButton(EndMenu.BTN_STOCK_UP_16);
        assertEquals(16, cfg.stock());
        GAME.clickButton(EndMenu.BTN_STOCK_UP);
        // 0 + 16 + 1 = 17.
        assertEquals(17, out.stock());
        GAME.clickButton(EndMenu.BTN_STOCK_DOWN_16);
        GAME.clickButton(EndMenu.BTN_STOCK_DOWN_16);
        // 17 - 16 = 1, then 1 - 16 stops at 0.
        assertEquals(0, out.stock());

        EndMenu in = open(pipe, IN);
        // cfg now points at the input end's config; the output's is no longer checked.
        cfg = config(pipe, IN);
        GAME.clickButton(EndMenu.BTN_MODE); // inputs may void
        GAME.clickButton(EndMenu.BTN_REDSTONE);
        GAME.clickButton(EndMenu.BTN_DISTRIBUTION);
        GAME.clickButton(EndMenu.BTN_STOCK_UP_16);
        assertEquals(FilterMode.VOID, cfg.mode());
        assertEquals(RedstoneMode.HIGH, in.redstone());
        assertEquals(Distribution.NEAREST, in.distribution());
        // Stock stays 0 on an input, where the button has no effect.
        assertEquals(0, cfg.stock());

        // An energy output has no filter: neither filter mode nor stock.
        BlockPos cell = new BlockPos(20, 64, 4);
        Play.put(GAME, HostContent.ENERGY_CELL, cell);
        // The pipe is placed east of the cell, so its west end faces the cell.
        Play.place(GAME, Play.pipeItem(PipeType.ENERGY), cell.relative(OUT));
        EndMenu energy = open(cell.relative(OUT), IN);
        GAME.clickButton(EndMenu.BTN_MODE);
        GAME.clickButton(EndMenu.BTN_STOCK_UP);
        assertEquals(FilterMode.BLACKLIST, energy.mode());
        // Mode and stock buttons leave an energy end unchanged.
        assertEquals(0, energy.stock());
    }

    @Test
    void ghostSlotsCopyOneAndCardsSetTheTier() {
        BlockPos pipe = line(40);
        GAME.player().getInventory().setItem(1, new ItemStack(Items.OAK_LOG, 7));
        GAME.hold(new ItemStack(Items.IRON_INGOT, 5));
        GAME.use(pipe, Play.tip(pipe, OUT), OUT);
        int hotbar = 9 + 27; // output: 9 ghost slots, then 27 main inventory slots
        // Picks the 5 iron ingots in hotbar slot 0 up onto the cursor.
        GAME.clickSlot(hotbar, 0, ClickType.PICKUP);
        // Clicking ghost slot 4 copies one ingot into the filter and takes nothing from the
        // cursor.
        GAME.clickSlot(4, 0, ClickType.PICKUP);
        EndConfig cfg = config(pipe, OUT);
        assertEquals(1, cfg.filter.getStackInSlot(4).getCount());
        assertTrue(cfg.filter.getStackInSlot(4).is(Items.IRON_INGOT));
        assertEquals(5, GAME.clientPlayer().containerMenu.getCarried().getCount());
        assertTrue(GAME.clientPlayer().containerMenu.slots.get(4).getItem().is(Items.IRON_INGOT));
        GAME.clickSlot(hotbar, 0, ClickType.PICKUP);
        // Shift-clicking the logs copies them into the first free filter slot, 0.
        GAME.clickSlot(hotbar + 1, 0, ClickType.QUICK_MOVE);
        // A second shift-click of the same logs adds no second copy and leaves all 7 in the
        // inventory.
        GAME.clickSlot(hotbar + 1, 0, ClickType.QUICK_MOVE);
        assertTrue(cfg.filter.getStackInSlot(0).is(Items.OAK_LOG));
        assertTrue(cfg.filter.getStackInSlot(1).isEmpty());
        assertEquals(7, GAME.player().getInventory().getItem(1).getCount());

        GAME.player().getInventory().setItem(1, new ItemStack(Play.card(PipeTier.WHISPERING), 3));
        GAME.player().getInventory().setItem(2, new ItemStack(Play.card(PipeTier.RESTLESS)));
        open(pipe, IN);
        // On an input the card slot comes first, so the hotbar starts one slot later.
        hotbar = 1 + 9 + 27;
        GAME.clickSlot(hotbar + 1, 0, ClickType.QUICK_MOVE);
        assertEquals(PipeTier.WHISPERING, config(pipe, IN).tier());
        // The shift-clicked card sets the tier and uses up one of the 3 cards.
        assertEquals(2, GAME.player().getInventory().getItem(1).getCount());
        GAME.clickSlot(hotbar + 2, 0, ClickType.PICKUP);
        // Putting the restless card into slot 0 sets its tier and hands the whispering card back
        // on the cursor.
        GAME.clickSlot(0, 0, ClickType.PICKUP);
        assertEquals(PipeTier.RESTLESS, config(pipe, IN).tier());
        assertTrue(GAME.clientPlayer().containerMenu.getCarried().is(Play.card(PipeTier.WHISPERING)));
    }

    @Test
    void theMenuClosesWhenTheEndFlipsOrThePlayerWalksAway() {
        BlockPos pipe = line(60);
        open(pipe, OUT);
        // Wrenching the open output end while the menu is open; one tick later the menu is gone on
        // both sides.
        Play.wrench(GAME, pipe, OUT);
        GAME.tick(1);
        assertNull(GAME.player().containerMenu);
        assertNull(GAME.clientPlayer().containerMenu);
        assertNull(Minecraft.getInstance().screen);

        open(pipe, IN); // Escape with a stack on the cursor: the server's menu closes and gives it back
        GAME.player().getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        // The ingots leave the inventory for the cursor, so Play.carried counts 0.
        GAME.clickSlot(1 + 9 + 27, 0, ClickType.PICKUP);
        assertEquals(0, Play.carried(GAME, Items.IRON_INGOT));
        GAME.key(256);
        assertNull(GAME.player().containerMenu);
        assertEquals(2, Play.carried(GAME, Items.IRON_INGOT));

        open(pipe, IN);
        // Seven blocks south of the pipe, out of reach; one tick later menu and screen are gone.
        GAME.moveTo(60.5, 64, 9.5);
        GAME.tick(1);
        assertNull(GAME.player().containerMenu);
        assertNull(Minecraft.getInstance().screen);
    }
}
