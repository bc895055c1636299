/*
 * Checks that pipe state survives loading and unloading. A network that moved an item sets the
 * strand's flow bit, which reaches the client's copy of the pipe key and clears once no move has
 * happened for the hold. A pipe given a second strand, an input end with a card, menu settings,
 * paint, a soul link and a facade is saved, its chunk unloaded and loaded again, and the new block
 * entity must hold the same key and state and save to the same tag. Unloading the whole level
 * destroys its networks and removes its NetworkManager, and loading the pipes again builds new
 * ones.
 */
package com.zaltevio.grimpipes;

import static com.zaltevio.grimpipes.Play.pipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.network.NetworkManager;
import com.zaltevio.grimpipes.network.PipeNetwork;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The flow bit reaches the client and clears after the hold; save and load, and level unload. */
class FlowAndSaveTest {
    private static final Game game = Game.start();
    /**
     * The item strand's ordinal is used as its index into key(), mode() and the other per-strand
     * calls.
     */
    private static final int ITEM = PipeType.ITEM.ordinal();

    private static boolean flowingOnClient(BlockPos pipe) {
        // Reads the client level's copy of the key, so a true here means the flow bit was synced.
        return pipe(game.clientLevel(), pipe).key().flowing(ITEM);
    }

    @Test
    void aNetworkThatMovedFlowsOnTheClientUntilTheHoldEnds() {
        // One ingot in the source chest, so exactly one move happens.
        BlockPos pipe = Play.chestLine(game, new BlockPos(0, 64, 0), 1);
        assertFalse(flowingOnClient(pipe));
        // Ticks until the ingot reaches the east chest, giving up after 200 ticks.
        for (int i = 0; i < 200 && Play.count(game, pipe.east(), Items.IRON_INGOT) == 0; i++) game.tick(1);
        assertEquals(1, Play.count(game, pipe.east(), Items.IRON_INGOT));
        game.tick(20);
        assertTrue(flowingOnClient(pipe));
        // 80 ticks after the arrival, past the 40-tick hold.
        game.tick(60);
        assertFalse(flowingOnClient(pipe), "the bit clears once 40 ticks pass without a move");
        // The bit has cleared on the server too, not just on the client.
        assertFalse(pipe(game.level(), pipe).key().flowing(ITEM));
    }

    @Test
    void aSavedPipeLoadsWithAllItHeldAndItsNetworkRebuilds() {
        // 64 ingots keep items moving after the reload; the partner at x 36 is not next to the
        // pipe, so only the soul link can join them.
        BlockPos pipe = Play.chestLine(game, new BlockPos(32, 64, 0), 64), partner = new BlockPos(36, 64, 0);
        Play.place(game, Play.pipeItem(PipeType.ITEM), partner);
        Play.onCore(game, Play.pipeItem(PipeType.FLUID), pipe);
        Play.onTip(game, Play.card(PipeTier.RESTLESS), pipe, Direction.WEST);
        // One distribution click and one priority-up click on the input end's menu.
        Play.endMenu(game, pipe, Direction.WEST, EndMenu.BTN_DISTRIBUTION, EndMenu.BTN_PRIORITY_UP);
        Play.onCore(game, Items.GREEN_DYE, pipe);
        Play.onCore(game, Registration.SOUL_LINK.get(), pipe);
        // Using the partner's core after the soul link was used on the pipe links the two, as
        // soulLink() shows below.
        game.use(partner, Play.core(partner, Direction.UP), Direction.UP);
        Play.sneakOnCore(game, Items.STONE, pipe);
        // A few ticks so the network forms and the state reaches the client before saving.
        game.tick(5);

        PipeBlockEntity before = pipe(game.level(), pipe);
        PipeKey key = before.key();
        // The tag is taken before the unload, to be compared with the reloaded pipe's.
        CompoundTag saved = before.saveWithoutMetadata(game.level().registryAccess());
        game.setLoaded(pipe, false);
        // Unloading the chunk removes the block entity; loading it again makes a new one.
        assertNull(game.level().getBlockEntity(pipe));
        game.setLoaded(pipe, true);
        PipeBlockEntity after = pipe(game.level(), pipe);
        assertNotSame(before, after);
        assertEquals(key, after.key(), "the key is there before any recompute");
        assertEquals(List.of(PipeType.ITEM, PipeType.FLUID), after.types());
        assertEquals(ConnectionMode.INPUT, after.mode(ITEM, Direction.WEST));
        assertEquals(PipeTier.RESTLESS, after.endTier(ITEM, Direction.WEST));
        EndConfig end = after.endConfig(ITEM, Direction.WEST);
        assertEquals(Distribution.ROUND_ROBIN.next(), end.distribution());
        assertEquals(1, end.priority());
        assertEquals(13 + 1, after.paint(), "green is dye 13, stored plus one");
        assertEquals(partner, after.soulLink());
        assertSame(Blocks.STONE.defaultBlockState(), after.facade());
        // Saving the reloaded pipe gives the same tag, so nothing was lost on load.
        assertEquals(saved, after.saveWithoutMetadata(game.level().registryAccess()));

        int moved = Play.count(game, pipe.east(), Items.IRON_INGOT);
        // 40 ticks for the rebuilt network to form and move more ingots.
        game.tick(40);
        PipeNetwork net = NetworkManager.get(game.level()).networkAt(pipe, ITEM);
        assertNotNull(net);
        assertSame(net, NetworkManager.get(game.level()).networkAt(partner, ITEM), "the soul link holds after the load");
        assertTrue(Play.count(game, pipe.east(), Items.IRON_INGOT) > moved, "the rebuilt network moves items");
    }

    @Test
    void unloadingTheLevelDropsItsNetworks() {
        BlockPos pipe = Play.chestLine(game, new BlockPos(64, 64, 0), 64);
        game.tick(1);
        PipeNetwork net = NetworkManager.get(game.level()).networkAt(pipe, ITEM);
        assertNotNull(net);
        game.unloadLevel(game.level());
        // The network object survives the unload but reports itself destroyed.
        assertTrue(net.isDestroyed());
        // getIfPresent returns null, so the level's manager was removed, not just emptied.
        assertNull(NetworkManager.getIfPresent(game.level()));
        // Loading the chunks again loads the pipes, which build their networks anew.
        game.setLoaded(pipe, false);
        game.setLoaded(pipe, true);
        // One tick after the reload is enough for the pipe to build a new network.
        game.tick(1);
        assertNotNull(NetworkManager.get(game.level()).networkAt(pipe, ITEM));
    }
}
