/*
 * Builds the pipe's baked model. Reading the model JSON yields an empty geometry whose bake step
 * resolves every pipe sprite on the block atlas in the grimpipes namespace. The sprites are
 * bundled into one PipeBakedModel.Sprites and passed to a new PipeBakedModel. Sprites are resolved
 * through the baker's sprite function at each bake, so every bake yields a model with its own
 * sprite handles.
 */
package com.zaltevio.grimpipes.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.function.Function;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

/**
 * Geometry loader for the pipe model: gathers the block/pipe_* sprites
 * and hands them to a {@link PipeBakedModel}.
 */
public final class PipeModelLoader implements IGeometryLoader<PipeModelLoader.Geometry> {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("grimpipes", "pipe");

    @Override
    public Geometry read(JsonObject json, JsonDeserializationContext context) {
        // The JSON body is ignored; all shape comes from pipe state at render time.
        return new Geometry();
    }

    public static final class Geometry implements IUnbakedGeometry<Geometry> {
        @Override
        public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                               Function<Material, TextureAtlasSprite> sprites, ModelState state,
                               ItemOverrides overrides) {
            PipeBakedModel.Sprites s = new PipeBakedModel.Sprites();
            // Per-type names follow block/pipe_<id>, with _glow, _node and _node_glow suffixes,
            // and are stored at the type's ordinal.
            for (PipeType t : PipeType.VALUES) {
                int i = t.ordinal();
                s.strand[i] = sprites.apply(material("block/pipe_" + t.id()));
                s.strandGlow[i] = sprites.apply(material("block/pipe_" + t.id() + "_glow"));
                s.node[i] = sprites.apply(material("block/pipe_" + t.id() + "_node"));
                s.nodeGlow[i] = sprites.apply(material("block/pipe_" + t.id() + "_node_glow"));
            }
            // Tip, tier, flow and paint sprites are shared by all pipe types.
            s.tipOutput = sprites.apply(material("block/pipe_tip_output"));
            s.tipOutputGlow = sprites.apply(material("block/pipe_tip_output_glow"));
            s.tipInput = sprites.apply(material("block/pipe_tip_input"));
            s.tipInputGlow = sprites.apply(material("block/pipe_tip_input_glow"));
            s.tierOverlay = sprites.apply(material("block/pipe_tier_overlay"));
            s.flow = sprites.apply(material("block/pipe_flow"));
            s.paint = sprites.apply(material("block/pipe_paint"));
            s.paintNode = sprites.apply(material("block/pipe_paint_node"));
            return new PipeBakedModel(s);
        }
    }

    /**
     * Example: "block/pipe_flow" becomes grimpipes:block/pipe_flow on the block atlas.
     */
    private static Material material(String path) {
        return new Material(InventoryMenu.BLOCK_ATLAS,
                ResourceLocation.fromNamespaceAndPath("grimpipes", path));
    }
}
