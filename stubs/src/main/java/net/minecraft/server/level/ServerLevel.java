// Stand-in for Minecraft's ServerLevel (the game is not available here): plain behaviour.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        changed.add(pos.immutable());
    }

    /** Fills a new client mirror of this level (the player arrived here): every block is sent. */
    public void sendAllTo(ClientLevel client) {
        changed.addAll(blockPositions());
        syncTo(client);
    }

    /** Sends changed blocks to the client mirror: the state, then the block entity's update packet. */
    public void syncTo(ClientLevel client) {
        List<BlockPos> todo = List.copyOf(changed);
        changed.clear();
        for (BlockPos pos : todo) {
            client.setBlock(pos, getBlockState(pos), 3);
            BlockEntity be = getBlockEntity(pos);
            BlockEntity mirror = client.getBlockEntity(pos);
            if (be != null && mirror != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                mirror.loadWithComponents(packet.getTag(), client.registryAccess());
            }
        }
    }
}
