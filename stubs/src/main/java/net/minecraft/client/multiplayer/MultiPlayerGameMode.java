// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here): plain behaviour.
package net.minecraft.client.multiplayer;

/** The client's line to the server for menu actions (set on Minecraft by the host at login). */
public class MultiPlayerGameMode {
    /** Runs clickMenuButton on the server's open menu with this id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        throw new UnsupportedOperationException("stand-in: menus");
    }
}
