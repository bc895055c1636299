// Stand-in for Minecraft's SimpleBakedModel (the game is not available here): plain behaviour.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A plain full cube: one sprite all round, each face in its side's (culled) list, tint 0 when tinted. */
public class SimpleBakedModel implements BakedModel {
    /** Corners per face (x y z, four vertices), wound top-left, bottom-left, bottom-right, top-right. */
    private static final String[] CORNERS = {
            "001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};
    private static final float[] U = {0, 0, 1, 1}, V = {0, 1, 1, 0};

    private final Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
    private final TextureAtlasSprite sprite;

    /**
     * The stub builds its own full cube from one sprite, whereas the game's SimpleBakedModel is
     * handed its quads, flags, transforms and overrides when it is built.
     */
    public SimpleBakedModel(TextureAtlasSprite sprite, boolean tinted) {
        this.sprite = sprite;
        for (Direction face : Direction.values()) {
            String c = CORNERS[face.get3DDataValue()];
            int[] data = new int[32];
            for (int i = 0; i < 4; i++) {
                for (int a = 0; a < 3; a++) data[i * 8 + a] = Float.floatToRawIntBits(c.charAt(i * 3 + a) - '0');
                data[i * 8 + 3] = -1;
                data[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU(U[i]));
                data[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV(V[i]));
                data[i * 8 + 7] = (face.getStepX() * 127 & 0xFF) | (face.getStepY() * 127 & 0xFF) << 8
                        | (face.getStepZ() * 127 & 0xFF) << 16;
            }
            faces.put(face, List.of(new BakedQuad(data, tinted ? 0 : -1, face, sprite, true, true)));
        }
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return side == null ? List.of() : faces.get(side);
    }

    @Override
    public boolean useAmbientOcclusion() {
        // These flags are fixed for every model here, whereas the game's SimpleBakedModel returns
        // the values it was built with.
        return true;
    }

    @Override
    public boolean isGui3d() {
        return true;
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
        return sprite;
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }
}
