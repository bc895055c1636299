/*
 * Registers four custom payloads under the "grimpipes" namespace: three client-to-server requests
 * and one server-to-client message carrying transport rates. For the two pipe-end requests, the
 * server first checks the strand index and that the player can reach a loaded pipe holding that
 * strand, then hands off to PipeBlock. The tag filter request only rewrites the filter item in the
 * named hand. Rates are taken from the server config through SyncedRates, sent to one or all
 * players, and applied on the client through SyncedRates.apply.
 */
package com.zaltevio.grimpipes.packet;

import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.item.TagFilterItem;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.SyncedRates;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Custom payloads.
 */
public final class Packets {
    private Packets() {}

    /**
     * Every payload type id lives in the "grimpipes" namespace, so the paths passed here only need
     * to be unique among these payloads.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("grimpipes", path);
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(Packets::onRegister);
    }

    private static void onRegister(RegisterPayloadHandlersEvent event) {
        // All four payloads are registered under the same version string "1".
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(OpenEnd.TYPE, OpenEnd.CODEC, Packets::handleOpenEnd);
        registrar.playToServer(ToggleEnd.TYPE, ToggleEnd.CODEC, Packets::handleToggleEnd);
        registrar.playToServer(SetTagFilter.TYPE, SetTagFilter.CODEC, Packets::handleSetTagFilter);
        // The client handler ignores the context and passes the decoded array straight to
        // SyncedRates.apply.
        registrar.playToClient(Rates.TYPE, Rates.CODEC, (msg, ctx) -> SyncedRates.apply(msg.values()));
    }

    /**
     * Returns the pipe only when three things hold: the position is loaded, the block's center is
     * within a squared distance of 64 (8 blocks), and the block entity there is a PipeBlockEntity
     * that holds the given strand type. Otherwise it returns null. For example, a player 8.5
     * blocks from the center gives 72.25 > 64, so the result is null. Callers range-check the type
     * first, because the type goes to PipeType.byIndex.
     */
    private static PipeBlockEntity reachablePipe(ServerPlayer player, BlockPos pos, int type) {
        // The loaded check comes before the distance test and before any block entity lookup, so
        // the world is queried only at loaded positions.
        if (!player.level().isLoaded(pos)
                || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64) {
            return null;
        }
        if (player.level().getBlockEntity(pos) instanceof PipeBlockEntity be && be.has(PipeType.byIndex(type))) {
            return be;
        }
        return null;
    }

    private static void handleOpenEnd(OpenEnd msg, IPayloadContext ctx) {
        // The strand index comes from the client, so it is bounded to [0, PipeType.COUNT) before
        // it is used as a type index. The direction value is passed on as sent.
        if (!(ctx.player() instanceof ServerPlayer player)
                || msg.strand() < 0 || msg.strand() >= PipeType.COUNT) {
            return;
        }
        PipeBlockEntity be = reachablePipe(player, msg.pos(), msg.strand());
        if (be != null) {
            PipeBlock.openEnd(player, be, PipeType.byIndex(msg.strand()), Direction.from3DDataValue(msg.dir()));
        }
    }

    private static void handleToggleEnd(ToggleEnd msg, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)
                || msg.strand() < 0 || msg.strand() >= PipeType.COUNT) {
            return;
        }
        PipeBlockEntity be = reachablePipe(player, msg.pos(), msg.strand());
        if (be != null) {
            // Unlike openEnd above, toggleEnd takes the block entity before the player and gets
            // the strand as a raw index, not a PipeType.
            PipeBlock.toggleEnd(be, player, msg.strand(), Direction.from3DDataValue(msg.dir()));
        }
    }

    private static void handleSetTagFilter(SetTagFilter msg, IPayloadContext ctx) {
        // The boolean picks which hand's stack is read. If that stack is not a TagFilterItem, the
        // packet does nothing. The text has already been length-bounded by the codec.
        ItemStack held = ctx.player().getItemInHand(
                msg.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        if (held.getItem() instanceof TagFilterItem) {
            TagFilterItem.setPatterns(held, msg.text());
        }
    }

    /** The server's current transport rates, in the same form they get synced in. */
    public static Rates currentRates() {
        // Each call builds a new snapshot from the server config, so the rates sent always match
        // the config as it stands at send time.
        return new Rates(SyncedRates.fromConfig());
    }

    public static void sendRates(ServerPlayer player) {
        // Sends the same snapshot that sendRatesToAll broadcasts, but to a single player.
        PacketDistributor.sendToPlayer(player, currentRates());
    }

    public static void sendRatesToAll() {
        PacketDistributor.sendToAllPlayers(currentRates());
    }

    /**
     * Server -> client: all transport rates, one flat array in the order
     * {@link SyncedRates} indexes them.
     */
    public record Rates(int[] values) implements CustomPacketPayload {
        public static final Type<Rates> TYPE = new Type<>(id("rates"));
        /**
         * Writes a var-int count and then one var-int per rate. Decoding rejects lists of more
         * than 64 entries. The map call converts between the boxed list used on the wire and the
         * record's int[]. For example, {4, 20} is written as 2, 4, 20.
         */
        public static final StreamCodec<ByteBuf, Rates> CODEC = ByteBufCodecs.VAR_INT.apply(
                        ByteBufCodecs.list(64))
                .map(list -> new Rates(list.stream().mapToInt(Integer::intValue).toArray()),
                        r -> Arrays.stream(r.values()).boxed().toList());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Client -> server: set the held tag filter's patterns to the given text.
     */
    public record SetTagFilter(boolean mainHand, String text) implements CustomPacketPayload {
        public static final Type<SetTagFilter> TYPE = new Type<>(id("set_tag_filter"));
        /**
         * The text is limited to TagFilterItem.MAX_LENGTH characters by the codec; longer strings
         * fail to encode or decode.
         */
        public static final StreamCodec<ByteBuf, SetTagFilter> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, SetTagFilter::mainHand,
                ByteBufCodecs.stringUtf8(TagFilterItem.MAX_LENGTH), SetTagFilter::text,
                SetTagFilter::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: toggle one strand's end on a pipe. */
    public record ToggleEnd(BlockPos pos, int strand, int dir) implements CustomPacketPayload {
        public static final Type<ToggleEnd> TYPE = new Type<>(id("toggle_end"));
        /**
         * Writes position, strand, then direction. Java evaluates constructor arguments left to
         * right, so the decoder reads the two var-ints back in the order they were written.
         */
        public static final StreamCodec<ByteBuf, ToggleEnd> CODEC = StreamCodec.of(
                (buf, m) -> {
                    BlockPos.STREAM_CODEC.encode(buf, m.pos());
                    ByteBufCodecs.VAR_INT.encode(buf, m.strand());
                    ByteBufCodecs.VAR_INT.encode(buf, m.dir());
                },
                buf -> new ToggleEnd(BlockPos.STREAM_CODEC.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Client -> server: open one strand's end on a pipe.
     */
    public record OpenEnd(BlockPos pos, int strand, int dir) implements CustomPacketPayload {
        public static final Type<OpenEnd> TYPE = new Type<>(id("open_end"));
        /**
         * Same wire layout as ToggleEnd. The two payloads differ only in their type id and
         * handler.
         */
        public static final StreamCodec<ByteBuf, OpenEnd> CODEC = StreamCodec.of(
                (buf, m) -> {
                    BlockPos.STREAM_CODEC.encode(buf, m.pos());
                    ByteBufCodecs.VAR_INT.encode(buf, m.strand());
                    ByteBufCodecs.VAR_INT.encode(buf, m.dir());
                },
                buf -> new OpenEnd(BlockPos.STREAM_CODEC.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
