// Stand-in for Minecraft's VoxelShape (the game is not available here): plain behaviour.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A union of boxes in block-local units (0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The same shape without the boxes another box already covers. */
    public VoxelShape optimize() {
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB a = boxes.get(i);
            boolean covered = false;
            for (int j = 0; j < boxes.size() && !covered; j++) {
                AABB b = boxes.get(j);
                covered = j != i && b.contains(a) && (!a.equals(b) || j < i);
            }
            if (!covered) kept.add(a);
        }
        return new VoxelShape(kept);
    }

    /** The smallest box around every part. */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        double[] b = {1e9, 1e9, 1e9, -1e9, -1e9, -1e9};
        for (AABB a : boxes) {
            b[0] = Math.min(b[0], a.minX()); b[1] = Math.min(b[1], a.minY()); b[2] = Math.min(b[2], a.minZ());
            b[3] = Math.max(b[3], a.maxX()); b[4] = Math.max(b[4], a.maxY()); b[5] = Math.max(b[5], a.maxZ());
        }
        return new AABB(b[0], b[1], b[2], b[3], b[4], b[5]);
    }
}
