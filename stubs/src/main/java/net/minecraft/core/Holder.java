// Stand-in for Minecraft's Holder (the game is not available here): plain behaviour.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    /** A registered entry: its tags are read from its registry. */
    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) {
            return registry.tagsOf(value).anyMatch(tag::equals);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return registry.tagsOf(value);
        }
    }
}
