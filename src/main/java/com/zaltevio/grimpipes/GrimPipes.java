/*
 * Mod entry point that wires up registration, packets, the common config, capability providers and
 * server-side event handlers. The constructor attaches everything to the mod bus and the game bus.
 * After that, each server level tick drives that level's NetworkManager, level unload and server
 * stop discard managers, and logins and config reloads push the configured transfer rates to
 * players. Pipe block entities answer item, fluid and energy capability queries per side, and
 * chemical queries only when a chemical bridge exists. When game tests are enabled, optional test
 * hooks are loaded by reflection.
 */
package com.zaltevio.grimpipes;

import com.mojang.logging.LogUtils;
import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.client.GrimPipesClient;
import com.zaltevio.grimpipes.compat.Chemicals;
import com.zaltevio.grimpipes.item.PipeItem;
import com.zaltevio.grimpipes.network.NetworkManager;
import com.zaltevio.grimpipes.packet.Packets;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(GrimPipes.MODID)
public final class GrimPipes {
    public static final String MODID = "grimpipes";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Called once by the loader with the mod's own event bus; the deferred registers must be
     * attached here, before that bus fires its registration events.
     */
    public GrimPipes(IEventBus modBus, ModContainer container) {
        Registration.register(modBus);
        Packets.register(modBus);

        modBus.addListener(ModConfigEvent.Reloading.class, GrimPipes::onConfigReload);
        modBus.addListener(this::registerCapabilities);
        // Reading Config.SPEC runs Config's static initializer if it has not run yet, so the spec
        // is complete before it is registered; COMMON means both sides load the same tier rates.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Client setup is guarded by the physical side, so a dedicated server never runs this
        // call.
        if (FMLEnvironment.dist.isClient()) GrimPipesClient.init(modBus, container);

        // Game-bus listeners; each static handler receives the event type named by its parameter.
        NeoForge.EVENT_BUS.addListener(GrimPipes::onLevelTick);
        NeoForge.EVENT_BUS.addListener(GrimPipes::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(GrimPipes::onServerStopped);
        NeoForge.EVENT_BUS.addListener(GrimPipes::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(GrimPipes::onLogin);

        // Test hooks are looked up by name so they stay optional; each extra check is
        // switched on by its own system property.
        if (GameTestHooks.isGametestEnabled()) {
            // Each hook class exposes a static register(IEventBus), and invoking it with a null
            // receiver calls it statically. A missing class or method ends the whole try block, so
            // later hooks in the chain are skipped as well.
            try {
                Class.forName("com.zaltevio.grimpipes.gametest.TestCaps")
                        .getMethod("register", IEventBus.class).invoke(null, modBus);
                // Boolean.getBoolean reads a JVM system property and is true only when it equals
                // "true", ignoring case; for example, -Dgrimpipes.mekcheck=true enables this
                // check.
                if (Boolean.getBoolean("grimpipes.mekcheck")) {
                    Class.forName("com.zaltevio.grimpipes.gametest.MekanismServerCheck")
                            .getMethod("register", IEventBus.class).invoke(null, modBus);
                }
                if (Boolean.getBoolean("grimpipes.compat")) {
                    Class.forName("com.zaltevio.grimpipes.gametest.CompatServerCheck")
                            .getMethod("register", IEventBus.class).invoke(null, modBus);
                }
                if (Boolean.getBoolean("grimpipes.guiaudit")) {
                    Class.forName("com.zaltevio.grimpipes.gametest.ClientGuiAudit")
                            .getMethod("register", IEventBus.class).invoke(null, modBus);
                }
                if (Boolean.getBoolean("grimpipes.smoke")) {
                    Class.forName("com.zaltevio.grimpipes.gametest.ClientSmokeCheck")
                            .getMethod("register", IEventBus.class).invoke(null, modBus);
                }
                if (Boolean.getBoolean("grimpipes.shots")) {
                    Class.forName("com.zaltevio.grimpipes.gametest.ShowcaseHook")
                            .getMethod("register", IEventBus.class).invoke(null, modBus);
                }
            } catch (ReflectiveOperationException ignored) {
                // Test classes are absent from normal builds.
            }
        }
    }

    /**
     * Each lookup for the pipe block entity type is delegated to that block entity with the
     * queried side, so the handler returned depends on which side is asked.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, Registration.PIPE_ENTITY.get(),
                (be, side) -> be.inboundItems(side));
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, Registration.PIPE_ENTITY.get(),
                (be, side) -> be.inboundFluids(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, Registration.PIPE_ENTITY.get(),
                (be, side) -> be.inboundEnergy(side));
        // Chemical capabilities are registered only when Chemicals.bridge() returns a bridge;
        // without one the pipe exposes no chemical handler.
        if (Chemicals.bridge() != null) {
            Chemicals.bridge().registerCapabilities(event, Registration.PIPE_ENTITY.get());
        }
    }

    /**
     * Runs after each level tick; client levels are ignored, and a server level with no manager is
     * skipped with a null check.
     */
    private static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            NetworkManager manager = NetworkManager.getIfPresent(level);
            if (manager != null) manager.tick();
        }
    }

    /**
     * Client levels are ignored; a server level's manager is handed to NetworkManager.remove when
     * that level unloads.
     */
    private static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) NetworkManager.remove(level);
    }

    /**
     * Vanilla skips the block's use handler when a sneaking player holds an item, and forcing
     * TriState.TRUE makes the pipe block receive the click anyway. Every other item leaves the
     * event unchanged.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // While sneaking on a pipe, let the block handle the click when holding a wrench,
        // or a block item that could become this pipe's facade.
        if (event.getEntity().isShiftKeyDown()
                && event.getLevel().getBlockState(event.getPos()).is(Registration.PIPE.get())) {
            ItemStack stack = event.getItemStack();
            boolean wrench = stack.is(Registration.WRENCH_TAG);
            boolean pipeInHand = stack.getItem() instanceof PipeItem;
            // A block item qualifies only if it is not a pipe item, the pipe has no facade yet,
            // and PipeBlock.canBeFacade accepts the block's default state at this position. The &&
            // chain short-circuits, so the block entity lookup and canBeFacade run only when the
            // earlier tests pass.
            boolean placeableBlock = stack.getItem() instanceof BlockItem bi
                    && !pipeInHand && event.getLevel().getBlockEntity(event.getPos())
                            instanceof PipeBlockEntity be && be.facade() == null
                    && PipeBlock.canBeFacade(bi.getBlock().defaultBlockState(),
                            event.getLevel(), event.getPos());
            if (wrench || placeableBlock) event.setUseBlock(TriState.TRUE);
        }
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the configured rates to each joining player; the instanceof check limits this to
        // server-side players.
        if (event.getEntity() instanceof ServerPlayer player) Packets.sendRates(player);
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        // Only when a server is running: push the new rates to players on the server thread.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The event fires for any mod's config reload, so the spec is compared with Config.SPEC
        // first. server.execute queues the send on the server thread rather than running it on the
        // thread that delivers the event, and with no running server nothing is sent.
        if (event.getConfig().getSpec() == Config.SPEC && server != null)
            server.execute(Packets::sendRatesToAll);
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Drops the managers of all levels through NetworkManager.clearAll once the server has
        // fully stopped.
        NetworkManager.clearAll();
    }
}
