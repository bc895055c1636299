// Stand-in for NeoForge's GameTestHooks (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.gametest;

public class GameTestHooks {
    /** The host never runs the game-test server. */
    public static boolean isGametestEnabled() {
        return false;
    }
}
