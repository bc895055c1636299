// Stand-in for NeoForge's PacketDistributor (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends a payload to the other side in this process: encoded with its registered codec into a
 * buffer, decoded, and handed to that side's handler at once, with that side's player.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client player to the server player of the same name. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client == null || server == null) throw new IllegalStateException("No client player or server to send " + payload.type().id());
        ServerPlayer to = server.getPlayerList().getPlayers().stream()
                .filter(p -> p.getName().getString().equals(client.getName().getString())).findFirst()
                .orElseThrow(() -> new IllegalStateException("No server player for " + client.getName().getString()));
        deliver(payload, true, to);
    }

    /** Reaches the client only if its player is this one (by name); other players have no client here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getName().getString().equals(player.getName().getString())) {
            deliver(payload, false, client);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("No server to send " + payload.type().id());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.registered().get(payload.type().id());
        if (entry == null || entry.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toServer ? "server" : "client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        entry.codec().encode(buf, (T) payload);
        T received = entry.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        entry.handler().accept(received, () -> receiver);
    }
}
