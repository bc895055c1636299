/*
 * Checks the payloads the client sends. OpenEnd and ToggleEnd are refused by the server for a
 * strand index out of range, a strand the pipe lacks, a player too far away or an unloaded pipe,
 * and they act once every check passes. SetTagFilter writes patterns only onto a held tag filter,
 * and each codec round-trips values at its limit and throws just past it. The field be is set by
 * the first test and read by assertRefused, so that helper only works after it.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.item.TagFilterItem;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.packet.Packets;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The client's payloads: OpenEnd and ToggleEnd checked on the server, SetTagFilter, and the codecs' caps. */
class PayloadTest {
    private static final Game GAME = Game.start();
    /**
     * Strand index of the item strand, used for both the payloads and the mode lookups.
     */
    private static final int ITEM = PipeType.ITEM.ordinal();

    /**
     * Shared between the first test and assertRefused; it is null until the first test assigns it.
     */
    private static PipeBlockEntity be;

    /** Sends OpenEnd and ToggleEnd for the west end as the client does; neither may act. */
    private static void assertRefused(BlockPos pipe, int strand) {
        PacketDistributor.sendToServer(new Packets.OpenEnd(pipe, strand, Direction.WEST.get3DDataValue()));
        PacketDistributor.sendToServer(new Packets.ToggleEnd(pipe, strand, Direction.WEST.get3DDataValue()));
        // No menu opened on the server player, and the line below checks that the west end still
        // has its starting OUTPUT mode, untouched by the toggle.
        assertNull(GAME.player().containerMenu);
        assertEquals(ConnectionMode.OUTPUT, be.mode(ITEM, Direction.WEST));
    }

    @Test
    void openAndToggleAreCheckedOnTheServer() {
        BlockPos pipe = new BlockPos(0, 64, 0);
        Play.put(GAME, Blocks.CHEST, pipe.relative(Direction.WEST));
        Play.place(GAME, Play.pipeItem(PipeType.ITEM), pipe);
        be = Play.pipe(GAME.level(), pipe);
        // At z 8.0 the player is close enough; the move to z 9.0 below is just out of range, while
        // everything else stays valid.
        GAME.moveTo(0.5, 64, 8.0);
        // Both -1 and PipeType.COUNT lie just outside the valid strand indexes, 0 to COUNT − 1.
        assertRefused(pipe, -1);
        assertRefused(pipe, PipeType.COUNT);
        assertRefused(pipe, PipeType.FLUID.ordinal()); // the pipe has no fluid strand
        GAME.moveTo(0.5, 64, 9.0);
        assertRefused(pipe, ITEM);
        GAME.moveTo(0.5, 64, 8.0);
        // With distance and strand both valid, an unloaded pipe position alone must still refuse
        // the payloads.
        GAME.setLoaded(pipe, false);
        assertRefused(pipe, ITEM);
        GAME.setLoaded(pipe, true);

        PacketDistributor.sendToServer(new Packets.OpenEnd(pipe, ITEM, Direction.WEST.get3DDataValue()));
        // The menu opened on the server only shows on the client player after a sync.
        GAME.syncClient();
        assertEquals(Direction.WEST, assertInstanceOf(EndMenu.class, GAME.clientPlayer().containerMenu).side());
        PacketDistributor.sendToServer(new Packets.ToggleEnd(pipe, ITEM, Direction.WEST.get3DDataValue()));
        // Once all checks pass, the toggle flips the west end from OUTPUT to INPUT.
        assertEquals(ConnectionMode.INPUT, Play.pipe(GAME.level(), pipe).mode(ITEM, Direction.WEST));
    }

    @Test
    void setTagFilterWritesOnlyAHeldTagFilter() {
        GAME.hold(new ItemStack(Registration.TAG_FILTER.get()));
        // The off-hand book is the target of the payload flagged false; it must gain no patterns
        // component, while the main-hand filter does gain one.
        GAME.player().setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BOOK));
        PacketDistributor.sendToServer(new Packets.SetTagFilter(true, "#minecraft:logs"));
        PacketDistributor.sendToServer(new Packets.SetTagFilter(false, "#minecraft:logs"));
        assertEquals("#minecraft:logs", TagFilterItem.patterns(GAME.mainHand()));
        assertNull(GAME.player().getItemInHand(InteractionHand.OFF_HAND).get(Registration.FILTER_PATTERNS.get()));
    }

    /**
     * Asserting that no bytes are left unread proves the decoder reads exactly what the encoder
     * wrote.
     */
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        T read = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return read;
    }

    @Test
    void eachPayloadSurvivesItsCodecWithinItsCaps() {
        // Extreme block coordinates on every axis must still round-trip unchanged.
        BlockPos pos = new BlockPos(-30_000_000, -64, 29_999_999);
        // Side 5 is the largest 3D data value a Direction has.
        assertEquals(new Packets.OpenEnd(pos, 4, 5), roundTrip(Packets.OpenEnd.CODEC, new Packets.OpenEnd(pos, 4, 5)));
        assertEquals(new Packets.ToggleEnd(pos, 2, 0), roundTrip(Packets.ToggleEnd.CODEC, new Packets.ToggleEnd(pos, 2, 0)));
        // "é" takes two bytes in UTF-8, so this tests a 256-character limit with non-ASCII text;
        // one more character throws below.
        String text = "é".repeat(256);
        assertEquals(new Packets.SetTagFilter(false, text), roundTrip(Packets.SetTagFilter.CODEC, new Packets.SetTagFilter(false, text)));
        // Sixty-four values reaching 63 × 100003 = 6300189 round-trip; an array of 65 throws
        // below.
        int[] rates = IntStream.range(0, 64).map(i -> i * 100_003).toArray();
        assertArrayEquals(rates, roundTrip(Packets.Rates.CODEC, new Packets.Rates(rates)).values());

        assertThrows(RuntimeException.class, () -> Packets.SetTagFilter.CODEC.encode(Unpooled.buffer(), new Packets.SetTagFilter(true, text + "x")));
        assertThrows(RuntimeException.class, () -> Packets.Rates.CODEC.encode(Unpooled.buffer(), new Packets.Rates(new int[65])));
    }
}
