// Stand-in for Mojang's Codec (Mojang's libraries are not available here): plain behaviour.
package com.mojang.serialization;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Turns a value into NBT and back; the host saves item components with it. */
public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public Tag encode(String value) {
            return StringTag.valueOf(value);
        }

        @Override
        public String decode(Tag tag) {
            return tag.getAsString();
        }
    };

    Tag encode(A value);

    A decode(Tag tag);
}
