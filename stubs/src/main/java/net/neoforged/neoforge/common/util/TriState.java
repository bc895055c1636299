// Stand-in for NeoForge's TriState (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
