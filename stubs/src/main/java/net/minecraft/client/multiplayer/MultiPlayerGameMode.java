// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here): plain behaviour.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** The client's line to the server for menu actions: each runs at once on the server menu, then the host syncs. */
public class MultiPlayerGameMode {
    private final ServerPlayer server;
    private final Runnable afterServerAction;

    public MultiPlayerGameMode(ServerPlayer server, Runnable afterServerAction) {
        this.server = server;
        this.afterServerAction = afterServerAction;
    }

    /** Runs clickMenuButton on the server's open menu with this id (ignored for another or an invalid menu). */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.clickMenuButton(server, buttonId);
        afterServerAction.run();
    }

    /** A slot click from the client's screen runs clicked on the server's menu. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.clicked(slotId, button, clickType, server);
        afterServerAction.run();
    }

    private AbstractContainerMenu openMenu(int containerId) {
        AbstractContainerMenu menu = server.containerMenu;
        return menu != null && menu.containerId == containerId && menu.stillValid(server) ? menu : null;
    }
}
