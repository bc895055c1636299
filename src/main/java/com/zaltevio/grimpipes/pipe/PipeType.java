package com.zaltevio.grimpipes.pipe;

import java.util.EnumSet;
import java.util.Set;

/**
 * The resource a pipe moves — or {@link #OMNI}, which moves all four.
 */
public enum PipeType {
    ITEM("item", EnumSet.of(ResourceKind.ITEM)),
    FLUID("fluid", EnumSet.of(ResourceKind.FLUID)),
    ENERGY("energy", EnumSet.of(ResourceKind.ENERGY)),
    CHEMICAL("chemical", EnumSet.of(ResourceKind.CHEMICAL)),
    OMNI("omni", EnumSet.allOf(ResourceKind.class));

    public static final PipeType[] VALUES = values();
    public static final int COUNT = VALUES.length;

    private final String id;
    private final Set<ResourceKind> kinds;

    PipeType(String id, Set<ResourceKind> kinds) {
        this.id = id;
        this.kinds = kinds;
    }

    public String id() {
        return id;
    }

    /** This type's bit in a per-type mask. */
    public int bit() {
        // Masks depend on declaration order: OMNI, the fifth constant, is bit 16, so reordering
        // constants changes what stored masks mean.
        return 1 << ordinal();
    }

    /** True if this pipe moves {@code kind}. */
    public boolean carries(ResourceKind kind) {
        return kinds.contains(kind);
    }

    /** The resource kinds this pipe carries. */
    public Set<ResourceKind> kinds() {
        return kinds;
    }

    /**
     * The mask is expected to be built from bit() values; a zero mask matches no type.
     */
    public boolean isIn(int mask) {
        return (mask & bit()) != 0;
    }

    public static PipeType byIndex(int i) {
        // floorMod wraps any int into range, so -1 gives OMNI and 5 gives ITEM.
        return VALUES[Math.floorMod(i, COUNT)];
    }
}
