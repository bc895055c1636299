package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.RedstoneMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** An input end's redstone mode, set with the end menu's button, gates it by the signal beside the pipe. */
class RedstoneTest {
    private static final Game game = Game.start();

    /** Ticks long enough for a hollow input to move, and tells how many ingots reached dst. */
    private static int movedAfterWhile(BlockPos dst) {
        int before = Play.count(game, dst, Items.IRON_INGOT);
        game.tick(60);
        return Play.count(game, dst, Items.IRON_INGOT) - before;
    }

    @Test
    void highRunsOnlyBesideARedstoneBlockAndLowTheReverse() {
        BlockPos pipe = Play.chestLine(game, new BlockPos(0, 64, 0), 64), dst = pipe.east(), power = pipe.above();
        Play.endMenu(game, pipe, Direction.WEST, EndMenu.BTN_REDSTONE);
        assertEquals(RedstoneMode.HIGH, Play.pipe(game.level(), pipe).endConfig(PipeType.ITEM.ordinal(), Direction.WEST).redstone());
        assertEquals(0, movedAfterWhile(dst), "high without a signal");
        Play.put(game, Blocks.REDSTONE_BLOCK, power);
        assertTrue(movedAfterWhile(dst) > 0, "high beside a redstone block");

        game.clickButton(EndMenu.BTN_REDSTONE);
        assertEquals(0, movedAfterWhile(dst), "low beside a redstone block");
        game.breakBlock(power);
        assertTrue(movedAfterWhile(dst) > 0, "low without a signal");
    }
}
