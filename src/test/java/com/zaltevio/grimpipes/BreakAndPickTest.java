/*
 * Checks what a two-strand pipe gives back, through one Game started once for the class: breaking
 * it drops every part placed in it, and pick-block gives the strand whose part of the core the ray
 * hits. Both tests build the same item-plus-energy pipe with twoStrands, each at its own x so
 * their blocks never touch. The drop test reads the level's drop list from before the break
 * onward, and it compares a list, so the order of the drops is checked as well as what they are.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Breaking a pipe drops what it holds; pick-block gives the strand under the crosshair. */
class BreakAndPickTest {
    /**
     * Shared by both tests, which is why each one builds at a different position.
     */
    private static final Game game = Game.start();
    private static final Direction EAST = Direction.EAST, UP = Direction.UP;

    /** An item pipe with an energy strand added. */
    private static BlockPos twoStrands(BlockPos pos) {
        Play.place(game, Play.pipeItem(PipeType.ITEM), pos);
        // Using the energy pipe item on the core adds a second strand to the pipe just placed,
        // rather than placing a new block.
        Play.onCore(game, Play.pipeItem(PipeType.ENERGY), pos);
        return pos;
    }

    @Test
    void breakingDropsPipeItemsFacadeAndCards() {
        BlockPos pos = new BlockPos(0, 64, 0);
        Play.put(game, Blocks.CHEST, pos.east());
        twoStrands(pos);
        // The wrench and the card both act on the east end, the one facing the chest placed above.
        Play.wrench(game, pos, EAST);
        Play.onTip(game, Play.card(PipeTier.RESTLESS), pos, EAST);
        // Sneak-using stone on the core gives the pipe a stone facade, which must come back as a
        // drop.
        Play.sneakOnCore(game, Items.STONE, pos);

        List<Level.Drop> drops = game.level().drops;
        // Drops from earlier in the shared game are skipped by starting the sublist at this size.
        int before = drops.size();
        game.breakBlock(pos);
        List<Item> dropped = drops.subList(before, drops.size()).stream().map(d -> d.stack().getItem()).toList();
        // Strands come out in the order they were added, then the facade's stone, then the card
        // from the east end.
        assertEquals(List.of(Play.pipeItem(PipeType.ITEM), Play.pipeItem(PipeType.ENERGY), Items.STONE,
                Play.card(PipeTier.RESTLESS)), dropped);
    }

    @Test
    void pickBlockGivesTheStrandUnderTheCrosshair() {
        BlockPos pos = twoStrands(new BlockPos(4, 64, 0));
        // Seen from above the core is split in bands along x: item 5-8, energy 8-11.
        assertTrue(game.pick(pos, Play.at(pos, 6.5, 11, 8), UP).is(Play.pipeItem(PipeType.ITEM)));
        assertTrue(game.pick(pos, Play.at(pos, 9.5, 11, 8), UP).is(Play.pipeItem(PipeType.ENERGY)));
    }
}
