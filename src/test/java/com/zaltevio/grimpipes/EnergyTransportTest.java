package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;
import standin.HostContent.CellEntity;

/** Energy goes from an input cell to the output cells, priority group by group. */
class EnergyTransportTest {
    private static final Game GAME = Game.start();

    private static CellEntity cell(BlockPos pos) {
        return (CellEntity) GAME.level().getBlockEntity(pos);
    }

    @Test
    void evenSplitPriorityGroupsAndNearest() {
        BlockPos[] l = Play.line(GAME, PipeType.ENERGY, HostContent.ENERGY_CELL, 0);
        cell(l[0]).receiveEnergy(100_000, false);
        // Hollow: 1000 FE a tick, split evenly between the two outputs of equal priority.
        GAME.tick(10);
        assertEquals(5000, cell(l[1]).getEnergyStored());
        assertEquals(5000, cell(l[2]).getEnergyStored());
        // The far output's higher priority group is filled first.
        Play.endMenu(GAME, l[4], Direction.SOUTH, BTN_PRIORITY_UP);
        GAME.tick(10);
        assertEquals(5000, cell(l[1]).getEnergyStored());
        assertEquals(15_000, cell(l[2]).getEnergyStored());
        // Nearest on the input: priority still comes first; at the same priority the near output takes it all.
        Play.endMenu(GAME, l[3], Direction.WEST, BTN_DISTRIBUTION);
        GAME.tick(10);
        assertEquals(25_000, cell(l[2]).getEnergyStored());
        Play.endMenu(GAME, l[4], Direction.SOUTH, BTN_PRIORITY_DOWN);
        GAME.tick(10);
        assertEquals(15_000, cell(l[1]).getEnergyStored());
        assertEquals(25_000, cell(l[2]).getEnergyStored());
        assertEquals(60_000, cell(l[0]).getEnergyStored());
    }

    @Test
    void anEndBackIntoTheSourceLeavesTheOthersAnEvenSplit() {
        BlockPos[] l = Play.line(GAME, PipeType.ENERGY, HostContent.ENERGY_CELL, 200);
        // Two more pipes reach round to the top of the source cell: an output end back into it.
        Play.place(GAME, Play.pipeItem(PipeType.ENERGY), l[3].above());
        Play.place(GAME, Play.pipeItem(PipeType.ENERGY), l[0].above());
        cell(l[0]).receiveEnergy(100_000, false);
        GAME.tick(5);
        // Round robin turns the start each tick; on the tick the skipped end leads, the two still share.
        int[] got = new int[3];
        for (int t = 0; t < 3; t++) {
            int near = cell(l[1]).getEnergyStored();
            GAME.tick(1);
            got[t] = cell(l[1]).getEnergyStored() - near;
        }
        Arrays.sort(got);
        assertArrayEquals(new int[] {500, 667, 667}, got);
    }
}
