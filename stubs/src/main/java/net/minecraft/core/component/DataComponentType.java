// Stand-in for Minecraft's DataComponentType (the game is not available here): plain behaviour.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/** A kind of item-stack component; {@code codec()} saves it, null when not persistent. */
public interface DataComponentType<T> {
    @Nullable Codec<T> codec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private @Nullable Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** Stacks are copied within the one process here, never sent over a wire, so this keeps nothing. */
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            // Compared by identity, as each type is one registry entry.
            return () -> c;
        }
    }
}
