/*
 * Builds the container behind the configuration screen for one pipe endpoint, picked out by block
 * position, pipe type and side. The server opens it over the live endpoint config and writes
 * position, type, side and input flag with writeOpenData. The client rebuilds the menu from those
 * four values, read in the same order, over placeholder handlers. Settings never pass through
 * slots. They live in a six-entry ContainerData that the server backs with the config itself, and
 * button presses reach clickMenuButton and write through that data. Slots are added in a fixed
 * order: the card slot (inputs only), then nine ghost filter slots (item or fluid types only),
 * then the 36 player slots.
 */
package com.zaltevio.grimpipes.menu;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.item.UpgradeItem;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.RedstoneMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Config menu for one (type, side) endpoint. Types carrying items or fluids get a 9-slot ghost filter.
 */
public class EndMenu extends AbstractContainerMenu {
    public static final int WIDTH = 176;
    public static final int HEIGHT = 240;

    public static final int CARD_X = 26;
    public static final int CARD_Y = 48;

    public static final int FILTER_X = 98;
    public static final int FILTER_Y = 48;

    public static final int INV_Y = 160;
    public static final int CONTROLS_Y = 131;

    /**
     * Button ids sent by the screen and dispatched in clickMenuButton; any other id is rejected
     * there.
     */
    public static final int BTN_MODE = 0;
    public static final int BTN_REDSTONE = 1;
    public static final int BTN_PRIORITY_DOWN = 2;
    public static final int BTN_PRIORITY_UP = 3;
    public static final int BTN_PRIORITY_DOWN_10 = 4;
    public static final int BTN_PRIORITY_UP_10 = 5;
    public static final int BTN_DISTRIBUTION = 6;
    public static final int BTN_MATCH = 7;
    public static final int BTN_STOCK_DOWN = 8;
    public static final int BTN_STOCK_UP = 9;
    public static final int BTN_STOCK_DOWN_16 = 10;
    public static final int BTN_STOCK_UP_16 = 11;

    /** Synced ints the screen reads: mode, redstone, priority (signed), distribution, match, stock. */
    private static final int DATA_MODE = 0;
    private static final int DATA_REDSTONE = 1;
    /**
     * Index 2 has no case of its own in dataFor; both get and set reach it through their default
     * branch.
     */
    private static final int DATA_PRIORITY = 2;
    private static final int DATA_DISTRIBUTION = 3;
    private static final int DATA_MATCH = 4;
    private static final int DATA_STOCK = 5;
    private static final int DATA_COUNT = 6;

    private final BlockPos pos;
    private final PipeType type;
    private final Direction side;
    private final boolean input;
    private final boolean showFilter;
    private final ContainerData data;
    private final @Nullable PipeBlockEntity pipe; // null on the client
    private final int filterStart; // first ghost-filter slot (valid iff showFilter)
    /**
     * Every slot from here to the end is a player slot, so filterStart up to invStart is exactly
     * the ghost range, and that range is empty when no filter is shown.
     */
    private final int invStart;    // first player-inventory slot

    // the client never holds the endpoint's card inventories — dummies keep the shared construction;
    // every config value travels through the synced ContainerData instead
    public EndMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Reads in the same order that writeOpenData writes; changing one side without the other
        // misreads every later field.
        this(id, inv, buf.readBlockPos(), PipeType.byIndex(buf.readVarInt()),
                Direction.from3DDataValue(buf.readVarInt()), buf.readBoolean(), null,
                new ItemStackHandler(1), new ItemStackHandler(EndConfig.FILTER_SLOTS), new SimpleContainerData(DATA_COUNT));
    }

    public EndMenu(int id, Inventory inv, PipeBlockEntity pipe, PipeType type, Direction side) {
        // The input flag is fixed here from the endpoint's mode at open time; stillValid closes
        // the menu if the endpoint stops being that kind.
        this(id, inv, pipe.getBlockPos(), type, side,
                pipe.mode(type.ordinal(), side) == ConnectionMode.INPUT, pipe,
                pipe.endConfig(type.ordinal(), side).card,
                pipe.endConfig(type.ordinal(), side).filter,
                dataFor(pipe.endConfig(type.ordinal(), side)));
    }

    private EndMenu(int id, Inventory inv, BlockPos pos, PipeType type, Direction side, boolean input,
                    @Nullable PipeBlockEntity pipe, IItemHandler card, IItemHandler filter, ContainerData data) {
        super(Registration.END_MENU.get(), id);
        this.pos = pos;
        this.type = type;
        this.side = side;
        this.input = input;
        this.pipe = pipe;
        this.data = data;
        this.showFilter = hasFilter(type);

        // Slot indices shift with the card: an input with a filter has card 0, filter 1 to 9 and
        // player 10 to 45, while an output with a filter has filter 0 to 8 and player 9 to 44.
        if (input) {
            addSlot(new CardSlot(card, 0, CARD_X, CARD_Y));
        }

        this.filterStart = slots.size();
        if (showFilter) {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    addSlot(new FilterSlot(filter, row * 3 + col,
                            FILTER_X + col * 18, FILTER_Y + row * 18));
                }
            }
        }

        this.invStart = slots.size();
        int invX = 7;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main rows map to player inventory indices 9 to 35; the hotbar below maps to 0 to
                // 8 and sits 58 pixels under the first row, leaving a 4-pixel gap after the third
                // row's 18-pixel cells.
                addSlot(new Slot(inv, col + row * 9 + 9, invX + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, invX + col * 18, INV_Y + 58));
        }
        // Registers the six values for syncing; on the server they are read from the live config
        // and sent to the client whenever they differ from what was last sent.
        addDataSlots(data);
    }

    public static boolean hasFilter(PipeType type) {
        return type.carries(ResourceKind.ITEM) || type.carries(ResourceKind.FLUID);
    }

    public static void writeOpenData(RegistryFriendlyByteBuf buf, PipeBlockEntity pipe, PipeType type, Direction side) {
        buf.writeBlockPos(pipe.getBlockPos());
        buf.writeVarInt(type.ordinal());
        buf.writeVarInt(side.get3DDataValue());
        // This flag is the client's only source for input versus output, which decides whether a
        // card slot exists, so both sides agree on slot indices only if it matches.
        buf.writeBoolean(pipe.mode(type.ordinal(), side) == ConnectionMode.INPUT);
    }

    /** Synced ContainerData over an endpoint's live config; any other index maps to the priority. */
    private static ContainerData dataFor(EndConfig cfg) {
        // Reads and writes go straight to the config, so a button press on the server changes the
        // endpoint at once, and a change made elsewhere is picked up by the next sync.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case DATA_MODE -> cfg.mode().ordinal();
                    case DATA_REDSTONE -> cfg.redstone().ordinal();
                    case DATA_DISTRIBUTION -> cfg.distribution().ordinal();
                    case DATA_MATCH -> cfg.matchComponents() ? 1 : 0;
                    case DATA_STOCK -> cfg.stock();
                    // Covers DATA_PRIORITY and any out-of-range index alike.
                    default -> cfg.priority();
                };
            }

            @Override
            public void set(int index, int value) {
                switch (index) {
                    case DATA_MODE -> cfg.setMode(FilterMode.byIndex(value));
                    case DATA_REDSTONE -> cfg.setRedstone(RedstoneMode.byIndex(value));
                    case DATA_DISTRIBUTION -> cfg.setDistribution(Distribution.byIndex(value));
                    case DATA_MATCH -> cfg.setMatchComponents(value != 0);
                    case DATA_STOCK -> cfg.setStock(value);
                    default -> cfg.setPriority(value);
                }
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    public BlockPos pos() { return pos; }

    public PipeType type() { return type; }

    public Direction side() { return side; }

    public boolean isInput() { return input; }

    public boolean showsFilter() { return showFilter; }

    public int filterStart() { return filterStart; }

    /** Filter mode, read from the synced ContainerData. */
    public FilterMode mode() { return FilterMode.byIndex(data.get(DATA_MODE)); }

    public RedstoneMode redstone() { return RedstoneMode.byIndex(data.get(DATA_REDSTONE)); }

    /**
     * Synced values cross the network as 16-bit numbers, so narrowing to a signed short gives the
     * same priority on both sides; for example, -3 stays -3.
     */
    public int priority() { return (short) data.get(DATA_PRIORITY); }

    /**
     * Stock is read as unsigned 16 bits, so a stock above 32767 that arrived as a negative short,
     * such as -25536, comes back as 40000.
     */
    public int stock() { return data.get(DATA_STOCK) & 0xFFFF; }

    /** This endpoint's distribution. */
    public Distribution distribution() { return Distribution.byIndex(data.get(DATA_DISTRIBUTION)); }

    public boolean matchComponents() { return data.get(DATA_MATCH) != 0; }

    /** The stack in the card slot, or empty for outputs. */
    public ItemStack card() {
        // Index 0 is the card slot only for inputs; for outputs it is a filter or inventory slot,
        // so it is never read.
        return input ? slots.get(0).getItem() : ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Runs on the server for each button press; returning false ignores the id, and returning
        // true reports the menu as changed.
        switch (id) {
            case BTN_MODE -> {
                if (!showFilter) return false;
                FilterMode next = mode().next();
                // Outputs skip VOID with a single extra step, so an output cycling past the mode
                // before VOID lands on the mode after it.
                if (!input && next == FilterMode.VOID) next = next.next();
                data.set(DATA_MODE, next.ordinal());
            }
            case BTN_REDSTONE -> {
                if (!input) return false; // only inputs push out
                data.set(DATA_REDSTONE, redstone().next().ordinal());
            }
            // Priority steps carry no range check here and apply to inputs and outputs alike.
            case BTN_PRIORITY_DOWN -> data.set(DATA_PRIORITY, priority() - 1);
            case BTN_PRIORITY_UP -> data.set(DATA_PRIORITY, priority() + 1);
            case BTN_PRIORITY_DOWN_10 -> data.set(DATA_PRIORITY, priority() - 10);
            case BTN_PRIORITY_UP_10 -> data.set(DATA_PRIORITY, priority() + 10);
            case BTN_DISTRIBUTION -> {
                if (!input) return false; // only inputs split among outputs
                data.set(DATA_DISTRIBUTION, distribution().next().ordinal());
            }
            case BTN_MATCH -> {
                if (!showFilter) return false; // nothing to match against without a filter
                data.set(DATA_MATCH, matchComponents() ? 0 : 1);
            }
            case BTN_STOCK_DOWN, BTN_STOCK_UP, BTN_STOCK_DOWN_16, BTN_STOCK_UP_16 -> {
                if (input || !showFilter) return false; // stock targets only filtered output pipes
                int step = switch (id) {
                    case BTN_STOCK_DOWN -> -1;
                    case BTN_STOCK_UP -> 1;
                    case BTN_STOCK_DOWN_16 -> -16;
                    default -> 16;
                };
                // Clamped to 0 through MAX_STOCK; for example, stock 5 with the -16 button gives
                // max(0, -11) = 0.
                int next = Math.max(0, Math.min(EndConfig.MAX_STOCK, stock() + step));
                // from 0, +16 lands exactly on 16
                if (step == 16 && stock() == 0) next = 16;
                data.set(DATA_STOCK, next);
            }
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // ghost filter slots: a click stores a 1-count copy of the carried stack, or clears the
        // slot when the cursor is empty; the cursor keeps its stack
        if (showFilter && slotId >= filterStart && slotId < invStart) {
            Slot slot = slots.get(slotId);
            ItemStack carried = getCarried();
            // Only plain and shift clicks edit a ghost slot; other click types on it, such as
            // number-key swaps or drops, are swallowed with no effect.
            if (clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) {
                // The 1-count copy keeps the carried stack's components, so the filter stores the
                // exact variant held.
                slot.set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            }
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (input && index == 0) {
            // The card returns to the player inventory, filling from the last slot backwards so
            // the hotbar is tried before the main rows.
            if (!moveItemStackTo(stack, invStart, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (index >= invStart) {
            if (input && stack.getItem() instanceof UpgradeItem) {
                // From the inventory, upgrade items go only into the card slot, and that slot
                // holds one.
                if (!moveItemStackTo(stack, 0, 1, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (showFilter) {
                // shift-click copies an item into the first free ghost slot instead of consuming
                // the stack — unless that item is already on the filter
                for (int i = filterStart; i < invStart; i++) {
                    // isSameItem compares only the item type, so a variant with different
                    // components still counts as already on the filter.
                    if (ItemStack.isSameItem(slots.get(i).getItem(), stack)) {
                        return ItemStack.EMPTY;
                    }
                }
                for (int i = filterStart; i < invStart; i++) {
                    if (!slots.get(i).hasItem()) {
                        slots.get(i).set(stack.copyWithCount(1));
                        break;
                    }
                }
                // The inventory stack is left untouched, and EMPTY stops the loop from adding the
                // same item again.
                return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        // Clears the source slot when everything moved; otherwise it marks the partial change.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        if (pipe == null) {
            return true; // client-side stub
        }
        // The menu closes when the pipe is removed, no longer has this type, or this endpoint is
        // not the same kind (input or output) as at open time, which would change the slot layout.
        // It also closes when the player is more than 8 blocks from the block centre; 64 is that
        // distance squared.
        ConnectionMode now = pipe.mode(type.ordinal(), side);
        boolean sameKind = input ? now == ConnectionMode.INPUT : now == ConnectionMode.OUTPUT;
        return !pipe.isRemoved() && pipe.has(type)
                && sameKind
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    /**
     * Card slot: accepts only UpgradeItem and holds one at a time.
     */
    private static final class CardSlot extends SlotItemHandler {
        CardSlot(IItemHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.getItem() instanceof UpgradeItem;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    /** Ghost filter slot: never really picks up; stored stacks are 1-count copies. */
    private static final class FilterSlot extends SlotItemHandler {
        FilterSlot(IItemHandler handler, int index, int x, int y) {
            super(handler, index, x, y);
        }

        /**
         * Blocks taking the stored copy out; filter edits go through clicked instead.
         */
        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
