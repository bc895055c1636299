// Stand-in for NeoForge's Dist (NeoForge is not available here): plain behaviour.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT;

    public boolean isClient() {
        return this == CLIENT;
    }
}
