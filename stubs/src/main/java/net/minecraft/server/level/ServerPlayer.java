// Stand-in for Minecraft's ServerPlayer (the game is not available here): plain behaviour.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    /** The last menu opened and the extra data written for the client; the host's menu flow takes it. */
    @Nullable
    public OpenedMenu openedMenu;
    private int containerCounter;

    public record OpenedMenu(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf data) {
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
    }

    /** Creates the server menu and writes the client's open data (the client side is the host's menu flow). */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) containerMenu.removed(this); // the open menu closes first
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(buf);
        containerMenu = menu;
        openedMenu = new OpenedMenu(menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }
}
