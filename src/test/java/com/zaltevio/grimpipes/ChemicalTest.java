/*
 * Checks, with Mekanism loaded, that chemical and omni strands move hydrogen between chemical
 * tanks. Each test builds its own Play.line at a different x, with the source tank l[0] filled
 * through line, then reads what the outputs l[1] and l[2] hold after a number of ticks. Button
 * clicks on l[4]'s south end change an output's priority, and the card and distribution button act
 * on l[3]'s west end. The last test pushes hydrogen straight into that west end through Mekanism's
 * sided chemical capability and shows each tick's budget being used up and renewed.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.menu.EndMenu.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.junit.jupiter.api.Test;

import standin.ChemicalTank;
import standin.Game;

/** With Mekanism loaded: chemical and omni strands move chemicals between chemical tanks as item strands move items. */
class ChemicalTest {
    /**
     * Started with "mekanism" so Mekanism's chemical types and capability are present.
     */
    private static final Game GAME = Game.start("mekanism");
    private static final Direction W = Direction.WEST, S = Direction.SOUTH;

    private static ChemicalStack hydrogen(long amount) {
        return new ChemicalStack(new Chemical(ResourceLocation.fromNamespaceAndPath("mekanism", "hydrogen")), amount);
    }

    private static ChemicalTank tank(BlockPos pos) {
        return (ChemicalTank) GAME.level().getBlockEntity(pos);
    }

    private static long held(BlockPos pos) {
        // Only tank 0 of each tank is read.
        return tank(pos).getChemicalInTank(0).getAmount();
    }

    /** The chemical line of Play.line with its source tank holding that much hydrogen. */
    private static BlockPos[] line(PipeType type, int x, long fill) {
        BlockPos[] l = Play.line(GAME, type, ChemicalTank.BLOCK, x);
        // EXECUTE really inserts; a fill of 0 leaves the source empty for the push test.
        tank(l[0]).insertChemical(hydrogen(fill), Action.EXECUTE);
        return l;
    }

    @Test
    void tankToTankAtTheTierRateInTurns() {
        BlockPos[] l = line(PipeType.CHEMICAL, 0, 30_000);
        // Batches every 2 ticks of twice the per-tick rate (hollow 200), each to the next output in turn.
        GAME.tick(20);
        // 20 ticks at 200 a tick is 4000, in ten 400-unit batches sent to each output in turn, so
        // 5 × 400 = 2000 each.
        assertEquals(2_000, held(l[1]));
        assertEquals(2_000, held(l[2]));
        Play.onTip(GAME, Play.card(PipeTier.WHISPERING), l[3], W);
        GAME.tick(20);
        // The card's 20 ticks add 8000 to each, 16000 in all, four times the hollow rate.
        assertEquals(10_000, held(l[1]));
        assertEquals(10_000, held(l[2]));
        // 30000 - 10000 - 10000 leaves 10000, so the source lost exactly what the outputs gained.
        assertEquals(10_000, held(l[0]));
    }

    @Test
    void priorityThenNearest() {
        BlockPos[] l = line(PipeType.CHEMICAL, 20, 30_000);
        Play.endMenu(GAME, l[4], S, BTN_PRIORITY_UP);
        GAME.tick(20);
        // The higher-priority output takes all 4000 and the other gets none.
        assertEquals(0, held(l[1]));
        assertEquals(4_000, held(l[2]));
        Play.endMenu(GAME, l[4], S, BTN_PRIORITY_DOWN);
        Play.endMenu(GAME, l[3], W, BTN_DISTRIBUTION);
        GAME.tick(20);
        // Back at equal priority with nearest distribution, the near output l[1] now takes the
        // tick's 4000.
        assertEquals(4_000, held(l[1]));
        assertEquals(4_000, held(l[2]));
    }

    @Test
    void omniStrandCarriesChemicals() {
        BlockPos[] l = line(PipeType.OMNI, 40, 30_000);
        GAME.tick(20);
        // The same 4000 in 20 ticks as a chemical strand, however it is split.
        assertEquals(4_000, held(l[1]) + held(l[2]));
    }

    @Test
    void pushedIntoAnInputEndIsRoutedWithinTheTickBudget() {
        BlockPos[] l = line(PipeType.CHEMICAL, 60, 0);
        // One tick first, so the line's network exists before the end is asked for its handler.
        GAME.tick(1);
        IChemicalHandler end = GAME.level().getCapability(BlockCapability.createSided(
                ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class), l[3], W);
        // The returned stack is the remainder: 1000 in, 800 back, so the end takes 200, one tick's
        // hollow budget.
        assertEquals(800, end.insertChemical(hydrogen(1_000), Action.SIMULATE).getAmount());
        // The SIMULATE call above used none of the budget, since EXECUTE still takes 200.
        assertEquals(800, end.insertChemical(hydrogen(1_000), Action.EXECUTE).getAmount());
        assertEquals(1_000, end.insertChemical(hydrogen(1_000), Action.EXECUTE).getAmount(), "the tick's budget is spent");
        assertEquals(200, held(l[1]) + held(l[2]));
        GAME.tick(1);
        assertEquals(0, end.insertChemical(hydrogen(100), Action.EXECUTE).getAmount());
        // The next tick renews the budget: all 100 go in and the outputs hold 200 + 100.
        assertEquals(300, held(l[1]) + held(l[2]));
    }
}
