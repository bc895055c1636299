package com.zaltevio.grimpipes.pipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The shared geometry of a pipe block state: a central casing-scale core cube with one
 * arm per connected end. Multiple strands on the same end are split into equal-width
 * bands of that arm; an open end also gets a slightly wider tip box at the face.
 *
 * <p>Coordinates are block-model units (0-16, center 8, faces x=0/16, y=0/16, z=0/16).
 * {@link Layout#shape()} is built from the same boxes as the parts.
 */
public final class PipeGeometry {
    /** Central casing-scale cube. */
    public static final float CASING_MIN = 5f;
    public static final float CASING_MAX = 11f;
    /** Length of an open end's tip. */
    public static final float TIP_LENGTH = 2f;
    /** How much a tip widens past the casing on each side. */
    public static final float TIP_EXPAND = 1f;

    public enum PartKind {
        CORE,
        ARM,
        TIP
    }

    /** One axis-aligned box of geometry. */
    public record Part(PartKind kind, @Nullable Direction dir, int[] types, int[] arms, float[] min, float[] max) {
        /** Axis the part runs along, or -1 for the core cube. */
        public int lengthAxis() {
            // Axis ordinals are X=0, Y=1, Z=2.
            return dir == null ? -1 : dir.getAxis().ordinal();
        }

        /**
         * Bounds are inclusive, and pad widens the box by that much on every side.
         */
        public boolean contains(Vec3 p, float pad) {
            return p.x >= min[0] - pad && p.x <= max[0] + pad
                    && p.y >= min[1] - pad && p.y <= max[1] + pad
                    && p.z >= min[2] - pad && p.z <= max[2] + pad;
        }

        /** Number of bands, one per strand. */
        public int bands() {
            return types.length;
        }

        /**
         * The axis the bands split along as seen from {@code face}: the axis across both the
         * face normal and the part's length axis; for the core or an end-on view, X
         * (Z when looking along X).
         */
        public int bandAxis(Direction face) {
            int n = face.getAxis().ordinal();
            int l = lengthAxis();
            if (l >= 0 && n != l) {
                // The ordinals sum to 3, so this picks the remaining axis. For example, an arm
                // along X (0) seen from UP (1) bands along Z (2).
                return 3 - n - l;
            }
            return n == 0 ? 2 : 0;
        }

        /** Band i's sub-box on its axis; the cross section stays full. */
        public float[][] band(Direction face, int i) {
            int axis = bandAxis(face);
            float lo = min[axis];
            // Equal widths: a casing from 5 to 11 with three strands gives w = 2 and bands 5-7,
            // 7-9 and 9-11.
            float w = (max[axis] - lo) / types.length;
            float[] bMin = min.clone();
            float[] bMax = max.clone();
            bMin[axis] = lo + w * i;
            bMax[axis] = lo + w * (i + 1);
            return new float[][]{bMin, bMax};
        }

        /** The end face this part reaches, or null for the core. */
        @Nullable
        public Direction dir() {
            return dir;
        }
    }

    public record Hit(PartKind kind, @Nullable Direction dir, int type, int arm) {
        /** Connection side of an end hit, or null for the core. */
        @Nullable
        public Direction dir() {
            return dir;
        }
    }

    public record Layout(List<Part> parts, VoxelShape shape) {}

    /**
     * Keyed with the flow bits cleared, so keys that differ only in flow share one entry.
     */
    private static final Map<PipeKey, Layout> CACHE = new ConcurrentHashMap<>();

    /** Shape used when there are no strands: the plain casing core. */
    private static final VoxelShape FALLBACK = Shapes.box(CASING_MIN / 16, CASING_MIN / 16, CASING_MIN / 16,
            CASING_MAX / 16, CASING_MAX / 16, CASING_MAX / 16);

    private PipeGeometry() {
    }

    public static Layout layout(PipeKey key) {
        key = key.withFlow(0); // flow flags don't affect geometry
        Layout cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        // The whole map is dropped once it grows past 8192 keys. build is a pure function of the
        // key, so a concurrent double build only stores an equal layout.
        if (CACHE.size() > 8192) { // bounded
            CACHE.clear();
        }
        Layout built = build(key);
        CACHE.put(key, built);
        return built;
    }

    /** The collision and selection shape for {@code key}. */
    public static VoxelShape shape(PipeKey key) {
        if (key.hasFacade()) {
            // Checked before the strand mask, so a facaded pipe is a full cube even when it has no
            // strands.
            return Shapes.block(); // facaded: a full cube
        }
        // Keys with no strands skip the cache entirely.
        return key.typeMask() == 0 ? FALLBACK : layout(key).shape();
    }

    /** The part under {@code p}; arms and tips win over the core where they overlap. */
    @Nullable
    public static Hit pick(PipeKey key, Vec3 p) {
        Part best = null;
        for (Part part : layout(key).parts()) {
            // The first part found wins unless it is the core and a non-core part also matches.
            // Between an arm and its tip, the arm wins because it is listed first.
            if (part.contains(p, 0.05f) && (best == null
                    || (best.kind() == PartKind.CORE && part.kind() != PartKind.CORE))) {
                best = part;
            }
        }
        if (best == null) {
            return null;
        }
        Direction face = nearestFace(best, p);
        int axis = best.bandAxis(face);
        double lo = best.min()[axis];
        double w = (best.max()[axis] - lo) / best.bands();
        double coord = axis == 0 ? p.x : axis == 1 ? p.y : p.z;
        int i = (int) Math.floor((coord - lo) / w);
        // Clamped because the 0.05 pad lets the point fall outside the part. A point exactly on
        // max would otherwise give i == bands.
        i = Math.max(0, Math.min(best.bands() - 1, i));
        return new Hit(best.kind(), best.dir(), best.types()[i], best.arms()[i]);
    }

    private static Direction nearestFace(Part part, Vec3 p) {
        double[] c = {p.x, p.y, p.z};
        Direction best = Direction.UP;
        double bestDist = Double.MAX_VALUE;
        for (Direction d : Direction.values()) {
            int a = d.getAxis().ordinal();
            // Only arms skip their two length-axis faces; the core and tips consider all six.
            if (part.kind() != PartKind.CORE && a == part.lengthAxis() && part.kind() == PartKind.ARM) {
                continue;
            }
            double plane = d.getAxisDirection() == Direction.AxisDirection.POSITIVE
                    ? part.max()[a] : part.min()[a];
            double dist = Math.abs(c[a] - plane);
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return best;
    }

    private static Layout build(PipeKey key) {
        List<Part> parts = new ArrayList<>();
        int[] allTypes = typesIn(key.typeMask());
        if (allTypes.length > 0) {
            // The core's arm array is all zeros, which is ARM_NONE.
            parts.add(new Part(PartKind.CORE, null, allTypes, new int[allTypes.length],
                    new float[]{CASING_MIN, CASING_MIN, CASING_MIN},
                    new float[]{CASING_MAX, CASING_MAX, CASING_MAX}));
        }
        for (Direction dir : Direction.values()) {
            // Band order is strand order.
            int mask = 0;
            boolean link = false;
            for (int t : allTypes) {
                // If any strand on this side is a link, the whole arm reaches the face and gets no
                // tip, even when other strands there are open.
                int arm = key.arm(t, dir);
                if (arm != PipeKey.ARM_NONE) {
                    mask |= 1 << t;
                    link |= arm == PipeKey.ARM_LINK;
                }
            }
            if (mask == 0) {
                continue;
            }
            int[] types = typesIn(mask);
            int[] arms = new int[types.length];
            for (int i = 0; i < types.length; i++) {
                arms[i] = key.arm(types[i], dir);
            }
            int axis = dir.getAxis().ordinal();
            boolean positive = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            // Link arms reach the face; open arms stop where the tip begins.
            float armStart = positive ? CASING_MAX : CASING_MIN;
            // Open positive end: 11 to 14; open negative end: 2 to 5; link positive end: 11 to 16.
            float armEnd = link ? (positive ? 16 : 0)
                    : positive ? 16 - TIP_LENGTH : TIP_LENGTH;
            float[] min = {CASING_MIN, CASING_MIN, CASING_MIN};
            float[] max = {CASING_MAX, CASING_MAX, CASING_MAX};
            min[axis] = Math.min(armStart, armEnd);
            max[axis] = Math.max(armStart, armEnd);
            parts.add(new Part(PartKind.ARM, dir, types, arms, min, max));
            if (!link) {
                // Open end: a tip box slightly wider than the arm, filling the last
                // TIP_LENGTH units before the face. Link ends get no tip.
                float[] tMin = {CASING_MIN - TIP_EXPAND, CASING_MIN - TIP_EXPAND, CASING_MIN - TIP_EXPAND};
                float[] tMax = {CASING_MAX + TIP_EXPAND, CASING_MAX + TIP_EXPAND, CASING_MAX + TIP_EXPAND};
                tMin[axis] = positive ? 16 - TIP_LENGTH : 0;
                tMax[axis] = positive ? 16 : TIP_LENGTH;
                parts.add(new Part(PartKind.TIP, dir, types, arms, tMin, tMax));
            }
        }
        VoxelShape shape = Shapes.empty();
        for (Part p : parts) {
            // Joined unoptimized and optimized once at the end, instead of after every box.
            shape = Shapes.joinUnoptimized(shape,
                    Shapes.box(p.min()[0] / 16, p.min()[1] / 16, p.min()[2] / 16,
                            p.max()[0] / 16, p.max()[1] / 16, p.max()[2] / 16),
                    BooleanOp.OR);
        }
        // The parts list is an immutable copy; an empty layout uses FALLBACK as its shape.
        return new Layout(List.copyOf(parts), parts.isEmpty() ? FALLBACK : shape.optimize());
    }

    /**
     * Types come out in ascending order, which is what makes band order match strand order.
     */
    private static int[] typesIn(int mask) {
        int[] out = new int[Integer.bitCount(mask)];
        int n = 0;
        for (int t = 0; t < PipeType.COUNT; t++) {
            if ((mask & (1 << t)) != 0) {
                out[n++] = t;
            }
        }
        return out;
    }
}
