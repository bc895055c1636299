package com.zaltevio.grimpipes;

import com.zaltevio.grimpipes.pipe.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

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

    /** Holds one of the item and right-clicks the spot pos (air or water is replaced), as a player places a block. */
    static void place(Game game, Item item, BlockPos pos) {
        game.hold(new ItemStack(item));
        game.use(pos, at(pos, 8, 8, 8), Direction.UP);
    }

    /** Host scenery: a block set straight into the world. */
    static void put(Game game, Block block, BlockPos pos) {
        game.level().setBlock(pos, block.defaultBlockState(), 3);
    }

    /** How many of the item the chest at pos holds. */
    static int count(Game game, BlockPos pos, Item item) {
        ChestBlockEntity chest = (ChestBlockEntity) game.level().getBlockEntity(pos);
        int n = 0;
        for (int i = 0; i < chest.items.getSlots(); i++)
            if (chest.items.getStackInSlot(i).is(item)) n += chest.items.getStackInSlot(i).getCount();
        return n;
    }
}
