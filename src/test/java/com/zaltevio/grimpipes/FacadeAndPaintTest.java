/*
 * Checks facades and paint on item pipes through one shared Game. Sneak-using a full block on the
 * core sets the pipe's facade, which then shapes, sounds and looks like that block on server and
 * client alike until the wrench removes it and hands the block back. Using dye on the core stores
 * a paint and says its name; two neighbouring pipes join only when their paints match or one of
 * them is unpainted, and dyeing a pipe with its own colour again clears the paint.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Game;

/** A facade disguises the pipe as a full block; dye paints the pipe. */
class FacadeAndPaintTest {
    /**
     * Shared by all three tests, each of which builds at a different x.
     */
    private static final Game game = Game.start();
    private static final Direction EAST = Direction.EAST, UP = Direction.UP;

    @Test
    void stoneDisguisesThePipeUntilTheWrenchTakesItOff() {
        BlockPos pos = new BlockPos(0, 64, 0);
        Play.place(game, Play.pipeItem(PipeType.ITEM), pos);
        ServerLevel level = game.level();

        // Sneaking is what makes the stone a facade rather than another action on the core.
        Play.sneakOnCore(game, Items.STONE, pos);
        assertEquals(Blocks.STONE.defaultBlockState(), pipe(level, pos).facade());
        assertTrue(game.mainHand().isEmpty(), "one block used");
        // The last sound recorded in the level is stone being placed.
        assertEquals(SoundEvents.STONE_PLACE, level.sounds.get(level.sounds.size() - 1).sound());
        BlockState state = level.getBlockState(pos);
        // With the facade the block reports a full-cube shape, stone's sound type and stone's
        // appearance.
        assertTrue(Block.isShapeFullBlock(state.getShape(level, pos)));
        assertEquals(SoundType.STONE, state.getSoundType(level, pos, game.player()));
        assertEquals(Blocks.STONE.defaultBlockState(), state.getBlock().getAppearance(state, level, pos, UP, null, null));
        // The client level's shape is checked too, so the facade reached the client.
        assertTrue(Block.isShapeFullBlock(state.getShape(game.clientLevel(), pos)), "the client sees the full block too");

        Play.wrench(game, pos, EAST);
        assertNull(pipe(level, pos).facade());
        assertEquals(1, Play.carried(game, Items.STONE), "the wrench hands the stone back");
        // Without the facade the shape is the pipe's own, no longer a full cube.
        assertFalse(Block.isShapeFullBlock(level.getBlockState(pos).getShape(level, pos)));
    }

    @Test
    void blocksWithABlockEntityNonFullBlocksAndPipesAreRefused() {
        BlockPos pos = new BlockPos(4, 64, 0);
        Play.place(game, Play.pipeItem(PipeType.ITEM), pos);
        // A chest has a block entity, a slab is not a full block and a pipe is a pipe; none may
        // become a facade.
        for (Item item : new Item[]{Items.CHEST, Items.STONE_SLAB, Play.pipeItem(PipeType.ITEM)}) {
            Play.sneakOnCore(game, item, pos);
            // The item's name is the failure message, so a failure shows which item got through.
            assertNull(pipe(game.level(), pos).facade(), item.toString());
        }
    }

    @Test
    void dyePaintsThePipeAndDifferentPaintsDoNotJoin() {
        BlockPos a = new BlockPos(8, 64, 0), b = a.east();
        Play.place(game, Play.pipeItem(PipeType.ITEM), a);
        Play.place(game, Play.pipeItem(PipeType.ITEM), b);
        PipeBlockEntity pa = pipe(game.level(), a);

        Play.onCore(game, Items.RED_DYE, a);
        // Paint is stored as the dye id plus one, leaving 0 for unpainted.
        assertEquals(DyeColor.RED.getId() + 1, pa.paint());
        assertEquals(DyeColor.RED.getId() + 1, pipe(game.clientLevel(), a).key().paint(), "the client sees the paint");
        assertTrue(Play.said(game).contains("Red"), Play.said(game));
        // arm(0, EAST) is 1 while a is joined to b.
        assertEquals(1, pa.key().arm(0, EAST), "an unpainted pipe joins any paint");

        Play.onCore(game, Items.BLUE_DYE, b);
        assertEquals(0, pa.key().arm(0, EAST));
        // Red and blue do not join, seen from either pipe.
        assertEquals(0, pipe(game.level(), b).key().arm(0, Direction.WEST));
        Play.onCore(game, Items.RED_DYE, b);
        assertEquals(1, pa.key().arm(0, EAST), "the same paint joins");

        Play.onCore(game, Items.RED_DYE, a);
        // Dyeing a pipe with the colour it already has clears the paint back to 0 and says so.
        assertEquals(0, pa.paint());
        assertEquals(Component.translatable("message.grimpipes.paint.cleared").getString(), Play.said(game));
    }
}
