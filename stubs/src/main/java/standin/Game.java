// The stand-in host's driver (no real API): boots the mod as the host does and acts as the player.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** One game per JVM: single player, the client and the integrated server in one process. */
public final class Game {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static Game current;

    private final ModContainer container;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    private final ModelEvent.RegisterGeometryLoaders geometryLoaders = new ModelEvent.RegisterGeometryLoaders();
    private final RegisterColorHandlersEvent.Block blockColors = new RegisterColorHandlersEvent.Block();

    private Game(String[] otherMods) throws ReflectiveOperationException, IOException {
        // Vanilla content first, as the game's bootstrap does.
        Stream.of(Blocks.class, Items.class, Fluids.class).forEach(Game::initialise);

        URL toml = Game.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No mod: " + MODS_TOML + " is not on the classpath");
        String modId = readModId(toml);
        Set<String> loaded = new HashSet<>(List.of(otherMods));
        loaded.add(modId);
        new ModList(loaded);
        FMLEnvironment.dist = Dist.CLIENT;

        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(modId, modBus);
        Constructor<?> constructor = findModClass(toml, modId).getConstructor(IEventBus.class, ModContainer.class);
        constructor.newInstance(modBus, container);

        for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry));
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(screens);
        modBus.post(geometryLoaders);
        modBus.post(blockColors);

        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(overworld);
        server.addLevel(new ServerLevel(server, Level.NETHER));

        player = new ServerPlayer(server, overworld, "Player");
        server.getPlayerList().addPlayer(player);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, "Player");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Boots the mod found on the classpath; otherMods are the ids of the other mods to report as loaded. */
    public static Game start(String... otherMods) {
        if (current != null) throw new IllegalStateException("One game per JVM");
        try {
            current = new Game(otherMods);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
        return current;
    }

    public ModContainer mod() {
        return container;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public ServerPlayer player() {
        return player;
    }

    public RegisterMenuScreensEvent screens() {
        return screens;
    }

    public ModelEvent.RegisterGeometryLoaders geometryLoaders() {
        return geometryLoaders;
    }

    public RegisterColorHandlersEvent.Block blockColors() {
        return blockColors;
    }

    private static void initialise(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readModId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException(MODS_TOML + " names no modId");
            return m.group(1);
        }
    }

    /** Scans the classes beside the mods.toml for the one annotated @Mod with that id. */
    private static Class<?> findModClass(URL toml, String modId) throws IOException, ClassNotFoundException {
        URI uri;
        try {
            uri = toml.toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, new HashMap<>()) : null;
        try {
            Path root = Path.of(uri).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.')).toList();
            }
            for (String name : names) {
                Class<?> type = Class.forName(name, false, Game.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return type;
            }
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        } finally {
            if (jar != null) jar.close();
        }
    }
}
