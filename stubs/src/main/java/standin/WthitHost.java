// The stand-in WTHIT host (no real API): registers the plugins named in the mod's waila_plugins.json and answers a look at a block.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IDataProvider;
import mcp.mobius.waila.api.IDataReader;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.IServerAccessor;
import mcp.mobius.waila.api.IWailaPlugin;
import mcp.mobius.waila.api.TooltipPosition;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

final class WthitHost implements IRegistrar {
    private record Data(IDataProvider<?> provider, Class<?> target) {
    }

    private record Part(IBlockComponentProvider provider, Class<?> target) {
    }

    private final List<Data> data = new ArrayList<>();
    private final List<Part> body = new ArrayList<>();

    /** Reads {"id": {"initializer": class}} from waila_plugins.json at the mod's root. */
    WthitHost(URL modRoot) throws IOException, ReflectiveOperationException {
        URL json = new URL(modRoot, "waila_plugins.json");
        try (Reader in = new InputStreamReader(json.openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> plugin : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                // Only the initializer key is read, so every listed plugin is registered, whereas
                // WTHIT also honours an entry's side and required-mod keys.
                String initializer = plugin.getValue().getAsJsonObject().get("initializer").getAsString();
                ((IWailaPlugin) Class.forName(initializer).getConstructor().newInstance()).register(this);
            }
        }
    }

    @Override
    public <T> void addBlockData(IDataProvider<T> provider, Class<T> blockEntityClass) {
        data.add(new Data(provider, blockEntityClass));
    }

    @Override
    public void addComponent(IBlockComponentProvider provider, TooltipPosition position, Class<?> blockClass) {
        // The position is dropped and look only calls appendBody, whereas WTHIT calls appendHead,
        // appendBody or appendTail according to the position.
        body.add(new Part(provider, blockClass));
    }

    /** The data providers write on the server; the tag reaches the client, whose body components write the lines. */
    @SuppressWarnings("unchecked")
    List<Component> look(ServerLevel server, ClientLevel client, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        CompoundTag tag = new CompoundTag();
        BlockEntity serverBe = server.getBlockEntity(pos);
        IServerAccessor<Object> onServer = new IServerAccessor<>() {
            @Override
            public Object getTarget() {
                return serverBe;
            }

            @Override
            public HitResult getHitResult() {
                return hit;
            }
        };
        for (Data d : data) if (d.target.isInstance(serverBe)) ((IDataProvider<Object>) d.provider).appendData(() -> tag, onServer, null);

        CompoundTag received = tag.copy();
        BlockEntity clientBe = client.getBlockEntity(pos);
        IBlockAccessor onClient = new IBlockAccessor() {
            @Override
            public BlockEntity getBlockEntity() {
                return clientBe;
            }

            @Override
            public BlockPos getPosition() {
                return pos;
            }

            @Override
            public BlockHitResult getBlockHitResult() {
                return hit;
            }

            @Override
            public IDataReader getData() {
                return () -> received;
            }
        };
        List<Component> lines = new ArrayList<>();
        Object block = client.getBlockState(pos).getBlock();
        // Passes null as the plugin config, whereas WTHIT hands each provider its config.
        for (Part p : body) if (p.target.isInstance(block)) p.provider.appendBody(lines::add, onClient, null);
        return lines;
    }
}
