/*
 * Builds item, fluid and energy lines with Play.line, then acts as a neighbouring machine: it
 * takes the first pipe's block capability for its west side (the input end) and inserts, fills or
 * offers energy. received() adds up what reached the two output blocks, choosing the measure by
 * each block entity's type. Two rounds check that the budget caps a burst and refills after
 * waiting. The input end is then switched to voiding with a filter, and the same pushes are
 * accepted without the outputs growing.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.BTN_MODE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;
import standin.HostContent.CellEntity;
import standin.HostContent.TankEntity;

/** What a machine pushes into an input end's side goes to the outputs, within the end's budget. */
class PushedInTest {
    private static final Game GAME = Game.start();

    /** A machine beside the input end pushes 64 iron into the pipe's side, as the host's machines do; what comes back. */
    private static int pushIron(BlockPos pipe) {
        // Returns what the pipe refused; 64 pushed and 60 returned means 4 accepted.
        return GAME.level().getCapability(Capabilities.ItemHandler.BLOCK, pipe, Direction.WEST)
                .insertItem(0, new ItemStack(Items.IRON_INGOT, 64), false).getCount();
    }

    private static int pushWater(BlockPos pipe) {
        // fill returns the amount accepted, not the rest.
        return GAME.level().getCapability(Capabilities.FluidHandler.BLOCK, pipe, Direction.WEST)
                .fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
    }

    private static int pushEnergy(BlockPos pipe) {
        // receiveEnergy returns the energy accepted.
        return GAME.level().getCapability(Capabilities.EnergyStorage.BLOCK, pipe, Direction.WEST).receiveEnergy(5000, false);
    }

    private static int received(BlockPos[] line) {
        int n = 0;
        for (BlockPos out : new BlockPos[] {line[1], line[2]}) {
            // A tank adds its fluid, a cell its energy, and anything else is read as a chest of
            // iron.
            if (GAME.level().getBlockEntity(out) instanceof TankEntity tank) n += tank.getFluidInTank(0).getAmount();
            else if (GAME.level().getBlockEntity(out) instanceof CellEntity cell) n += cell.getEnergyStored();
            else n += Play.count(GAME, out, Items.IRON_INGOT);
        }
        return n;
    }

    @Test
    void pushedInReachesTheOutputsWithinTheBudgetAndVoidDestroys() {
        // The lines start at x 0, 20 and 40 so they never touch.
        BlockPos[] items = Play.line(GAME, PipeType.ITEM, Blocks.CHEST, 0);
        BlockPos[] fluids = Play.line(GAME, PipeType.FLUID, HostContent.TANK, 20);
        BlockPos[] energy = Play.line(GAME, PipeType.ENERGY, HostContent.ENERGY_CELL, 40);
        // One tick lets the ends connect before anything is pushed.
        GAME.tick(1);
        // Hollow budgets: 4 items per 10 ticks, 100 mB and 1000 FE per tick; the rest goes back.
        for (int round = 1; round <= 2; round++) {
            assertEquals(60, pushIron(items[3]));
            // A second push in the same tick is refused entirely, because the budget is spent.
            assertEquals(64, pushIron(items[3]));
            assertEquals(100, pushWater(fluids[3]));
            assertEquals(0, pushWater(fluids[3]));
            assertEquals(1000, pushEnergy(energy[3]));
            assertEquals(0, pushEnergy(energy[3]));
            // Counts add up across rounds: 4 after the first, 8 after the second.
            assertEquals(4 * round, received(items));
            assertEquals(100 * round, received(fluids));
            assertEquals(1000 * round, received(energy));
            GAME.tick(10);
        }
        // A void filter on the input end destroys what matches, within the same budget.
        Play.endMenu(GAME, items[3], Direction.WEST, BTN_MODE);
        Play.filter(GAME, new ItemStack(Items.IRON_INGOT));
        Play.endMenu(GAME, fluids[3], Direction.WEST, BTN_MODE);
        Play.filter(GAME, new ItemStack(Items.WATER_BUCKET));
        // Waiting ten ticks refills the budgets before the voided pushes.
        GAME.tick(10);
        assertEquals(60, pushIron(items[3]));
        assertEquals(100, pushWater(fluids[3]));
        // The 4 ingots and 100 mB were accepted but destroyed, so the outputs stay at 8 and 200.
        assertEquals(8, received(items));
        assertEquals(200, received(fluids));
    }
}
