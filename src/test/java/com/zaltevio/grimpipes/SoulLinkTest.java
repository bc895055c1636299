/*
 * Uses a soul link item on pipe cores: the first click binds the held item to a pipe, shown by its
 * foil, and a second click on another pipe links both pipes to each other and spends the binding.
 * Tests check the link stored on the server, the linked flag on the client and items crossing the
 * link. They also cover links that are refused or undone: beyond the configured range, a binding
 * from another dimension, a bound pipe that was broken, sneak-clicks and breaking one end.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The soul link binds to a pipe, links it with another, and the link carries a network. */
class SoulLinkTest {
    private static final Game game = Game.start();
    private static final Direction UP = Direction.UP;

    /** Right-clicks the pipe's core with the held soul link. */
    private static void click(BlockPos pos) {
        // Clicks the core's top face.
        game.use(pos, Play.core(pos, UP), UP);
    }

    private static void link(BlockPos a, BlockPos b) {
        // A fresh item every time, so no binding carries over from an earlier step.
        game.hold(new ItemStack(Registration.SOUL_LINK.get()));
        click(a);
        click(b);
    }

    private static BlockPos pipeAt(int x, int z) {
        BlockPos pos = new BlockPos(x, 64, z);
        Play.place(game, Play.pipeItem(PipeType.ITEM), pos);
        return pos;
    }

    @Test
    void linkedPipesFormOneNetwork() {
        // The two pipes are 12 blocks apart, so only the link can join them.
        BlockPos a = Play.pipeByChest(game, new BlockPos(0, 64, 0), Direction.WEST);
        BlockPos b = Play.pipeByChest(game, new BlockPos(12, 64, 0), Direction.EAST);
        // The wrench makes a's west end an input that takes from its chest.
        Play.wrench(game, a, Direction.WEST);
        Play.fill(game, a.west(), new ItemStack(Items.IRON_INGOT, 8));

        game.hold(new ItemStack(Registration.SOUL_LINK.get()));
        click(a);
        assertTrue(game.mainHand().hasFoil(), "bound");
        click(b);
        assertFalse(game.mainHand().hasFoil(), "the link uses the binding up");
        assertEquals(b, pipe(game.level(), a).soulLink());
        assertEquals(a, pipe(game.level(), b).soulLink());
        assertTrue(pipe(game.clientLevel(), a).hasSoulLink(), "the client knows the pipe is linked");

        // 40 ticks carry all 8 ingots from a's chest to the chest east of b.
        game.tick(40);
        assertEquals(8, Play.count(game, b.east(), Items.IRON_INGOT));
    }

    @Test
    void rangeOtherDimensionVanishedPipeAndClearingTheBinding() {
        BlockPos a = pipeAt(0, 4), far = pipeAt(10, 4);
        // Range 8 while the two pipes are 10 apart, so the link is refused.
        Config.SOUL_LINK_RANGE.set(8);
        link(a, far);
        assertNull(pipe(game.level(), a).soulLink(), "beyond the range");
        // The refusal message names the range.
        assertTrue(Play.said(game).contains("8"), Play.said(game));
        assertTrue(game.mainHand().hasFoil(), "the binding is kept");
        // Set back to 0, under which the a–far link below succeeds.
        Config.SOUL_LINK_RANGE.set(0);

        // A binding made in the nether is replaced by the next pipe clicked here.
        game.changeDimension(game.server().getLevel(Level.NETHER));
        BlockPos nether = pipeAt(0, 4);
        assertTrue(game.server().getLevel(Level.NETHER).getBlockState(nether).is(Registration.PIPE.get()));
        game.hold(new ItemStack(Registration.SOUL_LINK.get()));
        click(nether);
        game.changeDimension(game.level());
        click(far);
        // Clicking far replaces the nether binding instead of linking across levels, so far has no
        // link yet.
        assertNull(pipe(game.level(), far).soulLink());
        click(a);
        assertEquals(far, pipe(game.level(), a).soulLink());

        // The bound pipe has gone: the binding is dropped.
        BlockPos gone = pipeAt(4, 8), other = pipeAt(6, 8);
        game.hold(new ItemStack(Registration.SOUL_LINK.get()));
        // Binds to a pipe, breaks it, then clicks another: the gone message is shown and the
        // binding cleared.
        click(gone);
        game.breakBlock(gone);
        click(other);
        assertEquals(Component.translatable("message.grimpipes.soul_link.gone").getString(), Play.said(game));
        assertFalse(game.mainHand().hasFoil());

        // Rebinds to other, so the sneak-use in the air below has a binding to clear.
        click(other);
        game.sneak(true);
        game.useInAir();
        game.sneak(false);
        assertFalse(game.mainHand().hasFoil(), "sneak-use in the air clears the binding");
    }

    @Test
    void sneakClickOrBreakingOnePipeUnlinksBoth() {
        BlockPos a = pipeAt(0, 12), b = pipeAt(5, 12);
        link(a, b);
        game.sneak(true);
        // A sneak-click on one end clears the link on both pipes.
        click(b);
        game.sneak(false);
        assertNull(pipe(game.level(), a).soulLink());
        assertNull(pipe(game.level(), b).soulLink());

        link(a, b);
        // Breaking b clears a's link on the server and on the client.
        game.breakBlock(b);
        assertNull(pipe(game.level(), a).soulLink());
        assertFalse(pipe(game.clientLevel(), a).hasSoulLink());
    }
}
