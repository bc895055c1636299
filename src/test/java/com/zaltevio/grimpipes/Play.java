package com.zaltevio.grimpipes;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import standin.Game;

/** What the tests do as the player, through the host: points on a pipe, placing and holding. */
final class Play {
    private Play() {
    }

    /** A point in the block at pos, in model units (0-16 per axis). */
    static Vec3 at(BlockPos pos, double x, double y, double z) {
        return new Vec3(pos.getX() + x / 16, pos.getY() + y / 16, pos.getZ() + z / 16);
    }

    /** A point {@code depth} model units in from the face {@code side}, centred across it. */
    static Vec3 in(BlockPos pos, Direction side, double depth) {
        double[] c = {8, 8, 8};
        int axis = side.getAxis().ordinal();
        c[axis] = side.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 16 - depth : depth;
        return at(pos, c[0], c[1], c[2]);
    }

    /** The open end's tip on that side. */
    static Vec3 tip(BlockPos pos, Direction side) {
        return in(pos, side, 1);
    }

    /** The arm on that side (past the tip, before the core). */
    static Vec3 arm(BlockPos pos, Direction side) {
        return in(pos, side, 3.5);
    }

    /** The core's face on that side. */
    static Vec3 core(BlockPos pos, Direction side) {
        return in(pos, side, 5);
    }

    static Item pipeItem(PipeType type) {
        return Registration.pipeItem(type);
    }

    static Item card(PipeTier tier) {
        return Registration.UPGRADES.get(tier).get();
    }

    /** Holds one of the item and right-clicks the pipe's core from above (adds a strand, paints, binds...). */
    static void onCore(Game game, Item item, BlockPos pos) {
        game.hold(new ItemStack(item));
        game.use(pos, core(pos, Direction.UP), Direction.UP);
    }

    /** The same while sneaking (a facade...). */
    static void sneakOnCore(Game game, Item item, BlockPos pos) {
        game.sneak(true);
        onCore(game, item, pos);
        game.sneak(false);
    }

    /** Holds one of the item and right-clicks the end's tip on that side. */
    static void onTip(Game game, Item item, BlockPos pos, Direction side) {
        game.hold(new ItemStack(item));
        game.use(pos, tip(pos, side), side);
    }

    /** Holds one of the item and right-clicks the spot pos (air or water is replaced), as a player places a block. */
    static void place(Game game, Item item, BlockPos pos) {
        game.hold(new ItemStack(item));
        game.use(pos, at(pos, 8, 8, 8), Direction.UP);
    }

    /** The pipe's block entity at pos in that level (server or client mirror). */
    static PipeBlockEntity pipe(Level level, BlockPos pos) {
        return (PipeBlockEntity) level.getBlockEntity(pos);
    }

    /** The last message shown to the player, as the player reads it. */
    static String said(Game game) {
        List<Component> messages = game.player().messages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    /** How many of the item the player carries. */
    static int carried(Game game, Item item) {
        return game.player().getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** A chest on that side of pos and an item pipe placed at pos (its end there an output); pos. */
    static BlockPos pipeByChest(Game game, BlockPos pos, Direction side) {
        put(game, Blocks.CHEST, pos.relative(side));
        place(game, pipeItem(PipeType.ITEM), pos);
        return pos;
    }

    /** Host scenery: a block set straight into the world. */
    static void put(Game game, Block block, BlockPos pos) {
        game.level().setBlock(pos, block.defaultBlockState(), 3);
    }

    /** Host scenery: the stacks put into the chest at pos. */
    static void fill(Game game, BlockPos pos, ItemStack... stacks) {
        for (ItemStack stack : stacks) ItemHandlerHelper.insertItem(((ChestBlockEntity) game.level().getBlockEntity(pos)).items, stack, false);
    }

    /** How many of the item the chest at pos holds. */
    static int count(Game game, BlockPos pos, Item item) {
        ChestBlockEntity chest = (ChestBlockEntity) game.level().getBlockEntity(pos);
        int n = 0;
        for (int i = 0; i < chest.items.getSlots(); i++)
            if (chest.items.getStackInSlot(i).is(item)) n += chest.items.getStackInSlot(i).getCount();
        return n;
    }

    /** Right-clicks the end's tip on that side with the wrench: an output end becomes an input (and back). */
    static void wrench(Game game, BlockPos pos, Direction side) {
        onTip(game, Registration.WRENCH.get(), pos, side);
    }

    /** Walks up to the pipe, opens the end's menu with an empty hand and presses the buttons (EndMenu.BTN_*). */
    static void endMenu(Game game, BlockPos pos, Direction side, int... buttons) {
        game.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        game.hold(ItemStack.EMPTY);
        game.use(pos, tip(pos, side), side);
        for (int id : buttons) game.clickButton(id);
    }

    /** Shift-clicks each entry from the hand into the open end menu's filter (a ghost copy). */
    static void filter(Game game, ItemStack... entries) {
        for (ItemStack entry : entries) {
            game.hold(entry);
            game.clickSlot(game.clientPlayer().containerMenu.slots.size() - 9 + game.player().getInventory().selected, 0, ClickType.QUICK_MOVE);
        }
        game.hold(ItemStack.EMPTY);
    }

    /** Chest at src holding that many iron ingots, an item pipe east of it (its west end made an input), a chest east of that: the pipe. */
    static BlockPos chestLine(Game game, BlockPos src, int ingots) {
        BlockPos pipe = src.east();
        put(game, Blocks.CHEST, src);
        put(game, Blocks.CHEST, pipe.east());
        fill(game, src, new ItemStack(Items.IRON_INGOT, ingots));
        place(game, pipeItem(PipeType.ITEM), pipe);
        wrench(game, pipe, Direction.WEST);
        return pipe;
    }

    /**
     * A source block at x, four pipes of the type east of it (z 0), output blocks south of the first
     * (near) and the last (far) pipe, the source's end made an input: {source, near, far, first pipe, last pipe}.
     */
    static BlockPos[] line(Game game, PipeType type, Block block, int x) {
        BlockPos src = new BlockPos(x, 64, 0), first = src.relative(Direction.EAST), last = new BlockPos(x + 4, 64, 0);
        BlockPos[] line = {src, first.relative(Direction.SOUTH), last.relative(Direction.SOUTH), first, last};
        for (int i = 0; i < 3; i++) put(game, block, line[i]);
        for (int i = 1; i <= 4; i++) place(game, pipeItem(type), new BlockPos(x + i, 64, 0));
        wrench(game, first, Direction.WEST);
        return line;
    }
}
