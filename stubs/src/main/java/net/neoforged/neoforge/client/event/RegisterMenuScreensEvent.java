// Stand-in for NeoForge's RegisterMenuScreensEvent (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/** Records menu type -> screen factory; the host keeps the event and opens screens through it. */
public class RegisterMenuScreensEvent extends Event {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new HashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(
            MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
        if (screens.putIfAbsent(type, factory) != null)
            throw new IllegalStateException("Duplicate screen registration for " + type);
    }

    /** Host side: what was registered. */
    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens() {
        return Collections.unmodifiableMap(screens);
    }

    /** Host side: the screen for a client menu of the given type (the caller opens it with setScreen). */
    @SuppressWarnings("unchecked")
    public Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        var factory = (MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>) screens.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        return factory.create(menu, inventory, title);
    }
}
