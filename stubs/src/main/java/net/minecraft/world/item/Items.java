// Stand-in for Minecraft's Items (the game is not available here): plain behaviour.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** The vanilla items the mod names and the host's world uses, registered when this class loads. */
public class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DEEPSLATE_TILES = block(Blocks.DEEPSLATE_TILES);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item BIRCH_LEAVES = block(Blocks.BIRCH_LEAVES);
    public static final Item STONE_SLAB = block(Blocks.STONE_SLAB);
    /**
     * Hopper and comparator are plain items here, not block items as in the game, so they place
     * nothing and are not in BY_BLOCK.
     */
    public static final Item HOPPER = register("hopper", new Item(new Item.Properties()));
    public static final Item COMPARATOR = register("comparator", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);

    static {
        // Only oak log is in the logs tag here, while the game loads a far larger tag from data.
        BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("logs")), OAK_LOG);
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item block(Block block) {
        BlockItem item = new BlockItem(block, new Item.Properties());
        item.registerBlocks(Item.BY_BLOCK, item);
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), item);
    }

    private static Item dye(DyeColor color) {
        return register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
    }
}
