package com.zaltevio.grimpipes.pipe;

/** The four resources a pipe can move. */
public enum ResourceKind {
    /**
     * OMNI uses allOf, so any kind added here is carried by OMNI.
     */
    ITEM, FLUID, ENERGY, CHEMICAL
}
