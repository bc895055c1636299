/*
 * Renders a pipe block either as textured boxes built from its state key or, when the model data
 * carries a facade block state, as that block's own model with its tinted quads re-indexed.
 * getQuads, getRenderTypes, useAmbientOcclusion and getParticleIcon(ModelData) each check for a
 * facade first and delegate to the host block's baked model from the client block renderer.
 * Without a facade, build turns the PipeGeometry layout for a PipeKey into stacked layers (base,
 * glow, paint, flow, tip and tier overlay) through QuadBuilder. The finished lists are kept per
 * key in a ConcurrentHashMap, so concurrent getQuads calls can read and fill it. Sprites arrive
 * once, from the loader, at construction.
 */
package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeGeometry;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;

/**
 * The pipe as boxes, built from {@link PipeGeometry}'s parts and cached per
 * pipe state. A facaded pipe renders the host block's model instead.
 */
public final class PipeBakedModel implements IDynamicBakedModel {

    /**
     * A plain pipe draws everything in the cutout layer.
     */
    private static final ChunkRenderTypeSet RENDER_TYPES = ChunkRenderTypeSet.of(RenderType.cutout());

    /** Tint index for per-pipe paint. */
    public static final int PAINT_TINT = 10;

    /** Tint offset marking a facade quad: {@code 100 + originalIndex}. */
    public static final int FACADE_TINT_OFFSET = 100;

    /** Per-type sprite handles, filled in by the loader. */
    public static final class Sprites {
        /**
         * Indexed by PipeType ordinal, like every per-type array here; build picks the entry by a
         * band's type value.
         */
        final TextureAtlasSprite[] strand = new TextureAtlasSprite[PipeType.COUNT];
        /**
         * Glow variants are emitted emissive, one inflate step outside the base layer.
         */
        final TextureAtlasSprite[] strandGlow = new TextureAtlasSprite[PipeType.COUNT];
        final TextureAtlasSprite[] node = new TextureAtlasSprite[PipeType.COUNT];
        final TextureAtlasSprite[] nodeGlow = new TextureAtlasSprite[PipeType.COUNT];
        /**
         * Shared across all types; the tier overlay gets its colour only from its tint index.
         */
        TextureAtlasSprite tipOutput, tipOutputGlow, tipInput, tipInputGlow, tierOverlay, flow, paint, paintNode;
    }

    private final Sprites sprites;
    /**
     * Alias of the sprites' node array, used only for particle icons.
     */
    private final TextureAtlasSprite[] node;   // particle icons per type
    /** Built geometry per pipe state. */
    private final Map<PipeKey, List<BakedQuad>> cache = new ConcurrentHashMap<>();

    public PipeBakedModel(Sprites sprites) {
        this.sprites = sprites;
        this.node = sprites.node;
    }

    /**
     * Facade data takes priority over the pipe key. Pipe quads are only ever returned for the
     * unculled query (side == null).
     */
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                    RandomSource rand, ModelData data, @Nullable RenderType renderType) {
        // Facade mode: render the host block's model. Tinted quads are
        // remapped to the facade tint scheme so the pipe renderer colours them.
        BlockState facade = data.get(PipeBlockEntity.MODEL_FACADE);
        if (facade != null) {
            var facadeModel = facadeModel(facade);
            // only the layer(s) the block reports
            if (renderType != null && !facadeModel.getRenderTypes(facade, rand, ModelData.EMPTY).contains(renderType)) {
                // Skipping layers the facade block does not report keeps its quads from being
                // emitted in extra layers.
                return List.of();
            }
            // The host model is queried with empty model data, so the facade renders without any
            // model data of its own.
            return retint(facadeModel.getQuads(facade, side, rand, ModelData.EMPTY, renderType));
        }
        if (side != null) return List.of();
        PipeKey key = data.get(PipeBlockEntity.MODEL_KEY);
        // A missing key or one with no type bits draws nothing.
        if (key == null || key.typeMask() == 0) return List.of();
        List<BakedQuad> quads = cache.get(key);
        if (quads == null) {
            // The cache has a crude bound: once it passes 4096 keys the whole map is dropped and
            // refilled on demand. Two threads that miss the same key may both build it, and the
            // later put replaces the earlier list.
            if (cache.size() > 4096) cache.clear();
            quads = build(key);
            cache.put(key, quads);
        }
        return quads;
    }

    /**
     * A facade block's layers replace the pipe's cutout-only set, so translucent or solid facades
     * land in the right pass.
     */
    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // mirror the facade block's layers
        BlockState facade = data.get(PipeBlockEntity.MODEL_FACADE);
        return facade != null
                ? facadeModel(facade).getRenderTypes(facade, rand, ModelData.EMPTY) : RENDER_TYPES;
    }

    /**
     * Bare pipes never use ambient occlusion; a facade follows its host block's setting for the
     * layer asked.
     */
    @Override
    public TriState useAmbientOcclusion(BlockState state, ModelData data, RenderType renderType) {
        var facade = data.get(PipeBlockEntity.MODEL_FACADE);
        return facade != null
                ? facadeModel(facade).useAmbientOcclusion(facade, ModelData.EMPTY, renderType)
                : TriState.FALSE;
    }

    /**
     * Looked up on every call and not cached here.
     */
    private static BakedModel facadeModel(BlockState facade) {
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(facade);
    }

    /** Shift tinted quads' indices by {@link #FACADE_TINT_OFFSET}. */
    private static List<BakedQuad> retint(List<BakedQuad> quads) {
        // The first pass returns the same list untouched when no quad is tinted, which avoids a
        // copy.
        boolean any = false;
        for (BakedQuad q : quads) if (q.isTinted()) { any = true; break; }
        if (!any) return quads;
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad q : quads) {
            // Example: a facade quad with tint index 0 becomes 100, and one with index 2 becomes
            // 102. Untinted quads keep their object and index.
            out.add(q.isTinted()
                    ? new BakedQuad(q.getVertices(), FACADE_TINT_OFFSET + q.getTintIndex(),
                    q.getDirection(), q.getSprite(), q.isShade(), q.hasAmbientOcclusion())
                    : q);
        }
        return out;
    }

    /**
     * Output order follows parts, then faces, then bands, then layers. Each layer is inflated a
     * little further (0, 0.005, 0.01, 0.015, 0.02) so overlays sit just outside the base and do
     * not fight it on equal depth.
     */
    private List<BakedQuad> build(PipeKey key) {
        List<BakedQuad> out = new ArrayList<>();
        var layout = PipeGeometry.layout(key);
        List<PipeGeometry.Part> parts = layout.parts();
        // Flow overlays are drawn while the client config is not yet loaded, and afterwards only
        // if SHOW_FLOW is on.
        boolean showFlow = !ClientConfig.SPEC.isLoaded() || ClientConfig.SHOW_FLOW.get();
        boolean painted = key.paint() != 0;

        // which directions have arms
        boolean[] armOn = new boolean[6];
        // armOn is indexed by Direction.get3DDataValue().
        for (PipeGeometry.Part p : parts) {
            if (p.kind() == PipeGeometry.PartKind.ARM) armOn[p.dir().get3DDataValue()] = true;
        }
        // a node with exactly two opposite arms is drawn as a straight run
        // along that axis; bends and hubs keep the node texture
        int straightAxis = -1;
        int arms = 0;
        for (boolean b : armOn) if (b) arms++;
        // Example: arms UP and DOWN give the Y axis, ordinal 1. An L bend such as UP and NORTH has
        // two arms but no opposite pair, so it stays -1. One arm, or three or more, never counts
        // as straight.
        if (arms == 2) {
            for (Direction.Axis ax : Direction.Axis.values()) {
                if (armOn[Direction.fromAxisAndDirection(ax, Direction.AxisDirection.POSITIVE).get3DDataValue()]
                        && armOn[Direction.fromAxisAndDirection(ax, Direction.AxisDirection.NEGATIVE).get3DDataValue()]) {
                    straightAxis = ax.ordinal();
                }
            }
        }

        for (PipeGeometry.Part part : parts) {
            Direction dir = part.dir();
            for (Direction face : Direction.values()) {
                switch (part.kind()) {
                    // A core face where an arm attaches is left out.
                    case CORE -> { if (armOn[face.get3DDataValue()]) continue; }
                    // An arm draws only its four side faces, never the two ends along its own
                    // axis.
                    case ARM -> { if (face.getAxis() == dir.getAxis()) continue; }
                    case TIP -> { if (face == dir) continue; } // the mouth is open
                }
                // Each band is a slab of the part with its own pipe type; band(face, s) gives its
                // min and max corners.
                for (int s = 0; s < part.bands(); s++) {
                    float[][] band = part.band(face, s);
                    int type = part.types()[s];
                    switch (part.kind()) {
                        case CORE -> {
                            // Passing the straight axis as the length axis makes the core's
                            // texture continue the arms' strand texture.
                            if (straightAxis >= 0) {
                                // straight run: textured along its axis
                                QuadBuilder.box(out, sprites.strand[type], band[0], band[1], face, straightAxis,
                                        -1, 0f);
                                QuadBuilder.box(out, sprites.strandGlow[type], band[0], band[1], face, straightAxis,
                                        -1, 0.005f, true);
                                if (painted) QuadBuilder.box(out, sprites.paint, band[0], band[1], face, straightAxis,
                                        PAINT_TINT, 0.01f);
                                if (showFlow && key.flowing(type)) {
                                    QuadBuilder.box(out, sprites.flow, band[0], band[1], face, straightAxis,
                                            -1, 0.015f, true);
                                }
                            } else {
                                // Bends and hubs have no length axis, so the node sprite spans
                                // each face.
                                QuadBuilder.box(out, sprites.node[type], band[0], band[1], face, -1, -1, 0f);
                                QuadBuilder.box(out, sprites.nodeGlow[type], band[0], band[1], face, -1, -1,
                                        0.005f, true);
                                if (painted) QuadBuilder.box(out, sprites.paintNode, band[0], band[1], face, -1,
                                        PAINT_TINT, 0.01f);
                            }
                        }
                        case ARM -> {
                            // Arm textures run along the arm's own axis.
                            int axis = dir.getAxis().ordinal();
                            QuadBuilder.box(out, sprites.strand[type], band[0], band[1], face, axis, -1, 0f);
                            QuadBuilder.box(out, sprites.strandGlow[type], band[0], band[1], face, axis, -1, 0.005f, true);
                            if (painted) QuadBuilder.box(out, sprites.paint, band[0], band[1], face, axis,
                                    PAINT_TINT, 0.01f);
                            if (showFlow && key.flowing(type)) {
                                QuadBuilder.box(out, sprites.flow, band[0], band[1], face, axis, -1, 0.015f, true);
                            }
                        }
                        case TIP -> {
                            // An input arm selects the input sprites and the tier overlay; any
                            // other value draws an output tip.
                            boolean input = part.arms()[s] == PipeKey.ARM_INPUT;
                            QuadBuilder.box(out, input ? sprites.tipInput : sprites.tipOutput,
                                    band[0], band[1], face, -1, -1, 0f);
                            QuadBuilder.box(out, input ? sprites.tipInputGlow : sprites.tipOutputGlow,
                                    band[0], band[1], face, -1, -1, 0.005f, true);
                            if (input) {
                                // tier overlay tinted by the end's tier
                                int tier = 1 + key.endTier(type, dir);
                                QuadBuilder.box(out, sprites.tierOverlay, band[0], band[1], face, -1, tier, 0.02f);
                            }
                        }
                    }
                }
            }
        }
        // An immutable copy, since the same list is handed to every caller from the cache.
        return List.copyOf(out);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return false;
    }

    @Override
    public boolean isGui3d() {
        return false;
    }

    @Override
    public boolean usesBlockLight() {
        return true;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        // The default particle is the ITEM type's node sprite.
        return node[PipeType.ITEM.ordinal()];
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        // a facaded pipe shows the host block's particles
        BlockState facade = data.get(PipeBlockEntity.MODEL_FACADE);
        if (facade != null) {
            return facadeModel(facade).getParticleIcon(ModelData.EMPTY);
        }
        PipeKey key = data.get(PipeBlockEntity.MODEL_KEY);
        if (key != null && key.typeMask() != 0) {
            // The lowest set bit of the type mask picks the type. Example: mask 0b0110 has one
            // trailing zero, giving node[1].
            return node[Integer.numberOfTrailingZeros(key.typeMask())];
        }
        // Used when there is neither a facade nor a usable key.
        return getParticleIcon();
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }
}
