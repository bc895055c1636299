/*
 * Wires up the client side at mod load. On the mod bus it registers the pipe geometry loader, a
 * block color handler for the pipe and the screen factory for the end menu, and it registers the
 * client config, running ClientConfig.onLoad on both load and reload. On the game bus, a logout
 * listener empties SyncedRates.
 */
package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.SyncedRates;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.DyeColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client-side wiring: GUI screens, geometry loaders, tinting, config. */
public final class GrimPipesClient {

    private GrimPipesClient() {}

    /**
     * Listeners only see events fired after they are added, so this has to run before the
     * registration events it listens for.
     */
    public static void init(IEventBus modBus, ModContainer container) {
        modBus.addListener(GrimPipesClient::registerLoaders);
        modBus.addListener(GrimPipesClient::registerColors);
        modBus.addListener(GrimPipesClient::registerScreens);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // Load and reload both call onLoad, so config values are read at startup and again
        // whenever the file is reloaded.
        modBus.addListener(ModConfigEvent.Loading.class, ClientConfig::onLoad);
        modBus.addListener(ModConfigEvent.Reloading.class, ClientConfig::onLoad);
        // Drop synced rates on logout.
        NeoForge.EVENT_BUS.addListener(
                (ClientPlayerNetworkEvent.LoggingOut e)
                        -> SyncedRates.clear());
    }

    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(Registration.END_MENU.get(), (menu, inventory, title) ->
                new EndScreen(menu, inventory, title));
    }

    public static void registerLoaders(ModelEvent.RegisterGeometryLoaders event) {
        event.register(PipeModelLoader.ID, new PipeModelLoader());
    }

    public static void registerColors(RegisterColorHandlersEvent.Block event) {
        // The tint index picks the color source. The facade range is tested first, then the paint
        // index, then tiers 1 to 5. Any other index, or missing level or block data, gets
        // 0xFFFFFF, which leaves the texture unchanged.
        event.register((state, level, pos, tint) -> {
            // Tint indices from FACADE_TINT_OFFSET up belong to the facade model, e.g. 103 asks the
            // facade block for tint 3.
            if (tint >= PipeBakedModel.FACADE_TINT_OFFSET) {
                // Facade tint: delegate to the facade block's own color handler.
                if (level != null && pos != null
                        && level.getBlockEntity(pos) instanceof PipeBlockEntity be
                        && be.facade() != null) {
                    return Minecraft.getInstance().getBlockColors()
                            .getColor(be.facade(), level, pos, tint - PipeBakedModel.FACADE_TINT_OFFSET);
                }
                return 0xFFFFFF;
            }
            if (tint == PipeBakedModel.PAINT_TINT) {
                // Dye paint: the pipe wears the color it was painted.
                if (level != null && pos != null
                        && level.getBlockEntity(pos) instanceof PipeBlockEntity be
                        && be.key().paint() != 0) {
                    // Paint stores the dye id plus one, so 0 means unpainted and paint 1 gives
                    // DyeColor.byId(0). The mask drops the alpha byte.
                    return DyeColor.byId(be.key().paint() - 1)
                            .getTextureDiffuseColor() & 0xFFFFFF;
                }
                return 0xFFFFFF;
            }
            // Tints 1 to 5 map to tier indices 0 to 4. Tint 0 and any tint above 5 stay white.
            return tint >= 1 && tint <= 5 ? PipeTier.byIndex(tint - 1).rgb() : 0xFFFFFF;
        }, Registration.PIPE.get());
    }
}
