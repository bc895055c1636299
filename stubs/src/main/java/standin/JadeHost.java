// The stand-in Jade host (no real API): registers the mod's @WailaPlugin classes and answers a look at a block.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

public final class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    /** What Jade shows for a looked-at block: its icon and the lines under its name. */
    public record View(ItemStack icon, List<Component> lines) {
    }

    private record Data(IServerDataProvider<BlockAccessor> provider, Class<?> target) {
    }

    private record Part(IBlockComponentProvider provider, Class<?> target) {
    }

    private final List<Data> data = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    private final Set<Block> pickedResult = new HashSet<>();

    JadeHost(List<Class<?>> modClasses) throws ReflectiveOperationException {
        for (Class<?> type : modClasses) {
            if (!type.isAnnotationPresent(WailaPlugin.class)) continue;
            IWailaPlugin plugin = (IWailaPlugin) type.getConstructor().newInstance();
            plugin.register(this);
            plugin.registerClient(this);
        }
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> blockEntityClass) {
        data.add(new Data(provider, blockEntityClass));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        parts.add(new Part(provider, blockClass));
    }

    @Override
    public void usePickedResult(Block block) {
        pickedResult.add(block);
    }

    /** The server data providers run on the server's block entity; their tag reaches the client, whose providers write the lines. */
    View look(ServerLevel server, ClientLevel client, Player player, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        CompoundTag serverData = new CompoundTag();
        BlockEntity serverBe = server.getBlockEntity(pos);
        BlockAccessor onServer = new BlockAccessor(serverBe, pos, hit, new CompoundTag());
        for (Data d : data) if (d.target.isInstance(serverBe)) d.provider.appendServerData(serverData, onServer);

        BlockState state = client.getBlockState(pos);
        BlockAccessor onClient = new BlockAccessor(client.getBlockEntity(pos), pos, hit, serverData.copy());
        List<Component> lines = new ArrayList<>();
        // Runs each matching component in registration order and passes null as the plugin config,
        // whereas Jade orders components by their priority and hands each one the config.
        for (Part p : parts) if (p.target.isInstance(state.getBlock())) p.provider.appendTooltip(lines::add, onClient, null);
        ItemStack icon = pickedResult.contains(state.getBlock())
                ? state.getBlock().getCloneItemStack(state, hit, client, pos, player) : new ItemStack(state.getBlock());
        return new View(icon, lines);
    }
}
