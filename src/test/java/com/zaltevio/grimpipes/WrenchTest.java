/*
 * Uses the wrench on a pipe's parts and checks the result both as the server's ConnectionMode and
 * as the client's arm code. The asserts give the codes: 0 disconnected, 1 a joint to another pipe,
 * 2 output, 3 input. Using it on an end toggles input and output, a sneak-use disconnects the end,
 * a joint disconnects both pipes' facing sides, and the core face on a disconnected side
 * reconnects it. A sneak-use on the core takes the clicked strand with its card and, for the last
 * strand, the block itself. An item in the wrench tag acts as a wrench while sneaking.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;

/** The wrench on ends, joints and the core; any c:tools/wrench item does the same. */
class WrenchTest {
    private static final Game game = Game.start();
    private static final Direction EAST = Direction.EAST, WEST = Direction.WEST, UP = Direction.UP;

    private static ItemStack wrench() {
        return new ItemStack(Registration.WRENCH.get());
    }

    @Test
    void wrenchOnAnEndTogglesInputAndOutput() {
        // A pipe with a chest on its east side.
        BlockPos pos = Play.pipeByChest(game, new BlockPos(0, 64, 0), EAST);

        // The first use on an end facing a chest makes it an input.
        Play.wrench(game, pos, EAST);
        assertEquals(ConnectionMode.INPUT, pipe(game.level(), pos).mode(0, EAST));
        // The client's arm code is 3 for an input, and 2 for an output below.
        assertEquals(3, pipe(game.clientLevel(), pos).key().arm(0, EAST), "the client sees the input end");
        assertTrue(Play.said(game).contains("Chest"), Play.said(game)); // names the neighbour, not the pipe

        Play.wrench(game, pos, EAST);
        assertEquals(ConnectionMode.OUTPUT, pipe(game.level(), pos).mode(0, EAST));
        assertEquals(2, pipe(game.clientLevel(), pos).key().arm(0, EAST));
    }

    @Test
    void sneakDisconnectsEndsJointsDisconnectBothAndTheCoreFaceReconnects() {
        BlockPos a = Play.pipeByChest(game, new BlockPos(4, 64, 0), WEST), b = a.east();
        Play.place(game, Play.pipeItem(PipeType.ITEM), b);
        PipeBlockEntity pa = pipe(game.level(), a), pb = pipe(game.level(), b);
        // Code 1: a's east side is a joint to pipe b.
        assertEquals(1, pa.key().arm(0, EAST));

        game.sneak(true);
        Play.wrench(game, a, WEST);
        game.sneak(false);
        assertEquals(ConnectionMode.DISABLED, pa.mode(0, WEST));
        assertEquals(0, pa.key().arm(0, WEST));

        // A joint needs no sneak: both pipes' facing sides go.
        game.use(a, Play.arm(a, EAST), UP);
        assertEquals(ConnectionMode.DISABLED, pa.mode(0, EAST));
        assertEquals(ConnectionMode.DISABLED, pb.mode(0, WEST));
        assertEquals(0, pb.key().arm(0, WEST));

        // The core face on a disconnected joint side reconnects both pipes (code 1 each); the
        // chest side reconnects as an output (code 2).
        game.use(a, Play.core(a, EAST), EAST);
        assertEquals(1, pa.key().arm(0, EAST));
        assertEquals(1, pb.key().arm(0, WEST));
        game.use(a, Play.core(a, WEST), WEST);
        assertEquals(2, pa.key().arm(0, WEST));

        // A side that is not disconnected stays as it is.
        game.use(a, Play.core(a, UP), UP);
        assertEquals(ConnectionMode.OUTPUT, pa.mode(0, UP));
        assertTrue(Play.said(game).contains("not disconnected"), Play.said(game));
    }

    @Test
    void sneakOnTheCoreTakesAStrandAndTheLastOneTheBlock() {
        BlockPos pos = Play.pipeByChest(game, new BlockPos(8, 64, 0), EAST);
        Play.onCore(game, Play.pipeItem(PipeType.FLUID), pos);
        Play.wrench(game, pos, EAST);
        Play.onTip(game, Play.card(PipeTier.WHISPERING), pos, EAST);
        // Item pipe and card counts before the strand is taken, to measure what comes back.
        int pipes = Play.carried(game, Play.pipeItem(PipeType.ITEM));
        int cards = Play.carried(game, Play.card(PipeTier.WHISPERING));

        // Seen from above the core is split in bands along x: item 5-8, fluid 8-11.
        game.hold(wrench());
        game.sneak(true);
        // x 6.5 falls in the item band, so the item strand goes and only fluid is left.
        game.use(pos, Play.at(pos, 6.5, 11, 8), UP);
        assertEquals(List.of(PipeType.FLUID), pipe(game.level(), pos).types());
        // The removed strand's pipe item and its Whispering card both go back to the player.
        assertEquals(pipes + 1, Play.carried(game, Play.pipeItem(PipeType.ITEM)));
        assertEquals(cards + 1, Play.carried(game, Play.card(PipeTier.WHISPERING)));

        // The last strand takes the block; with a full inventory its pipe item is dropped.
        List<ItemStack> items = game.player().getInventory().items;
        // Fills every slot from 1 up with full stone stacks, so the fluid pipe item has no room
        // and is dropped.
        for (int i = 1; i < items.size(); i++) items.set(i, new ItemStack(Items.STONE, 64));
        game.use(pos, Play.core(pos, UP), UP);
        assertTrue(game.level().getBlockState(pos).isAir());
        List<Level.Drop> drops = game.level().drops;
        assertTrue(drops.get(drops.size() - 1).stack().is(Play.pipeItem(PipeType.FLUID)));
        // Empties those slots again for what follows.
        for (int i = 1; i < items.size(); i++) items.set(i, ItemStack.EMPTY);

        // A creative player gets nothing back.
        BlockPos other = pos.above(2);
        Play.place(game, Play.pipeItem(PipeType.ITEM), other);
        pipes = Play.carried(game, Play.pipeItem(PipeType.ITEM));
        // instabuild is the creative ability; it is switched off again right after the use.
        game.player().getAbilities().instabuild = true;
        game.hold(wrench());
        game.use(other, Play.core(other, UP), UP);
        game.player().getAbilities().instabuild = false;
        // Sneak has stayed on since the strand removal above.
        game.sneak(false);
        assertTrue(game.level().getBlockState(other).isAir());
        assertEquals(pipes, Play.carried(game, Play.pipeItem(PipeType.ITEM)));
    }

    @Test
    void aHostItemInTheWrenchTagIsAWrenchWhileSneaking() {
        BlockPos pos = Play.pipeByChest(game, new BlockPos(12, 64, 0), EAST);

        game.hold(new ItemStack(HostContent.WRENCH));
        game.sneak(true);
        // While sneaking, the tagged host item on the east tip disconnects that end.
        game.use(pos, Play.tip(pos, EAST), EAST);
        game.sneak(false);
        assertEquals(ConnectionMode.DISABLED, pipe(game.level(), pos).mode(0, EAST));
    }
}
