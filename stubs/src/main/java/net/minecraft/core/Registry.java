// Stand-in for Minecraft's Registry (the game is not available here): plain behaviour.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/** Ids both ways in registration order, a holder per entry and the tags each entry is in. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<T> values = new ArrayList<>();
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, Holder<T>> holders = new IdentityHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final Map<T, Set<TagKey<T>>> tags = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Only duplicate ids are refused here, whereas the game's registries also refuse any
        // registration once frozen, and this one never freezes.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        values.add(value);
        byId.put(id, value);
        ids.put(value, id);
        holders.put(value, new Holder.Reference<>(this, value));
        return value;
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    @Nullable
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder<T> holder = holders.get(value);
        // An unregistered value throws here, whereas the game's registry wraps it in a direct
        // holder instead.
        if (holder == null) throw new IllegalStateException("Unregistered value in " + key + ": " + value);
        return holder;
    }

    public void addToTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(value, v -> new LinkedHashSet<>()).add(tag);
    }

    public Stream<TagKey<T>> tagsOf(T value) {
        return tags.getOrDefault(value, Set.of()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }

    public Stream<T> stream() {
        return values.stream();
    }
}
