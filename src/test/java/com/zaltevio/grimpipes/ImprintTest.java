/*
 * Checks the imprint: a sneaking use on a pipe end copies that end's settings, and a plain use on
 * another end pastes them. It also checks the messages for aiming at the core, pasting while the
 * imprint holds nothing, and clearing it in the air. Before each use the test sets the held item
 * and the sneak state, and turns sneak off afterwards so the next use behaves as a plain use.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The imprint copies one end's settings and pastes them onto another. */
class ImprintTest {
    /**
     * One level serves both tests, so each builds at its own position.
     */
    private static final Game game = Game.start();
    private static final Direction EAST = Direction.EAST, WEST = Direction.WEST, UP = Direction.UP;

    @Test
    void copyAnEndThenPasteItOntoAnother() {
        BlockPos pos = Play.pipeByChest(game, new BlockPos(0, 64, 0), EAST);
        // A second chest on the west side gives the pipe a west end to copy from.
        Play.put(game, Blocks.CHEST, pos.west());
        // Turns the east end into an input; the paste later switches it to an output.
        Play.wrench(game, pos, EAST);
        // The card goes on the east end before the paste, so the test can show that pasting leaves
        // the card in place.
        Play.onTip(game, Play.card(PipeTier.WHISPERING), pos, EAST);
        // Two presses raise the west end's priority from its starting value to 2, as asserted
        // next.
        Play.endMenu(game, pos, WEST, EndMenu.BTN_PRIORITY_UP, EndMenu.BTN_PRIORITY_UP);
        PipeBlockEntity be = pipe(game.level(), pos);
        assertEquals(2, be.endConfig(0, WEST).priority());

        game.hold(new ItemStack(Registration.IMPRINT.get()));
        // Sneaking makes this use a copy rather than a paste.
        game.sneak(true);
        game.use(pos, Play.tip(pos, WEST), WEST);
        // With sneak off, the next use on an end pastes.
        game.sneak(false);
        assertTrue(game.mainHand().hasFoil(), "the imprint shows it holds settings");

        // Pastes the copied west-end settings onto the east end: mode and priority change, the
        // card stays.
        game.use(pos, Play.tip(pos, EAST), EAST);
        assertEquals(ConnectionMode.OUTPUT, be.mode(0, EAST), "the paste switches the input to an output");
        assertEquals(2, be.endConfig(0, EAST).priority());
        assertEquals(PipeTier.WHISPERING, be.endTier(0, EAST), "the end keeps its card");
        // The message is also passed as the failure text, so a mismatch shows what was actually
        // said.
        assertTrue(Play.said(game).contains("Item Pipe"), Play.said(game));
    }

    @Test
    void aimHintEmptyPasteAndClearingInTheAir() {
        BlockPos pos = Play.pipeByChest(game, new BlockPos(4, 64, 0), EAST);
        game.hold(new ItemStack(Registration.IMPRINT.get()));

        // Using the imprint on the core instead of an end tip only shows the aim hint.
        game.use(pos, Play.core(pos, UP), UP);
        assertEquals(Component.translatable("message.grimpipes.imprint.aim").getString(), Play.said(game));
        // An imprint that holds nothing cannot paste and reports that it is empty.
        game.use(pos, Play.tip(pos, EAST), EAST);
        assertEquals(Component.translatable("message.grimpipes.imprint.empty").getString(), Play.said(game));

        game.sneak(true);
        game.use(pos, Play.tip(pos, EAST), EAST);
        assertTrue(game.mainHand().hasFoil());
        // A sneaking use in the air wipes what the imprint holds, and its foil goes away.
        game.useInAir();
        game.sneak(false);
        assertFalse(game.mainHand().hasFoil());
        assertEquals(Component.translatable("message.grimpipes.imprint.cleared").getString(), Play.said(game));
    }
}
