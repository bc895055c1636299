package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Items move from an input end's container to the network's output ends, by the end settings. */
class ItemTransportTest {
    private static final Game GAME = Game.start();
    private static final Direction W = Direction.WEST, S = Direction.SOUTH;

    private static IItemHandler chest(BlockPos pos) {
        return ((ChestBlockEntity) GAME.level().getBlockEntity(pos)).items;
    }

    /** How many stacks like this one (same item and components) the chest holds. */
    private static int count(BlockPos pos, ItemStack like) {
        int n = 0;
        for (int i = 0; i < chest(pos).getSlots(); i++)
            if (ItemStack.isSameItemSameComponents(chest(pos).getStackInSlot(i), like)) n += chest(pos).getStackInSlot(i).getCount();
        return n;
    }

    /** Play.line of chests, the source holding the stacks. */
    private static BlockPos[] line(int x, ItemStack... stacks) {
        BlockPos[] l = Play.line(GAME, PipeType.ITEM, Blocks.CHEST, x);
        Play.fill(GAME, l[0], stacks);
        return l;
    }

    /** How much iron the line's near and far outputs hold. */
    private static void outputsHold(BlockPos[] l, int near, int far) {
        assertEquals(near, count(l[1], iron(1)), "near");
        assertEquals(far, count(l[2], iron(1)), "far");
    }

    private static ItemStack iron(int n) {
        return new ItemStack(Items.IRON_INGOT, n);
    }

    @Test
    void lineMovesItemsAtHollowRate() {
        BlockPos src = new BlockPos(0, 64, 10), pipe = Play.chestLine(GAME, src, 64), dst = pipe.east();
        // Hollow: 4 items every 10 ticks.
        GAME.tick(1);
        assertEquals(4, count(dst, iron(1)));
        GAME.tick(9);
        assertEquals(4, count(dst, iron(1)));
        GAME.tick(1);
        assertEquals(8, count(dst, iron(1)));
        GAME.tick(200);
        assertEquals(64, count(dst, iron(1)));
        assertEquals(0, count(src, iron(1)));
    }

    @Test
    void higherPriorityOutputsFillFirst() {
        BlockPos[] l = line(20, iron(64));
        // The far output at priority 1 takes everything, then the near one at 10.
        Play.endMenu(GAME, l[4], S, BTN_PRIORITY_UP);
        GAME.tick(40);
        outputsHold(l, 0, 16);
        Play.endMenu(GAME, l[3], S, BTN_PRIORITY_UP_10);
        GAME.tick(40);
        outputsHold(l, 16, 16);
    }

    @Test
    void distributionRoundRobinNearestRandom() {
        BlockPos[] l = line(40, iron(64), iron(64), iron(64));
        // Round robin: four operations alternate between the outputs.
        GAME.tick(40);
        outputsHold(l, 8, 8);
        // Nearest, from both ends: a second source chest east of the last pipe, its end made an input.
        BlockPos east = l[4].east();
        Play.put(GAME, Blocks.CHEST, east);
        Play.wrench(GAME, l[4], Direction.EAST);
        Play.fill(GAME, east, iron(16));
        Play.endMenu(GAME, l[3], W, BTN_DISTRIBUTION);
        Play.endMenu(GAME, l[4], Direction.EAST, BTN_DISTRIBUTION);
        GAME.tick(40);
        outputsHold(l, 24, 24);
        // Random: twenty operations spread over both.
        Play.endMenu(GAME, l[3], W, BTN_DISTRIBUTION);
        GAME.tick(200);
        assertTrue(count(l[1], iron(1)) > 24, "random");
        assertTrue(count(l[2], iron(1)) > 24, "random");
        assertEquals(48 + 80, count(l[1], iron(1)) + count(l[2], iron(1)));
    }

    @Test
    void stockCapsWhatAnOutputFillsTo() {
        BlockPos[] l = line(60, iron(64));
        Play.endMenu(GAME, l[3], S, BTN_STOCK_UP_16);
        GAME.tick(200);
        outputsHold(l, 16, 48);
    }

    @Test
    void filtersWhitelistBlacklistVoidAndMatchComponents() {
        BlockPos[] l = Play.line(GAME, PipeType.ITEM, Blocks.CHEST, 80);
        CompoundTag mark = new CompoundTag();
        mark.putString("mark", "x");
        ItemStack marked = iron(8);
        marked.set(DataComponents.CUSTOM_DATA, CustomData.of(mark));
        ItemStack book = new ItemStack(Items.BOOK, 8), spyglass = new ItemStack(Items.SPYGLASS);
        Play.fill(GAME, l[0], book.copy(), iron(8), marked.copy(), new ItemStack(Items.SPYGLASS, 8));
        // The input voids spyglasses; the near output takes only marked iron; the far one anything but books.
        Play.endMenu(GAME, l[3], W, BTN_MODE);
        Play.filter(GAME, spyglass);
        Play.endMenu(GAME, l[3], S, BTN_MODE, BTN_MATCH);
        Play.filter(GAME, marked.copyWithCount(1));
        Play.endMenu(GAME, l[4], S);
        Play.filter(GAME, book.copyWithCount(1));
        GAME.tick(150);
        assertEquals(0, count(l[0], spyglass) + count(l[1], spyglass) + count(l[2], spyglass), "voided");
        assertEquals(8, count(l[0], book), "no output takes books");
        assertEquals(0, count(l[1], iron(1)), "match components: plain iron is not marked iron");
        assertEquals(8, count(l[2], iron(1)));
        assertEquals(8, count(l[1], marked) + count(l[2], marked));
        // Without match components the near output's marked entry matches plain iron too.
        Play.endMenu(GAME, l[3], S, BTN_MATCH);
        Play.fill(GAME, l[0], iron(8));
        GAME.tick(100);
        assertEquals(4, count(l[1], iron(1)));
    }

    @Test
    void neverDeliversIntoItsOwnContainer() {
        // The source chest is also an output of the network (a pipe above it), beside one other output.
        BlockPos src = new BlockPos(100, 64, 0), pipe = Play.chestLine(GAME, src, 64), other = pipe.east();
        Play.place(GAME, Play.pipeItem(PipeType.ITEM), pipe.above());
        Play.place(GAME, Play.pipeItem(PipeType.ITEM), src.above());
        GAME.tick(40);
        assertEquals(16, count(other, iron(1)));
        assertEquals(48, count(src, iron(1)));
    }

    @Test
    void whatATargetRefusesStaysInTheSource() {
        BlockPos src = new BlockPos(120, 64, 0), dst = Play.chestLine(GAME, src, 64).east();
        for (int i = 0; i < 26; i++) Play.fill(GAME, dst, new ItemStack(Blocks.STONE, 64));
        Play.fill(GAME, dst, iron(62));
        GAME.tick(100);
        assertEquals(64, count(dst, iron(1)));
        assertEquals(62, count(src, iron(1)));
    }

    @Test
    void idleInputBacksOff() {
        BlockPos src = new BlockPos(140, 64, 0), dst = Play.chestLine(GAME, src, 0).east();
        // Idle runs back off 10, 20, then 40 ticks (ticks 1, 11, 31, 71, 111): items put in after 75 wait for 111.
        GAME.tick(75);
        Play.fill(GAME, src, iron(64));
        GAME.tick(30);
        assertEquals(0, count(dst, iron(1)));
        GAME.tick(6);
        assertEquals(4, count(dst, iron(1)));
        GAME.tick(10);
        assertEquals(8, count(dst, iron(1)), "moving again: back to the 10-tick interval");
    }
}
