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
}
