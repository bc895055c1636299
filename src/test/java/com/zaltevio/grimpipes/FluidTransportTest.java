/*
 * Checks that a fluid pipe between two tanks moves water in timed batches, and that output-end
 * filters and stock limits cap what each tank receives. Each test places its tanks and pipes at
 * its own coordinates in the one shared Game, because the level is not reset between tests. It
 * then fills the source tank, sets up ends through the Play helpers, advances ticks and reads the
 * amounts back through tank and water.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;
import standin.HostContent.TankEntity;

/** Water moves between tanks in batches, by the end settings. */
class FluidTransportTest {
    /**
     * Started once for the whole class, so blocks placed by one test stay in the level for the
     * next.
     */
    private static final Game GAME = Game.start();

    private static TankEntity tank(BlockPos pos) {
        // The cast assumes a TankEntity sits at pos; any other block entity there throws
        // ClassCastException.
        return (TankEntity) GAME.level().getBlockEntity(pos);
    }

    private static int water(BlockPos pos) {
        // Reads tank 0 only, which is the one slot the fill calls in these tests put water into.
        return tank(pos).getFluidInTank(0).getAmount();
    }

    @Test
    void lineMovesWaterInBatches() {
        BlockPos src = new BlockPos(0, 64, 10), pipe = src.relative(Direction.EAST), dst = pipe.relative(Direction.EAST);
        Play.put(GAME, HostContent.TANK, src);
        Play.put(GAME, HostContent.TANK, dst);
        tank(src).fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
        Play.place(GAME, Play.pipeItem(PipeType.FLUID), pipe);
        // Toggles the end facing the source tank so that it draws water from it.
        Play.wrench(GAME, pipe, Direction.WEST);
        // Hollow: 100 mB a tick, moved as 200 mB every second tick.
        GAME.tick(10);
        // Ten ticks hold five two-tick batches of 200 mB, so 5 × 200 = 1000.
        assertEquals(1000, water(dst));
        GAME.tick(1);
        // One tick later the next batch may or may not have landed, depending on phase; by the
        // second tick it must have.
        int after = water(dst);
        GAME.tick(1);
        assertEquals(1200, water(dst));
        assertTrue(after == 1000 || after == 1200, "one batch in two ticks");
        // The source loses exactly what the destination gained: 8000 − 1200 = 6800.
        assertEquals(6800, water(src));
    }

    @Test
    void stockInBucketsAndABucketOfWaterInTheFilterMatchesWater() {
        // In these lines l[0] is the source tank, l[1] and l[2] the near and far output tanks, and
        // l[3] and l[4] the pipes beside them.
        BlockPos[] l = Play.line(GAME, PipeType.FLUID, HostContent.TANK, 20);
        tank(l[0]).fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
        // Near: whitelist of a water bucket, stock 2 buckets; far: whitelist of an empty bucket.
        Play.endMenu(GAME, l[3], Direction.SOUTH, BTN_MODE, BTN_STOCK_UP, BTN_STOCK_UP);
        Play.filter(GAME, new ItemStack(Items.WATER_BUCKET));
        Play.endMenu(GAME, l[4], Direction.SOUTH, BTN_MODE);
        Play.filter(GAME, new ItemStack(Items.BUCKET));
        GAME.tick(100);
        // The near output stops at its stock of two buckets, 2000 mB, and the far one takes
        // nothing, so the source keeps 8000 − 2000 = 6000.
        assertEquals(2000, water(l[1]));
        assertEquals(0, water(l[2]));
        assertEquals(6000, water(l[0]));
    }
}
