// The host's model bake (no real API): reads the mod's blockstates and models and bakes them through the geometry loaders.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

final class Models {
    private static final Gson GSON = new Gson();
    private static final JsonDeserializationContext CONTEXT = new JsonDeserializationContext() {
        @Override
        public <T> T deserialize(JsonElement json, Type type) {
            return GSON.fromJson(json, type);
        }
    };

    private Models() {
    }

    /** Bakes each of the mod's blocks from its blockstate file, and checks each of its items' model textures. */
    static void bake(Map<ResourceLocation, IGeometryLoader<?>> loaders, String modId) {
        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();
        TextureAtlas atlas = renderer.blockAtlas();
        Function<Material, TextureAtlasSprite> sprites = material -> {
            if (!material.atlasLocation().equals(atlas.location()))
                throw new IllegalStateException("No atlas " + material.atlasLocation());
            return atlas.getSprite(material.texture());
        };
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (!id.getNamespace().equals(modId)) continue;
            for (Map.Entry<String, JsonElement> variant : read(id.withPrefix("blockstates/")).getAsJsonObject("variants").entrySet()) {
                // Only the single unkeyed variant is accepted here, whereas the game bakes a model
                // for each property-keyed variant.
                if (!variant.getKey().isEmpty()) throw new IllegalArgumentException("Blockstate variants by property are not read: " + id);
                ResourceLocation model = ResourceLocation.parse(variant.getValue().getAsJsonObject().get("model").getAsString());
                renderer.setBlockModel(block, bake(read(model.withPrefix("models/")), loaders, sprites));
            }
        }
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals(modId)) continue;
            // Item models are only checked by looking up their textures here, whereas the game
            // bakes them.
            for (Map.Entry<String, JsonElement> texture : read(id.withPrefix("models/item/")).getAsJsonObject("textures").entrySet())
                atlas.getSprite(ResourceLocation.parse(texture.getValue().getAsString()));
        }
    }

    private static BakedModel bake(JsonObject json, Map<ResourceLocation, IGeometryLoader<?>> loaders,
                                   Function<Material, TextureAtlasSprite> sprites) {
        // Plain element models throw here, whereas the game bakes models that have no loader
        // itself.
        if (!json.has("loader")) throw new IllegalArgumentException("Block models without a loader are not read");
        ResourceLocation id = ResourceLocation.parse(json.get("loader").getAsString());
        IGeometryLoader<?> loader = loaders.get(id);
        if (loader == null) throw new IllegalStateException("No geometry loader " + id);
        // The context, baker and state are bare instances with nothing overridden, where NeoForge
        // passes ones carrying the model's settings, a lookup for other models and the variant's
        // rotation.
        return loader.read(json, CONTEXT).bake(new IGeometryBakingContext() {}, new ModelBaker() {}, sprites,
                new ModelState() {}, ItemOverrides.EMPTY);
    }

    private static JsonObject read(ResourceLocation file) {
        String path = "assets/" + file.getNamespace() + "/" + file.getPath() + ".json";
        try (InputStream in = Models.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
