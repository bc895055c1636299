/*
 * Checks behaviour when Game starts without Mekanism. A chemical pipe placed beside a chemical
 * tank forms no end toward it, and the chemical and omni pipe tooltips carry a line saying
 * chemicals need Mekanism. Both tests use one shared Game started with no extra names.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.ChemicalTank;
import standin.Game;

/** Without Mekanism: a chemical strand finds nothing at a chemical tank, and chemical pipes say Mekanism is needed. */
class NoMekanismTest {
    private static final Game GAME = Game.start();

    /**
     * Flattens the pipe item's tooltip to plain strings.
     */
    private static List<String> tooltip(PipeType type) {
        return GAME.tooltip(new ItemStack(Play.pipeItem(type))).stream().map(Component::getString).toList();
    }

    @Test
    void chemicalStrandsNeedMekanism() {
        BlockPos tank = new BlockPos(0, 64, 0), pipe = tank.relative(Direction.EAST);
        Play.put(GAME, ChemicalTank.BLOCK, tank);
        Play.place(GAME, Play.pipeItem(PipeType.CHEMICAL), pipe);
        // A key arm value of 0 for the chemical strand on the west side means no end faces the
        // tank.
        assertEquals(0, Play.pipe(GAME.level(), pipe).key().arm(PipeType.CHEMICAL.ordinal(), Direction.WEST), "no end at the tank");

        // The warning sits right after the description, before the shared pipe lines, and nothing
        // follows "Hollow rates:" because no chemical rate applies.
        assertEquals(List.of("Chemical Pipe", "Moves chemicals between tanks.", "Chemicals need Mekanism.",
                "Use on a pipe of another type to", "bundle them.", "Upgrade cards speed up its inputs.",
                "Dye paints it; a block hides it.", "Hollow rates:"), tooltip(PipeType.CHEMICAL));
        List<String> omni = tooltip(PipeType.OMNI);
        // Index 3 follows the name and the omni description's two lines.
        assertEquals("Chemicals need Mekanism.", omni.get(3));
        // The last four lines stop at energy: the chemical rate line that ItemInfoTest sees with
        // Mekanism is gone.
        assertEquals(List.of("Hollow rates:", "  8 items/s", "  100 mB/t of fluid", "  1000 FE/t"), omni.subList(omni.size() - 4, omni.size()));
    }
}
