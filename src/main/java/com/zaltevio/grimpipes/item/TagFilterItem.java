/*
 * Holds a filter expression as a text component on the stack and tests item and fluid stacks
 * against it. The text is split into terms and turned into rules, which are cached by text;
 * `matches` returns true as soon as any one rule accepts the stack's registry id or tags. A term
 * without a namespace gets "minecraft:", a '#' term becomes a tag rule, an '@' term becomes a
 * namespace rule, and any other term becomes an id glob. Using the item opens the text-entry
 * screen on the client, and the tooltip lists the stored terms one per line.
 */
package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.client.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The Tag Filter: an item carrying a text filter expression as a component.
 *
 * <p>Expression syntax (comma / whitespace separated terms):
 * <ul>
 *   <li>{@code #namespace:tag} - exact item OR fluid tag</li>
 *   <li>{@code #ns:tag_*} - '*' glob over tag ids</li>
 *   <li>{@code namespace:item} - exact item or fluid id</li>
 *   <li>{@code namespace:*} - glob over full ids</li>
 *   <li>{@code @modid} - shortcut for {@code modid:*}</li>
 * </ul>
 * Matching is ANY-of. An empty filter matches nothing. Right-click opens the
 * text-entry GUI (client).
 */
public class TagFilterItem extends Item {
    /**
     * The limit is applied to the raw input before it is stripped, so surrounding whitespace
     * counts toward it.
     */
    public static final int MAX_LENGTH = 256;

    /**
     * Keyed by the exact stored text. The rule arrays it returns are shared between callers, so
     * they must never be modified.
     */
    private static final Map<String, Rule[]> CACHE = new ConcurrentHashMap<>();

    public TagFilterItem(Properties properties) {
        super(properties);
    }

    // ---- component accessors ----

    public static String patterns(ItemStack stack) {
        // A stack without the component reads as "", which every caller treats as "no filter".
        String s = stack.get(Registration.FILTER_PATTERNS.get());
        return s == null ? "" : s;
    }

    public static void setPatterns(ItemStack stack, String text) {
        // For example, a 300-character input keeps its first 256 characters and is then stripped.
        String clean = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        clean = clean.strip();
        // A blank result removes the component rather than storing "". As a result, isFoil and the
        // tooltip both see an empty filter.
        if (clean.isEmpty()) stack.remove(Registration.FILTER_PATTERNS.get());
        else stack.set(Registration.FILTER_PATTERNS.get(), clean);
    }

    // ---- matching ----

    /** Empty/blank filter matches nothing; otherwise ANY rule must match. */
    public static boolean matches(ItemStack filter, ItemStack stack) {
        // The holder is fetched once and passed to every rule, so tag rules can walk its tags
        // without looking it up again.
        Holder<Item> holder = stack.getItemHolder();
        for (Rule rule : rules(patterns(filter))) {
            if (rule.matchesItem(holder, stack)) return true;
        }
        return false;
    }

    public static boolean matches(ItemStack filter, FluidStack fluid) {
        Holder<Fluid> holder = fluid.getFluidHolder();
        for (Rule rule : rules(patterns(filter))) {
            if (rule.matchesFluid(holder, fluid)) return true;
        }
        return false;
    }

    static Rule[] rules(String text) {
        // Returns early so empty text never enters the cache, and matches returns false without
        // parsing.
        if (text.isEmpty()) return new Rule[0];
        // This is a crude bound: once more than 512 distinct texts are cached, everything is
        // dropped and parsing starts over.
        if (CACHE.size() > 512) CACHE.clear();
        return CACHE.computeIfAbsent(text, TagFilterItem::parse);
    }

    private static Rule[] parse(String text) {
        List<Rule> out = new ArrayList<>();
        // A run of commas and whitespace counts as one separator. A leading separator yields an
        // empty first token, which the next check skips.
        for (String raw : text.split("[,\\s]+")) {
            // Lowercasing makes "#Minecraft:Logs" and "#minecraft:logs" produce the same rule.
            String token = raw.strip().toLowerCase(Locale.ROOT);
            if (token.isEmpty()) continue;
            if (token.startsWith("#")) {
                String body = token.substring(1);
                if (body.contains("*")) {
                    // The glob is matched against each full tag id, so "#*_logs" becomes
                    // "minecraft:*_logs" and matches only tags in that namespace.
                    out.add(new TagGlobRule(glob(withNamespace(body))));
                } else {
                    // An id that tryParse rejects adds no rule, so that term is silently ignored.
                    ResourceLocation id = ResourceLocation.tryParse(withNamespace(body));
                    // The same id is turned into both an item tag and a fluid tag, so one term can
                    // filter either kind of pipe.
                    if (id != null) out.add(new TagRule(TagKey.create(Registries.ITEM, id), TagKey.create(Registries.FLUID, id)));
                }
            } else if (token.startsWith("@")) {
                String mod = token.substring(1);
                // The '@' body is used as it stands, with no default namespace added, and is
                // compared for exact equality with the id's namespace.
                out.add(new IdRule(id -> id.getNamespace().equals(mod)));
            } else {
                Pattern p = glob(withNamespace(token));
                // matches() requires the whole id to match, so "minecraft:stone" does not accept
                // "minecraft:stone_bricks".
                out.add(new IdRule(id -> p.matcher(id.toString()).matches()));
            }
        }
        return out.toArray(new Rule[0]);
    }

    private static String withNamespace(String s) {
        // Any colon counts, so "*:ingot" is left unchanged and globs across all namespaces.
        return s.contains(":") ? s : "minecraft:" + s;
    }

    private static Pattern glob(String s) {
        StringBuilder b = new StringBuilder();
        // The -1 limit keeps trailing empty parts. For example, "minecraft:*_log" splits into
        // "minecraft:" and "_log", which join as a quoted "minecraft:", then ".*", then a quoted
        // "_log". Only '*' acts as a wildcard; every other character is matched literally.
        for (String part : s.split("\\*", -1)) {
            if (b.length() > 0) b.append(".*");
            b.append(Pattern.quote(part));
        }
        return Pattern.compile(b.toString());
    }

    /**
     * Each rule answers for both resource kinds, so the same rule array serves both matches
     * overloads.
     */
    sealed interface Rule permits TagRule, TagGlobRule, IdRule {
        boolean matchesItem(Holder<Item> item, ItemStack stack);
        boolean matchesFluid(Holder<Fluid> fluid, FluidStack stack);
    }

    record TagRule(TagKey<Item> items, TagKey<Fluid> fluids) implements Rule {
        /**
         * The holder argument is unused here; the stack's own tag check is used instead.
         */
        @Override public boolean matchesItem(Holder<Item> item, ItemStack stack) { return stack.is(items); }
        @Override public boolean matchesFluid(Holder<Fluid> fluid, FluidStack stack) { return stack.is(fluids); }
    }

    record TagGlobRule(Pattern pattern) implements Rule {
        @Override public boolean matchesItem(Holder<Item> item, ItemStack stack) {
            // This walks every tag bound to the holder and stops at the first tag id the glob
            // fully matches.
            return item.tags().anyMatch(t -> pattern.matcher(t.location().toString()).matches());
        }
        @Override public boolean matchesFluid(Holder<Fluid> fluid, FluidStack stack) {
            return fluid.tags().anyMatch(t -> pattern.matcher(t.location().toString()).matches());
        }
    }

    record IdRule(Predicate<ResourceLocation> test) implements Rule {
        @Override public boolean matchesItem(Holder<Item> item, ItemStack stack) {
            // The id comes from the built-in registry key of the stack's item or fluid, not from
            // the holder argument.
            return test.test(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
        @Override public boolean matchesFluid(Holder<Fluid> fluid, FluidStack stack) {
            return test.test(BuiltInRegistries.FLUID.getKey(stack.getFluid()));
        }
    }

    // ---- interaction (always opens the entry GUI on the client) ----

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the screen. sidedSuccess reports SUCCESS on the client and CONSUME
        // on the server, so both sides treat the use as handled.
        if (level.isClientSide) ClientHooks.openTagFilter(hand);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    // ---- tooltip ----

    @Override
    public boolean isFoil(ItemStack stack) {
        // The item glints whenever a non-empty filter is stored.
        return !patterns(stack).isEmpty();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String p = patterns(stack);
        if (p.isEmpty()) {
            TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.tag_filter.empty").withStyle(ChatFormatting.GRAY));
        } else {
            TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.tag_filter.matches").withStyle(ChatFormatting.GRAY));
            // Uses the same delimiter as parse, so each term shown matches a parsed token, before
            // lowercasing. The two-space indent is kept on every wrapped piece.
            for (String rule : p.split("[,\\s]+")) {
                if (!rule.isBlank()) TooltipText.add(tooltip, Component.literal("  " + rule).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.tag_filter.use").withStyle(ChatFormatting.DARK_PURPLE));
    }
}
