package com.zaltevio.grimpipes.client;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/**
 * Emits one face of a box as a quad. Faces running along the box's length
 * axis take U from the world position along that axis; other faces map the
 * sprite over the box's extent.
 */
final class QuadBuilder {

    /**
     * Packed light with block and sky light both at level 15: block light in bits 4-7, sky light
     * in bits 20-23.
     */
    private static final int FULL_BRIGHT = (15 << 20) | (15 << 4);

    private QuadBuilder() {
    }

    /**
     * @param inflate pushes the whole box outward (overlay layers step out
     *        of the shared faces so both passes don't fight on equal depth)
     */
    static void box(List<BakedQuad> out, TextureAtlasSprite sprite,
                    float[] min, float[] max, Direction face, int lengthAxis,
                    int tint, float inflate) {
        box(out, sprite, min, max, face, lengthAxis, tint, inflate, false);
    }

    /** @param emissive fullbright and unshaded (the *_glow layers) */
    static void box(List<BakedQuad> out, TextureAtlasSprite sprite,
                    float[] min, float[] max, Direction face, int lengthAxis,
                    int tint, float inflate, boolean emissive) {
        float x0 = min[0] - inflate, y0 = min[1] - inflate, z0 = min[2] - inflate;
        float x1 = max[0] + inflate, y1 = max[1] + inflate, z1 = max[2] + inflate;
        float[][] v = switch (face) {
            case DOWN -> new float[][]{{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
            case UP -> new float[][]{{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case NORTH -> new float[][]{{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][]{{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][]{{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][]{{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
        };
        int normalAxis = face.getAxis().ordinal();
        // For X faces a1 is Z and a2 is Y; Y faces use X then Z; Z faces use X then Y.
        int a1 = (normalAxis == 0) ? 2 : 0; // face-plane axes, ascending:
        int a2 = (normalAxis == 1) ? 2 : 1; // (X,Y) for Z faces, (X,Z) else
        float[] lo = {x0, y0, z0};
        float[] hi = {x1, y1, z1};

        // Eight ints per vertex (position, colour, UV, light, normal), and four vertices give 32.
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float px = v[i][0], py = v[i][1], pz = v[i][2];
            float u, w;
            if (lengthAxis >= 0 && lengthAxis != normalAxis) {
                // face running along the length: U follows the world
                // position along the length, V spans the other face axis
                int cross = (lengthAxis == a1) ? a2 : a1;
                // U is the absolute coordinate divided by 16, so the texture runs on across
                // neighbouring blocks: a vertex at 12 gets u 0.75 whatever the box size.
                u = v[i][lengthAxis] / 16f;
                w = norm(v[i][cross], lo[cross], hi[cross]);
            } else {
                // caps and boxes without a length axis: sprite spans the face
                u = norm(v[i][a1], lo[a1], hi[a1]);
                // V is flipped, so the sprite's top edge sits at the high end of a2.
                w = 1f - norm(v[i][a2], lo[a2], hi[a2]);
            }
            int base = i * 8;
            data[base] = Float.floatToRawIntBits(px / 16f);
            data[base + 1] = Float.floatToRawIntBits(py / 16f);
            data[base + 2] = Float.floatToRawIntBits(pz / 16f);
            data[base + 3] = -1; // white
            data[base + 4] = Float.floatToRawIntBits(sprite.getU(u));
            data[base + 5] = Float.floatToRawIntBits(sprite.getV(w));
            data[base + 6] = emissive ? FULL_BRIGHT : 0;
            data[base + 7] = packNormal(face);
        }
        // Emissive quads are unshaded, and ambient occlusion is off for every quad.
        out.add(new BakedQuad(data, tint, face, sprite, !emissive, false));
    }

    private static float norm(float value, float lo, float hi) {
        float span = hi - lo;
        // A zero or negative span maps to 0 instead of dividing by zero, and results are clamped
        // to [0, 1].
        return (span <= 0f) ? 0f : Math.max(0f, Math.min(1f, (value - lo) / span));
    }

    private static int packNormal(Direction face) {
        // Steps of -1, 0 and 1 become signed bytes -127, 0 and 127. -127 masks to 0x81, so DOWN
        // packs as 0x8100.
        int x = (byte) (face.getStepX() * 127) & 0xFF;
        int y = (byte) (face.getStepY() * 127) & 0xFF;
        int z = (byte) (face.getStepZ() * 127) & 0xFF;
        return x | (y << 8) | (z << 16);
    }
}
