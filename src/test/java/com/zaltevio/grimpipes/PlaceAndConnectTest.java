/*
 * Places pipes and strands through the Play helpers on a shared game, then reads the server block
 * entity's key (an arm value for each strand type and side) and the network that NetworkManager
 * reports at a position. The arm values checked are 0 for no connection, 1 for a joint with a
 * neighbouring pipe and 2 for an output end at a container. Tests tick once after building so that
 * neighbour updates settle before arms are read. Each test uses its own x range, because the game
 * is static and shared.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static com.zaltevio.grimpipes.Play.pipeItem;
import static com.zaltevio.grimpipes.Play.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.network.NetworkManager;
import com.zaltevio.grimpipes.network.PipeNetwork;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Placing pipes and adding strands; joints, ends and networks (paint is in FacadeAndPaintTest). */
class PlaceAndConnectTest {
    private static final Game game = Game.start();
    /**
     * Strand types are passed as enum ordinals, since key().arm takes an int.
     */
    private static final int ITEM = PipeType.ITEM.ordinal(), FLUID = PipeType.FLUID.ordinal();

    private static int arm(BlockPos pos, int type, Direction side) {
        // Reads the server-side key; one assertion reads the client mirror directly.
        return pipe(game.level(), pos).key().arm(type, side);
    }

    private static PipeNetwork net(BlockPos pos, int type) {
        // The network for that strand type at pos, from the server level's manager.
        return NetworkManager.get(game.level()).networkAt(pos, type);
    }

    @Test
    void eachPipeItemPlacesItsStrandAndWaterIsKept() {
        for (PipeType type : PipeType.VALUES) {
            // Types sit two apart on x so no two pipes touch; for example, ordinal 3 goes to x 6.
            BlockPos pos = new BlockPos(2 * type.ordinal(), 64, 0);
            place(game, pipeItem(type), pos);
            assertEquals(List.of(type), pipe(game.level(), pos).types(), type.id());
            // The hand held exactly one item, so using it leaves the hand empty.
            assertTrue(game.mainHand().isEmpty(), "the pipe item is used");
            assertFalse(game.level().getBlockState(pos).getValue(PipeBlock.WATERLOGGED));
        }
        BlockPos wet = new BlockPos(12, 64, 0);
        // A water source is set first; placing the pipe into it waterlogs the pipe and keeps the
        // source.
        Play.put(game, Blocks.WATER, wet);
        place(game, pipeItem(PipeType.ITEM), wet);
        assertTrue(game.level().getBlockState(wet).getValue(PipeBlock.WATERLOGGED));
        assertTrue(game.level().getFluidState(wet).isSource());
    }

    @Test
    void strandsAreAddedOnThePipeOrNextToItOnlyOnce() {
        BlockPos pos = new BlockPos(20, 64, 0), stone = pos.above();
        place(game, pipeItem(PipeType.ITEM), pos);
        Play.put(game, Blocks.STONE, stone);

        game.hold(new ItemStack(pipeItem(PipeType.FLUID), 2));
        // Using a fluid pipe item on the pipe's north face adds the fluid strand and spends one of
        // the two items.
        game.use(pos, Play.at(pos, 8, 8, 0), Direction.NORTH);
        assertEquals(List.of(PipeType.ITEM, PipeType.FLUID), pipe(game.level(), pos).types());
        assertEquals(1, game.mainHand().getCount());
        // A repeated use with the same type neither adds a strand nor consumes an item.
        game.use(pos, Play.at(pos, 8, 8, 0), Direction.NORTH);
        assertEquals(1, game.mainHand().getCount(), "the same type adds nothing");

        // The face of the stone that looks at the pipe.
        game.hold(new ItemStack(pipeItem(PipeType.ENERGY), 2));
        // Clicking the stone's bottom face aims at the block below it, the pipe, so the energy
        // strand is added there.
        game.use(stone, Play.at(stone, 8, 0, 8), Direction.DOWN);
        assertEquals(List.of(PipeType.ITEM, PipeType.FLUID, PipeType.ENERGY), pipe(game.level(), pos).types());
        assertEquals(1, game.mainHand().getCount());
        game.hold(new ItemStack(pipeItem(PipeType.FLUID)));
        game.use(stone, Play.at(stone, 8, 0, 8), Direction.DOWN);
        assertEquals(3, pipe(game.level(), pos).types().size());
        assertEquals(1, game.mainHand().getCount(), "the same type adds nothing");
    }

    @Test
    void neighboursJoinPerStrandAndContainersGetEnds() {
        // a is at x 40, b at 41, the chest at 39 and lone at 43, leaving x 42 empty.
        BlockPos a = new BlockPos(40, 64, 0), b = a.east(), chest = a.west(), lone = b.east(2);
        Play.put(game, Blocks.CHEST, chest);
        for (BlockPos pos : List.of(a, b)) {
            place(game, pipeItem(PipeType.ITEM), pos);
            // Each item pipe also gets a fluid strand from a click on its core.
            Play.onCore(game, pipeItem(PipeType.FLUID), pos);
        }
        place(game, pipeItem(PipeType.ITEM), lone);
        // One tick for neighbour updates to settle.
        game.tick(1);

        assertEquals(1, arm(a, ITEM, Direction.EAST));
        assertEquals(1, arm(b, ITEM, Direction.WEST));
        assertEquals(1, arm(a, FLUID, Direction.EAST));
        // A value of 2 marks the end facing the chest as an output.
        assertEquals(2, arm(a, ITEM, Direction.WEST), "the chest is an output end");
        assertEquals(0, arm(a, FLUID, Direction.WEST), "the chest holds no fluid");
        assertEquals(0, arm(a, ITEM, Direction.UP));
        // The client mirror's key carries the same arm value.
        assertEquals(2, pipe(game.clientLevel(), a).key().arm(ITEM, Direction.WEST), "the client sees the key");

        assertNotNull(net(a, ITEM));
        assertSame(net(a, ITEM), net(b, ITEM));
        assertSame(net(a, FLUID), net(b, FLUID));
        // Strands of different types in the same blocks form separate networks.
        assertNotEquals(net(a, ITEM), net(a, FLUID));
        assertNotEquals(net(b, ITEM), net(lone, ITEM), "a gap parts the networks");
        // Only the chest end counts as an output in the network of a and b.
        assertEquals(1, net(a, ITEM).outputs().size());
    }

    @Test
    void aDisabledSideDoesNotJoin() {
        // An end disabled with the wrench stays apart from a pipe placed there later.
        BlockPos c = new BlockPos(70, 64, 0), chest = c.east();
        place(game, pipeItem(PipeType.ITEM), c);
        Play.put(game, Blocks.CHEST, chest);
        // The wrench is used while sneaking here; the arm reading 0 afterwards shows the end
        // disabled.
        game.sneak(true);
        Play.wrench(game, c, Direction.EAST);
        game.sneak(false);
        assertEquals(0, arm(c, ITEM, Direction.EAST));
        // The chest is broken and a pipe is placed where it stood, next to the disabled end.
        game.breakBlock(chest);
        place(game, pipeItem(PipeType.ITEM), chest);
        game.tick(1);
        // The disabled side stays at 0 from both pipes, and their networks stay apart.
        assertEquals(0, arm(c, ITEM, Direction.EAST));
        assertEquals(0, arm(chest, ITEM, Direction.WEST));
        assertNotEquals(net(c, ITEM), net(chest, ITEM));
    }

    @Test
    void anUnloadedNeighbourKeepsItsArm() {
        // x 207 and 208 lie in different chunk columns.
        BlockPos a = new BlockPos(207, 64, 0), b = a.east();
        place(game, pipeItem(PipeType.ITEM), a);
        place(game, pipeItem(PipeType.ITEM), b);
        game.tick(1);
        // b's chunk is unloaded before a looks at its neighbours again.
        game.setLoaded(b, false);
        Play.put(game, Blocks.STONE, a.above()); // a neighbour change makes the pipe look again
        game.tick(1);
        // a keeps its joint with b even though b is not loaded.
        assertEquals(1, arm(a, ITEM, Direction.EAST));
        game.setLoaded(b, true);
        game.tick(1);
        // Once b is loaded again, it rejoins a and both share one network.
        assertEquals(1, arm(b, ITEM, Direction.WEST));
        assertSame(net(a, ITEM), net(b, ITEM));
    }
}
