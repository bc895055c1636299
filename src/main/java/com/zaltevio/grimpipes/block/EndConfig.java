package com.zaltevio.grimpipes.block;

import com.zaltevio.grimpipes.item.UpgradeItem;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.RedstoneMode;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The pipe's per-end settings: an upgrade-card slot (determines the transport tier), a 9-slot item
 * filter with a {@link FilterMode}, a {@link RedstoneMode}, an integer priority, an extraction stock,
 * a {@link Distribution} and a match-components flag.
 *
 * <p>Changing the upgrade card only fires the {@code onCardChanged} callback. Filter / redstone / other
 * setting changes call {@code onChanged}, which does not touch the card or the tier; priority changes
 * additionally call {@code onRoutingChanged}.
 */
public final class EndConfig {
    /** Number of filter slots. */
    public static final int FILTER_SLOTS = 9;
    /** Inclusive limits for the extraction priority. */
    public static final int MIN_PRIORITY = -99;
    public static final int MAX_PRIORITY = 99;
    /** Inclusive upper limit for the extraction stock. */
    public static final int MAX_STOCK = 30000;

    private final Runnable onCardChanged;
    /** Fired when something other than the card changes (mode, items); never touches the card slot. */
    private final Runnable onChanged;
    /** Fired when routing behaviour changes such as priority. */
    private final Runnable onRoutingChanged;

    private FilterMode mode = FilterMode.BLACKLIST;
    private RedstoneMode redstone = RedstoneMode.ALWAYS;
    private int priority;
    /** Extraction stock, clamped to 0..{@link #MAX_STOCK} (0 = none). */
    private int stock;
    private Distribution distribution = Distribution.ROUND_ROBIN;
    private boolean matchComponents;
    /** Cached "the filter has no items" — a purely derived view of {@link #filter}, so never persisted.
     * Recomputed on every filter change (see {@link #refreshFilterEmpty}), which lets {@link #decide} /
     * {@link #accepts} answer without scanning all nine slots on an empty filter. */
    private boolean filterEmpty = true;
    /** Cached tier of the installed upgrade card. Derived, so never persisted. */
    private PipeTier tier = PipeTier.HOLLOW;

    /** The single upgrade-card slot; purely the transport upgrade (empty = no upgrade). */
    public final ItemStackHandler card = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            var s = getStackInSlot(0);
            // keep the cached tier in sync with the installed card
            tier = s.getItem() instanceof UpgradeItem u ? u.tier() : PipeTier.HOLLOW;
            onCardChanged.run();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only upgrade cards may be inserted. Combined with the slot limit of 1, the slot
            // holds at most one card.
            return stack.getItem() instanceof UpgradeItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    };

    /** The 9-slot item filter; each slot holds at most one item used purely as a template. */
    public final ItemStackHandler filter = new ItemStackHandler(FILTER_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            refreshFilterEmpty();
            onChanged.run();
        }

        @Override
        public int getSlotLimit(int slot) {
            // Templates are compared by item, tag or components, never by count, so one item per
            // slot is enough.
            return 1;
        }
    };

    /**
     * All three callbacks are run without null checks, so callers must pass non-null runnables.
     */
    EndConfig(Runnable onCardChanged, Runnable onChanged, Runnable onRoutingChanged) {
        this.onCardChanged = onCardChanged;
        this.onChanged = onChanged;
        this.onRoutingChanged = onRoutingChanged;
    }

    public RedstoneMode redstone() {
        return redstone;
    }

    /**
     * Unlike priority and stock, this setter fires onChanged even when the value is unchanged. The
     * same holds for setDistribution, setMatchComponents and setMode.
     */
    public void setRedstone(RedstoneMode redstone) {
        this.redstone = redstone;
        onChanged.run();
    }

    /** The extraction priority (default 0). */
    public int priority() {
        return priority;
    }

    public void setPriority(int priority) {
        // For example, 250 becomes 99 and -500 becomes -99. Callbacks fire only when the clamped
        // value differs, so setting the same value again does nothing.
        var clamped = Math.max(MIN_PRIORITY, Math.min(MAX_PRIORITY, priority));
        if (clamped != this.priority) {
            this.priority = clamped;
            onChanged.run();
            onRoutingChanged.run();
        }
    }

    /** The extraction stock (default 0). */
    public int stock() {
        return stock;
    }

    public void setStock(int stock) {
        // For example, -5 becomes 0 and 40000 becomes 30000. As with priority, an unchanged value
        // fires no callback.
        var clamped = Math.max(0, Math.min(MAX_STOCK, stock));
        if (clamped != this.stock) {
            this.stock = clamped;
            onChanged.run();
        }
    }

    public Distribution distribution() {
        return distribution;
    }

    public void setDistribution(Distribution distribution) {
        this.distribution = distribution;
        onChanged.run();
    }

    /** Whether filter matching also compares DataComponents (enchants/damage/NBT), not just the item. */
    public boolean matchComponents() {
        return matchComponents;
    }

    public void setMatchComponents(boolean matchComponents) {
        this.matchComponents = matchComponents;
        onChanged.run();
    }

    /** The transport tier carried by this end (from the installed card). */
    public PipeTier tier() {
        return tier;
    }

    public FilterMode mode() {
        return mode;
    }
    public void setMode(FilterMode mode) {
        this.mode = mode;
        onChanged.run();
    }

    /** True if no card or filter template is installed and every setting is at its default. */
    public boolean isDefault() {
        // This relies on the cached filterEmpty, which is correct only after a filter change or a
        // load has refreshed it.
        return card.getStackInSlot(0).isEmpty()
                && filterEmpty
                && mode == FilterMode.BLACKLIST
                && redstone == RedstoneMode.ALWAYS
                && priority == 0
                && stock == 0
                && distribution == Distribution.ROUND_ROBIN
                && !matchComponents;
    }

    /** Recompute the cached "filter is empty" flag from the handler's current slots. Called whenever a
     * filter slot changes ({@link #filter}'s onContentsChanged) and directly after a deserialize. */
    private void refreshFilterEmpty() {
        filterEmpty = true;
        for (var i = 0; i < FILTER_SLOTS; i++) {
            // Stop at the first occupied slot; one template is enough to make the filter
            // non-empty.
            if (!filter.getStackInSlot(i).isEmpty()) { filterEmpty = false; break; }
        }
    }

    /** Decide a non-empty filter's outcome from a precomputed {@code matches} flag (the {@code filterEmpty}
     * shortcut lives in {@link #decide}). */
    private FilterMode.Decision decide(boolean matches) {
        return switch (mode) {
            case WHITELIST -> matches ? FilterMode.Decision.PASS : FilterMode.Decision.BLOCK;
            case BLACKLIST -> matches ? FilterMode.Decision.BLOCK : FilterMode.Decision.PASS;
            // In VOID mode, matching stacks are voided and everything else passes. Non-matches are
            // never blocked.
            case VOID -> matches ? FilterMode.Decision.VOID : FilterMode.Decision.PASS;
        };
    }

    /** A filter entry matches a stack: a {@link com.zaltevio.grimpipes.item.TagFilterItem} entry matches by tag,
     * otherwise same item (+components when enabled). */
    private boolean entryMatches(ItemStack entry, ItemStack stack) {
        return entry.getItem() instanceof com.zaltevio.grimpipes.item.TagFilterItem
                ? com.zaltevio.grimpipes.item.TagFilterItem.matches(entry, stack)
                : (matchComponents ? ItemStack.isSameItemSameComponents(entry, stack) : ItemStack.isSameItem(entry, stack));
    }

    /** Fluid variant: an entry matches a fluid by tag, otherwise by the fluid its container holds (+components).
     * An entry without a contained fluid never matches a fluid. */
    private boolean entryMatches(ItemStack entry, FluidStack fluid) {
        if (entry.getItem() instanceof com.zaltevio.grimpipes.item.TagFilterItem) {
            return com.zaltevio.grimpipes.item.TagFilterItem.matches(entry, fluid);
        }
        java.util.Optional<FluidStack> contained = net.neoforged.neoforge.fluids.FluidUtil.getFluidContained(entry);
        if (contained.isEmpty()) return false;
        return matchComponents
                ? FluidStack.isSameFluidSameComponents(contained.get(), fluid)
                : FluidStack.isSameFluid(contained.get(), fluid);
    }

    /** Item decision against the filter template. Empty filter + whitelist blocks everything; otherwise an empty filter passes. */
    public FilterMode.Decision decide(ItemStack stack) {
        // With an empty filter, VOID behaves like BLACKLIST and passes everything. An empty filter
        // never produces a VOID decision.
        if (filterEmpty) return mode == FilterMode.WHITELIST ? FilterMode.Decision.BLOCK : FilterMode.Decision.PASS;
        return decide(matchesItem(stack));
    }

    /** Fluid decision against the filter template (see {@link #decide(ItemStack)}). */
    public FilterMode.Decision decide(FluidStack fluid) {
        if (filterEmpty) return mode == FilterMode.WHITELIST ? FilterMode.Decision.BLOCK : FilterMode.Decision.PASS;
        return decide(matchesFluid(fluid));
    }

    /** True if any filter-template slot matches the stack. */
    private boolean matchesItem(ItemStack stack) {
        for (var i = 0; i < FILTER_SLOTS; i++) {
            var f = filter.getStackInSlot(i);
            // Empty template slots are skipped, so a partly filled filter matches only against the
            // slots that hold items.
            if (!f.isEmpty() && entryMatches(f, stack)) return true;
        }
        return false;
    }

    /** True if any filter-template slot matches the fluid. */
    private boolean matchesFluid(FluidStack fluid) {
        for (var i = 0; i < FILTER_SLOTS; i++) {
            var f = filter.getStackInSlot(i);
            if (!f.isEmpty() && entryMatches(f, fluid)) return true;
        }
        return false;
    }

    /** Whether a stack may be delivered (collapses {@link #decide} to boolean — true only on PASS). */
    public boolean accepts(ItemStack stack) {
        // accepts treats VOID like BLACKLIST: a matching stack is not accepted. This keeps it true
        // exactly when decide would return PASS.
        if (filterEmpty) return mode != FilterMode.WHITELIST;
        return mode == FilterMode.WHITELIST ? matchesItem(stack) : !matchesItem(stack);
    }

    /** Fluid counterpart of {@link #accepts(ItemStack)}, backed by {@link #matchesFluid}. */
    public boolean accepts(FluidStack fluid) {
        if (filterEmpty) return mode != FilterMode.WHITELIST;
        return mode == FilterMode.WHITELIST ? matchesFluid(fluid) : !matchesFluid(fluid);
    }

    CompoundTag save(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        tag.put("Card", card.serializeNBT(registries));
        tag.put("Filter", filter.serializeNBT(registries));
        // Enums are stored by ordinal and read back with byIndex. Reordering or inserting
        // constants in FilterMode, RedstoneMode or Distribution changes the meaning of
        // already-saved data.
        tag.putInt("Mode", mode.ordinal());
        tag.putInt("Redstone", redstone.ordinal());
        tag.putInt("Priority", priority);
        // Stock is written only when non-zero. On load, getInt returns 0 for a missing key, so an
        // absent entry reads back as "no stock".
        if (stock > 0) tag.putInt("Stock", stock); // absent = 0
        tag.putInt("Distribution", distribution.ordinal());
        tag.putBoolean("MatchComponents", matchComponents);
        return tag;
    }

    void load(CompoundTag tag, HolderLookup.Provider registries) {
        // load fires none of the callbacks itself. The tier is set directly below instead of
        // through onCardChanged.
        card.deserializeNBT(registries, tag.getCompound("Card"));
        loadSettingsQuietly(tag, registries);
        // Re-derive the cached tier from the loaded card.
        var s = card.getStackInSlot(0);
        tier = s.getItem() instanceof UpgradeItem u ? u.tier() : PipeTier.HOLLOW;
    }

    /** Reads the card-free settings (filter, mode, redstone, priority, distribution, stock, match-components)
     * without firing any callback. Does not read {@code Card}. */
    private void loadSettingsQuietly(CompoundTag tag, HolderLookup.Provider registries) {
        filter.deserializeNBT(registries, tag.getCompound("Filter"));
        mode = FilterMode.byIndex(tag.getInt("Mode"));
        redstone = RedstoneMode.byIndex(tag.getInt("Redstone"));
        // Saved values are clamped again on load, so out-of-range data cannot get past
        // setPriority's limits. For example, 150 loads as 99 and -200 as -99.
        priority = Math.max(MIN_PRIORITY, Math.min(MAX_PRIORITY, tag.getInt("Priority")));
        distribution = Distribution.byIndex(tag.getInt("Distribution"));
        stock = Math.max(0, Math.min(MAX_STOCK, tag.getInt("Stock")));
        matchComponents = tag.getBoolean("MatchComponents");
        // filterEmpty is derived and never saved. Without this recompute, a freshly loaded
        // non-empty filter could still be treated as empty by decide, accepts and isDefault.
        refreshFilterEmpty();
    }

    /** Copy-only export: the card-free settings. */
    public CompoundTag saveSettings(HolderLookup.Provider registries) {
        var tag = save(registries);
        // Removing the card here means a paste through loadSettings never carries a card, whatever
        // the source end had installed.
        tag.remove("Card"); // destination keeps its card
        return tag;         // filter, mode, redstone, priority, stock, distribution, match-components
    }

    /** Copy-only paste onto another end/pipe: swap the settings in WITHOUT touching the upgrade-card slot.
     * Fires {@code onChanged} (and {@code onRoutingChanged} if the priority changed), never {@code onCardChanged},
     * so the destination's tier is untouched even when the source had a different card. */
    public void loadSettings(CompoundTag tag, HolderLookup.Provider registries) {
        var oldPriority = priority;
        loadSettingsQuietly(tag, registries);
        onChanged.run();
        // The priority was captured before the quiet load, so routing listeners fire only when the
        // pasted priority actually differs from the old one.
        if (oldPriority != priority) onRoutingChanged.run();
    }
}
