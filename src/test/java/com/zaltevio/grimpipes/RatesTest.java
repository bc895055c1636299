/*
 * Covers two things on a shared game. First, a server energy rate reaches the client only after a
 * config reload and a server tick. After logout, the client reads its own config; after login, it
 * holds what was sent then. Second, tier-0 item, fluid, energy and backoff settings are set and
 * reloaded. Lines are then built, and firstMove measures the first amount moved, followed by exact
 * tick counts to the next move.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.HostContent;

/** The server's rates reach the client (login, reload, logout) and the common config drives the moved amounts. */
class RatesTest {
    private static final Game GAME = Game.start();

    @Test
    void ratesSyncAtLoginAndReloadAndDropAtLogout() {
        // The current rate is kept to show the first config change has no immediate effect.
        int old = PipeTier.SOULFORGED.energyPerTick();
        // Entry 4 is the one whose value SOULFORGED reports, as the assertion after the next tick
        // shows.
        Config.ENERGY_RATE.get(4).set(1111);
        assertEquals(old, PipeTier.SOULFORGED.energyPerTick()); // the client reads the rates sent at login
        GAME.reloadConfig();
        assertEquals(old, PipeTier.SOULFORGED.energyPerTick()); // pushed on the server's next tick
        GAME.tick(1);
        assertEquals(1111, PipeTier.SOULFORGED.energyPerTick());

        Config.ENERGY_RATE.get(4).set(2222);
        GAME.logOut();
        // With no server connection, the client reads its own config directly, so the new 2222
        // shows at once.
        assertEquals(2222, PipeTier.SOULFORGED.energyPerTick()); // nothing synced: the client's own config
        GAME.logIn();
        Config.ENERGY_RATE.get(4).set(3333);
        // After logging in, the value stays 2222, because a config change without a reload is not
        // sent.
        assertEquals(2222, PipeTier.SOULFORGED.energyPerTick());
    }

    /** Ticks until the count changes; the first count seen. */
    private static int firstMove(IntSupplier moved) {
        // Waits at most 40 ticks; if nothing moves in that time, it returns 0.
        for (int i = 0; i < 40 && moved.getAsInt() == 0; i++) GAME.tick(1);
        return moved.getAsInt();
    }

    private static BlockPos[] line(PipeType type, Block block, int x) {
        BlockPos[] line = Play.line(GAME, type, block, x);
        GAME.moveTo(x, 64, 0);
        return line;
    }

    @Test
    void theCommonConfigDrivesTheMovedAmounts() {
        Config.ITEMS_PER_OP.get(0).set(3);
        Config.ITEM_INTERVAL.get(0).set(7);
        Config.IDLE_BACKOFF_MAX.set(20);
        Config.FLUID_RATE.get(0).set(50);
        Config.FLUID_INTERVAL.set(3);
        Config.ENERGY_RATE.get(0).set(123);
        GAME.reloadConfig();
        // A tick after the reload lets the new values take effect, as in the first test.
        GAME.tick(1);

        BlockPos[] items = line(PipeType.ITEM, Blocks.CHEST, 100);
        ChestBlockEntity source = (ChestBlockEntity) GAME.level().getBlockEntity(items[0]);
        source.items.insertItem(0, new ItemStack(Items.OAK_LOG, 6), false);
        IntSupplier logs = () -> Play.count(GAME, items[1], Items.OAK_LOG) + Play.count(GAME, items[2], Items.OAK_LOG);
        // The first run moves 3 logs, the configured items per operation.
        assertEquals(3, firstMove(logs));
        GAME.tick(6);
        assertEquals(3, logs.getAsInt());
        GAME.tick(1);
        // The next run comes exactly 7 ticks after the first, the configured interval.
        assertEquals(6, logs.getAsInt());
        // Idle runs wait 7, 14, then 20 (the backoff cap) ticks: at +14, +21, +35, +55, +75.
        GAME.tick(49);
        source.items.insertItem(0, new ItemStack(Items.OAK_LOG, 3), false);
        // Logs inserted during the idle wait are picked up 19 ticks later, not sooner.
        GAME.tick(18);
        assertEquals(6, logs.getAsInt());
        GAME.tick(1);
        assertEquals(9, logs.getAsInt());

        BlockPos[] fluids = line(PipeType.FLUID, HostContent.TANK, 120);
        ((IFluidHandler) GAME.level().getBlockEntity(fluids[0])).fill(new FluidStack(Fluids.WATER, 16_000), IFluidHandler.FluidAction.EXECUTE);
        IntSupplier water = () -> tank(fluids[1]) + tank(fluids[2]);
        // 150 is 50 per tick times the interval of 3.
        assertEquals(150, firstMove(water)); // 50 a tick, every third tick
        GAME.tick(2);
        assertEquals(150, water.getAsInt());
        GAME.tick(1);
        // The next batch arrives exactly 3 ticks later, for 300 in total.
        assertEquals(300, water.getAsInt());

        BlockPos[] cells = line(PipeType.ENERGY, HostContent.ENERGY_CELL, 140);
        // The source cell is filled to capacity.
        cell(cells[0]).receiveEnergy(HostContent.CellEntity.CAPACITY, false);
        IntSupplier energy = () -> cell(cells[1]).getEnergyStored() + cell(cells[2]).getEnergyStored();
        assertEquals(123, firstMove(energy));
        GAME.tick(1);
        // Energy moves every tick: 123, then 246.
        assertEquals(246, energy.getAsInt());
        // The source lost exactly the 246 that arrived.
        assertEquals(HostContent.CellEntity.CAPACITY - 246, cell(cells[0]).getEnergyStored());
    }

    private static int tank(BlockPos pos) {
        return ((IFluidHandler) GAME.level().getBlockEntity(pos)).getFluidInTank(0).getAmount();
    }

    private static HostContent.CellEntity cell(BlockPos pos) {
        return (HostContent.CellEntity) GAME.level().getBlockEntity(pos);
    }
}
