// Stand-in for NeoForge's PayloadRegistrar (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Records each payload's codec and handler in the host's table, {@link #registered()}. */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Entry<?>> REGISTERED = new LinkedHashMap<>();

    /** One registered payload; {@code toServer} tells which side handles it. */
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, IPayloadContext> handler, boolean toServer) {
    }

    /** Host side: every registered payload by id, in registration order. */
    public static Map<ResourceLocation, Entry<?>> registered() {
        return Collections.unmodifiableMap(REGISTERED);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        REGISTERED.put(type.id(), new Entry<>(codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        REGISTERED.put(type.id(), new Entry<>(codec, handler, false));
        return this;
    }
}
