// The stand-in host's driver (no real API): boots the mod as the host does and acts as the player.
package standin;

import java.awt.image.BufferedImage;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** One game per JVM: single player, the client and the integrated server in one process. */
public final class Game {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static Game current;

    private final IEventBus modBus;
    private final ModContainer container;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final RegisterMenuScreensEvent screens = new RegisterMenuScreensEvent();
    private final ModelEvent.RegisterGeometryLoaders geometryLoaders = new ModelEvent.RegisterGeometryLoaders();
    private final JadeHost jade;
    private final WthitHost wthit;
    private final JeiHost jei;
    private Screen menuScreen;
    private int mouseX, mouseY;
    private BufferedImage frame;

    private Game(String[] otherMods) throws ReflectiveOperationException, IOException {
        // Vanilla content first, as the game's bootstrap does.
        Stream.of(Blocks.class, Items.class, Fluids.class, HostContent.class, ChemicalTank.class).forEach(Game::initialise);

        URL toml = Game.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No mod: " + MODS_TOML + " is not on the classpath");
        String modId = readModId(toml);
        Set<String> loaded = new HashSet<>(List.of(otherMods));
        loaded.add(modId);
        new ModList(loaded);

        modBus = BusBuilder.builder().build();
        container = new ModContainer();
        List<Class<?>> modClasses = modClasses(toml);
        Constructor<?> constructor = findModClass(modClasses, modId).getConstructor(IEventBus.class, ModContainer.class);
        constructor.newInstance(modBus, container);

        for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry));
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        RegisterCapabilitiesEvent capabilities = modBus.post(new RegisterCapabilitiesEvent());
        HostContent.registerCapabilities(capabilities);
        if (loaded.contains("mekanism")) ChemicalTank.registerCapability(capabilities);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(screens);
        modBus.post(geometryLoaders);
        modBus.post(new RegisterColorHandlersEvent.Block());
        Models.bake(geometryLoaders.loaders(), modId);
        jade = loaded.contains("jade") ? new JadeHost(modClasses) : null;
        wthit = loaded.contains("wthit") ? new WthitHost(new URL(toml, "../")) : null;
        jei = loaded.contains("jei") ? new JeiHost(modClasses) : null;

        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD);
        server.addLevel(overworld);
        server.addLevel(new ServerLevel(server, Level.NETHER));

        player = new ServerPlayer(server, overworld, "Player");
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().addPlayer(player);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, "Player");
        mc.gameMode = new MultiPlayerGameMode(player, this::syncClient);
        syncClient();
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

    private static Class<?> findModClass(List<Class<?>> modClasses, String modId) {
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) return type;
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    /** The mod's classes: those beside the mods.toml (loaded, not initialised). */
    private static List<Class<?>> modClasses(URL toml) throws IOException, ClassNotFoundException {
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
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) classes.add(Class.forName(name, false, Game.class.getClassLoader()));
            return classes;
        } finally {
            if (jar != null) jar.close();
        }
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

    public ClientLevel clientLevel() {
        return Minecraft.getInstance().level;
    }

    public LocalPlayer clientPlayer() {
        return Minecraft.getInstance().player;
    }

    public RegisterMenuScreensEvent screens() {
        return screens;
    }

    public ModelEvent.RegisterGeometryLoaders geometryLoaders() {
        return geometryLoaders;
    }

    /** Runs server ticks: game time, queued tasks, the level tick event, then the client sync. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (ServerLevel level : server.getAllLevels()) level.setGameTime(level.getGameTime() + 1);
            server.runQueuedTasks();
            if (player.containerMenu != null && !player.containerMenu.stillValid(player)) closeMenu();
            for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            syncClient();
            Screen screen = Minecraft.getInstance().screen;
            if (screen != null) screen.tick();
        }
    }

    /** Copies what the server changed to the client: blocks and block entities, and the player. */
    public void syncClient() {
        ClientLevel client = clientLevel();
        ServerLevel level = (ServerLevel) player.level();
        level.syncTo(client);
        client.setGameTime(level.getGameTime());
        LocalPlayer local = clientPlayer();
        for (int i = 0; i < player.getInventory().items.size(); i++)
            local.getInventory().items.set(i, player.getInventory().items.get(i).copy());
        local.getInventory().offhand.set(0, player.getInventory().offhand.get(0).copy());
        local.getInventory().selected = player.getInventory().selected;
        local.getAbilities().instabuild = player.getAbilities().instabuild;
        local.setShiftKeyDown(player.isShiftKeyDown());
        local.setPos(player.position().x, player.position().y, player.position().z);
        syncMenu();
    }

    /** A menu the server opened gets its client menu and screen; the client menu follows the server's. */
    private void syncMenu() {
        LocalPlayer local = clientPlayer();
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer.OpenedMenu opened = player.openedMenu;
        if (opened != null) {
            player.openedMenu = null;
            MenuType<?> type = opened.menu().getType();
            local.containerMenu = type.create(opened.menu().containerId, local.getInventory(), opened.data());
            opened.menu().syncTo(local.containerMenu);
            menuScreen = screens.create(type, local.containerMenu, local.getInventory(), opened.title());
            mc.setScreen(menuScreen);
        } else if (player.containerMenu != null && mc.screen != menuScreen) {
            closeMenu(); // the client closed the menu's screen; the server's menu closes with it
        }
        if (player.containerMenu != null && local.containerMenu != null) player.containerMenu.syncTo(local.containerMenu);
    }

    /** The server closes the open menu (the cursor's stack goes back); the client's menu and screen go. */
    private void closeMenu() {
        player.containerMenu.removed(player);
        player.containerMenu = null;
        clientPlayer().containerMenu = null;
        if (Minecraft.getInstance().screen == menuScreen) Minecraft.getInstance().setScreen(null);
        menuScreen = null;
    }

    /** A button of the open menu's screen, sent through the client's game mode. */
    public void clickButton(int id) {
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(clientPlayer().containerMenu.containerId, id);
    }

    /** A click on a slot of the open menu (button 0 left, 1 right; QUICK_MOVE is a shift-click). */
    public void clickSlot(int slot, int button, ClickType type) {
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(clientPlayer().containerMenu.containerId, slot, button, type, clientPlayer());
    }

    /** The player leaves the server; the client posts LoggingOut on the game bus. */
    public void logOut() {
        if (player.containerMenu != null) closeMenu();
        server.getPlayerList().getPlayers().remove(player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /** The player joins the server again. */
    public void logIn() {
        server.getPlayerList().addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The item's tooltip as the player reads it: its name, then the lines the item adds. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.of(clientLevel()), lines, TooltipFlag.NORMAL);
        return lines;
    }

    /** What Jade shows while the player looks at that point of a block. */
    public JadeHost.View jade(BlockPos pos, Vec3 hit, Direction face) {
        return Objects.requireNonNull(jade, "Jade is not loaded").look((ServerLevel) player.level(), clientLevel(), clientPlayer(), new BlockHitResult(hit, face, pos, false));
    }

    /** The lines WTHIT shows while the player looks at that point of a block. */
    public List<Component> wthit(BlockPos pos, Vec3 hit, Direction face) {
        return Objects.requireNonNull(wthit, "WTHIT is not loaded").look((ServerLevel) player.level(), clientLevel(), new BlockHitResult(hit, face, pos, false));
    }

    /** JEI's info pages: each item's paragraphs. */
    public Map<Item, List<Component>> jeiInfo() {
        return Collections.unmodifiableMap(Objects.requireNonNull(jei, "JEI is not loaded").info);
    }

    /** Puts a stack in the player's main hand. */
    public void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        syncClient();
    }

    public ItemStack mainHand() {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        syncClient();
    }

    public void moveTo(double x, double y, double z) {
        player.setPos(x, y, z);
        syncClient();
    }

    /** Moves the player to another level (as a portal does); the client gets a new mirror of that level. */
    public void changeDimension(ServerLevel to) {
        player.setLevel(to);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(to.dimension());
        mc.player.setLevel(mc.level);
        to.sendAllTo(mc.level);
        syncClient();
    }

    /** Right-click on a block face at a hit point, client then server; the server's result. */
    public InteractionResult use(BlockPos pos, Vec3 hit, Direction face) {
        BlockHitResult target = new BlockHitResult(hit, face, pos, false);
        useOn(clientPlayer(), target);
        InteractionResult result = useOn(player, target);
        syncClient();
        return result;
    }

    private static InteractionResult useOn(Player player, BlockHitResult hit) {
        Level level = player.level();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        boolean useBlock = event.getUseBlock() == TriState.TRUE || event.getUseBlock() == TriState.DEFAULT
                && (!player.isShiftKeyDown() || stack.isEmpty() || stack.getItem().doesSneakBypassUse(stack, level, pos, player));
        if (useBlock) {
            BlockState state = level.getBlockState(pos);
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hit);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** Right-click in the air with the main-hand item, client then server. */
    public InteractionResult useInAir() {
        useItem(clientPlayer());
        InteractionResult result = useItem(player);
        syncClient();
        return result;
    }

    private static InteractionResult useItem(Player player) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        return result.getResult();
    }

    /** The player breaks a block: its drops (none in creative) land on the level. */
    public void breakBlock(BlockPos pos) {
        ServerLevel level = (ServerLevel) player.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        List<ItemStack> drops = player.hasInfiniteMaterials() ? List.of()
                : state.getDrops(new LootParams.Builder(level).withParameter(LootContextParams.BLOCK_STATE, state)
                        .withOptionalParameter(LootContextParams.BLOCK_ENTITY, be));
        level.removeBlock(pos, false);
        for (ItemStack drop : drops) Block.popResource(level, pos, drop);
        syncClient();
    }

    /** Pick-block on the client: the stack the block gives for that hit. */
    public ItemStack pick(BlockPos pos, Vec3 hit, Direction face) {
        BlockState state = clientLevel().getBlockState(pos);
        return state.getBlock().getCloneItemStack(state, new BlockHitResult(hit, face, pos, false), clientLevel(), pos, clientPlayer());
    }

    /** Unloads (or loads back) the chunk column holding pos in the overworld. */
    public void setLoaded(BlockPos pos, boolean loaded) {
        level().setColumnLoaded(pos, loaded);
    }

    /** Unloads a level: the game tells the mods, then drops it. */
    public void unloadLevel(ServerLevel level) {
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }

    /** Stops the server. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** The host's config reload: each of the mod's configs posts ModConfigEvent.Reloading. */
    public void reloadConfig() {
        for (ModConfig config : container.getConfigs()) modBus.post(new ModConfigEvent.Reloading(config));
    }

    // The open screen, driven as the player does; each action first draws a frame at the mouse.
    public Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** Moves the mouse and draws a frame (the screen with its tooltips); what it drew. */
    public GuiGraphics hover(int x, int y) {
        mouseX = x;
        mouseY = y;
        frame = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(frame);
        if (screen() != null) screen().renderWithTooltip(graphics, x, y, 0);
        return graphics;
    }

    /** The strings a frame draws now, with their places. */
    public List<GuiGraphics.Text> drawn() {
        return hover(mouseX, mouseY).texts();
    }

    /** A mouse click (0 left, 1 right) at GUI coordinates; what it sent the server is handled and synced. */
    public void click(int x, int y, int button) {
        hover(x, y);
        if (screen() != null) screen().mouseClicked(x, y, button);
        syncClient();
    }

    public void type(String text) {
        hover(mouseX, mouseY);
        for (char c : text.toCharArray()) if (screen() != null) screen().charTyped(c, 0);
        syncClient();
    }

    /** A key press by GLFW code (256 Escape, 257 Enter, 259 Backspace). */
    public void key(int key) {
        hover(mouseX, mouseY);
        if (screen() != null) screen().keyPressed(key, 0, Minecraft.getInstance().shiftDown ? 1 : 0);
        syncClient();
    }

    /** Holds or releases the keyboard's shift key (Screen.hasShiftDown). */
    public void shift(boolean down) {
        Minecraft.getInstance().shiftDown = down;
    }

    /** Saves the current frame as a PNG of the GUI size. */
    public void screenshot(Path file) throws IOException {
        hover(mouseX, mouseY);
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(frame, "png", file.toFile());
    }
}
