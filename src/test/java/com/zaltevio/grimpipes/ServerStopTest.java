/*
 * Places a two-pipe item line at the same coordinates in the overworld and in the nether, ticks
 * once so each level has its network, then stops the server. It checks that both network objects
 * report destroyed and that NetworkManager keeps no manager for either level. The game is created
 * inside the test, not shared in a field.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.network.NetworkManager;
import com.zaltevio.grimpipes.network.PipeNetwork;
import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Game;

/** Stopping the server drops the networks of every level (its own game: nothing runs after the stop). */
class ServerStopTest {
    @Test
    void stoppingTheServerDropsEveryNetwork() {
        Game game = Game.start();
        BlockPos pos = new BlockPos(0, 64, 0);
        ServerLevel nether = game.server().getLevel(Level.NETHER);
        for (ServerLevel level : new ServerLevel[] {game.level(), nether}) {
            // The player is moved to each level before placing, so the two pipes go into that
            // level.
            game.changeDimension(level);
            Play.place(game, Play.pipeItem(PipeType.ITEM), pos);
            Play.place(game, Play.pipeItem(PipeType.ITEM), pos.east());
        }
        game.tick(1);
        // Same position and strand index 0 in both levels; the check that they differ shows each
        // level keeps its own network.
        PipeNetwork here = NetworkManager.get(game.level()).networkAt(pos, 0), there = NetworkManager.get(nether).networkAt(pos, 0);
        assertTrue(here != null && there != null && here != there);

        game.stopServer();
        assertTrue(here.isDestroyed() && there.isDestroyed());
        // After the stop neither level has a manager left.
        assertNull(NetworkManager.getIfPresent(game.level()));
        assertNull(NetworkManager.getIfPresent(nether));
    }
}
