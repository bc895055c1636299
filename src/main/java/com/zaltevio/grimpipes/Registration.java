/*
 * Declares every block, block entity, item, menu, data component and creative tab of the mod
 * through deferred registers, which create the objects only when the registries fire. Pipe items
 * and upgrade items are generated in static loops over PipeType and PipeTier and kept in enum maps
 * for lookup, while single objects are plain static holders. register attaches all six deferred
 * registers to the mod bus and must be called from the mod constructor before registration runs;
 * GrimPipes calls it first.
 */
package com.zaltevio.grimpipes;

import com.mojang.serialization.Codec;
import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.item.FieldGuideItem;
import com.zaltevio.grimpipes.item.ImprintItem;
import com.zaltevio.grimpipes.item.PipeItem;
import com.zaltevio.grimpipes.item.SoulLinkItem;
import com.zaltevio.grimpipes.item.TagFilterItem;
import com.zaltevio.grimpipes.item.UpgradeItem;
import com.zaltevio.grimpipes.item.WrenchItem;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All registration lives here.
 */
public final class Registration {
    private static final String MODID = GrimPipes.MODID;

    /**
     * Deferred registers collect suppliers now and run them during the registry events; nothing
     * added here exists until register(bus) has attached them.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(MODID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /** Common wrench tag, c:tools/wrench. */
    public static final TagKey<Item> WRENCH_TAG =
            TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("c", "tools/wrench"));

    /**
     * noOcclusion and dynamicShape turn off full-block culling and shape caching so the shape can
     * vary, PushReaction.BLOCK stops pistons from moving the pipe, and the three false predicates
     * keep it from conducting redstone, suffocating entities or blocking view.
     */
    public static final DeferredBlock<PipeBlock> PIPE = BLOCKS.register("reaper_pipe",
            () -> new PipeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(0.6F, 6.0F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()
                    .dynamicShape()
                    .pushReaction(PushReaction.BLOCK)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)));

    /**
     * The supplier calls PIPE.get(), which works because block entity types register after blocks;
     * build(null) passes no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PipeBlockEntity>> PIPE_ENTITY =
            BLOCK_ENTITIES.register("reaper_pipe", () -> BlockEntityType.Builder
                    .of(PipeBlockEntity::new, PIPE.get()).build(null));

    /** One item per pipe type. */
    public static final Map<PipeType, DeferredItem<PipeItem>> PIPE_ITEMS = new EnumMap<>(PipeType.class);

    // Hollow is the base tier and has no upgrade item.
    public static final Map<PipeTier, DeferredItem<UpgradeItem>> UPGRADES =
            new EnumMap<>(PipeTier.class);

    static {
        // Runs after PIPE_ITEMS and UPGRADES are initialized, in textual order. Each enhanced-for
        // variable is a fresh effectively-final value captured by its supplier, so every item gets
        // its own type or tier.
        for (PipeType type : PipeType.VALUES) {
            PIPE_ITEMS.put(type, ITEMS.register(type.id() + "_pipe",
                    () -> new PipeItem(PIPE.get(), type, new Item.Properties())));
        }
        for (PipeTier tier : PipeTier.VALUES) {
            // Because HOLLOW is skipped, UPGRADES has no HOLLOW key and UPGRADES.get(HOLLOW)
            // returns null; the tab code below applies the same check.
            if (tier != PipeTier.HOLLOW) {
                UPGRADES.put(tier, ITEMS.register(tier.id() + "_upgrade",
                        () -> new UpgradeItem(tier, new Item.Properties().stacksTo(16))));
            }
        }
    }

    /** The pipe end GUI. */
    public static final DeferredHolder<MenuType<?>, MenuType<EndMenu>> END_MENU =
            MENUS.register("pipe_end",
                    () -> IMenuTypeExtension.create(EndMenu::new));

    public static final DeferredItem<WrenchItem> WRENCH =
            ITEMS.register("reaper_wrench", () -> new WrenchItem(new Item.Properties().stacksTo(1)));

    /** Filter patterns stored on an item stack as a string. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> FILTER_PATTERNS =
            COMPONENTS.registerComponentType("filter_patterns",
                    b -> b.persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    public static final DeferredItem<TagFilterItem> TAG_FILTER =
            ITEMS.register("tag_filter", () -> new TagFilterItem(new Item.Properties()));

    public static final DeferredItem<ImprintItem> IMPRINT =
            ITEMS.register("reaper_imprint", () -> new ImprintItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<SoulLinkItem> SOUL_LINK =
            ITEMS.register("soul_link", () -> new SoulLinkItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<FieldGuideItem> FIELD_GUIDE =
            ITEMS.register("field_guide", () -> new FieldGuideItem(new Item.Properties().stacksTo(1)));

    /**
     * The icon and contents are suppliers evaluated after registration, so the .get() calls on
     * deferred items are valid there. Items appear in the order they are accepted: pipes in
     * PipeType.VALUES order, then the five tools, then the upgrades in PipeTier.VALUES order; the
     * icon is the OMNI pipe.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.grimpipes"))
                    .icon(() -> PIPE_ITEMS.get(PipeType.OMNI).get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        for (PipeType t : PipeType.VALUES) output.accept(PIPE_ITEMS.get(t).get());
                        output.accept(WRENCH.get());
                        output.accept(TAG_FILTER.get());
                        output.accept(IMPRINT.get());
                        output.accept(SOUL_LINK.get());
                        output.accept(FIELD_GUIDE.get());
                        // Same HOLLOW check as in the registration loop; without it,
                        // UPGRADES.get(HOLLOW) would be null and calling get() on it would throw a
                        // NullPointerException.
                        for (PipeTier t : PipeTier.VALUES)
                            if (t != PipeTier.HOLLOW) output.accept(UPGRADES.get(t).get());
                    })
                    .build());

    /**
     * Resolves the registered item for a type, and only works after registration, since get() on a
     * deferred entry needs the registry filled. Every type in PipeType.VALUES has an entry because
     * the static loop covers them all.
     */
    public static PipeItem pipeItem(PipeType type) {
        return PIPE_ITEMS.get(type).get();
    }

    /**
     * Attaches each deferred register to the mod bus; a register left out here would never create
     * its entries, and get() on its holders would fail.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        COMPONENTS.register(bus);
        TABS.register(bus);
    }

    private Registration() {
    }
}
