// Stand-in for Minecraft's CustomData (the game is not available here): plain behaviour.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** An item stack's free-form tag; holds its own copy. */
public final class CustomData {
    public static final Codec<CustomData> CODEC = new Codec<>() {
        @Override
        public Tag encode(CustomData value) {
            return value.copyTag();
        }

        @Override
        public CustomData decode(Tag tag) {
            return of((CompoundTag) tag);
        }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
