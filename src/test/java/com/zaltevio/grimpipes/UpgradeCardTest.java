/*
 * Fits upgrade cards by using a held stack on an end's tip and reads the tier back with endTier.
 * It checks that a fit spends one card, that the same tier again spends none, that a new tier
 * hands the old card back, and that output ends and the core refuse a card with a message. The
 * last test shows that one operation moves exactly the fitted tier's itemsPerOperation.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Upgrade cards go into input ends and raise their rates. */
class UpgradeCardTest {
    private static final Game game = Game.start();
    private static final Direction EAST = Direction.EAST, WEST = Direction.WEST, UP = Direction.UP;

    /** A pipe between a chest on the west (its input end) and one on the east. */
    private static BlockPos rig(int x) {
        // Starting the line at x − 1 puts the west chest there and the pipe at x.
        return Play.chestLine(game, new BlockPos(x - 1, 64, 0), 0);
    }

    private static void fit(BlockPos pos, PipeTier tier, int count, Direction side) {
        game.hold(new ItemStack(Play.card(tier), count));
        game.use(pos, Play.tip(pos, side), side);
    }

    @Test
    void aCardFitsAnInputEndOnlyAndSwapsTheOldOneBack() {
        BlockPos pos = rig(0);
        PipeBlockEntity be = pipe(game.level(), pos);

        // Holding 2 cards, the fit leaves 1 in hand.
        fit(pos, PipeTier.WHISPERING, 2, WEST);
        assertEquals(PipeTier.WHISPERING, be.endTier(0, WEST));
        assertEquals(1, game.mainHand().getCount());
        assertTrue(Play.said(game).contains("Whispering"), Play.said(game));

        // The same tier again spends nothing and says the tier is already fitted.
        game.use(pos, Play.tip(pos, WEST), WEST);
        assertEquals(1, game.mainHand().getCount(), "the same tier again uses no card");
        assertEquals(Component.translatable("message.grimpipes.upgrade.already", PipeTier.WHISPERING.displayName()).getString(), Play.said(game));

        // Restless replaces Whispering, and the Whispering card goes back to the player.
        fit(pos, PipeTier.RESTLESS, 1, WEST);
        assertEquals(PipeTier.RESTLESS, be.endTier(0, WEST));
        assertEquals(1, Play.carried(game, Play.card(PipeTier.WHISPERING)), "the old card comes back");

        String inputOnly = Component.translatable("message.grimpipes.upgrade.input_only").getString();
        // The east end, an output, refuses the card, and so does the core; the card stays in hand
        // and the end stays Hollow.
        fit(pos, PipeTier.SOULFORGED, 1, EAST);
        assertEquals(inputOnly, Play.said(game));
        game.use(pos, Play.core(pos, UP), UP);
        assertEquals(inputOnly, Play.said(game));
        assertEquals(1, game.mainHand().getCount());
        assertEquals(PipeTier.HOLLOW, be.endTier(0, EAST));
    }

    @Test
    void theCardsTierRaisesTheItemsMovedPerOperation() {
        BlockPos fitted = rig(20);
        fit(fitted, PipeTier.WHISPERING, 1, WEST);
        Play.fill(game, fitted.west(), new ItemStack(Items.IRON_INGOT, 64));
        game.tick(5); // less than one interval (10 ticks): one operation
        // After one operation the east chest holds exactly one Whispering batch.
        assertEquals(PipeTier.WHISPERING.itemsPerOperation(), Play.count(game, fitted.east(), Items.IRON_INGOT));
    }
}
