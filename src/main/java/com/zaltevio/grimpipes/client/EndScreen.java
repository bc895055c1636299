/*
 * Draws the configuration screen for one pipe end and turns its buttons into numbered menu clicks
 * sent to the server. init builds one widget set for inputs (card slot, redstone and distribution
 * toggles) and another for outputs (priority steppers, plus stock steppers when the end shows a
 * filter). Settings are never changed locally: each containerTick reads the menu's synced values
 * and relabels a toggle only when its value differs from the copy held in the matching shown
 * field. ClientHooks.overviewReturn links the screen to the overview and adds a back button when
 * the stored position equals this menu's position.
 */
package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.compat.Chemicals;
import com.zaltevio.grimpipes.item.UpgradeItem;
import com.zaltevio.grimpipes.menu.EndMenu;
import com.zaltevio.grimpipes.pipe.Distribution;
import com.zaltevio.grimpipes.pipe.FilterMode;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.RedstoneMode;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** End interface: insert the tier card, build a filter, set stock, priority, redstone and distribution. */
public class EndScreen extends AbstractContainerScreen<EndMenu> {

    /**
     * Each toggle pairs a button with the last value written to it. The shown value starts null,
     * so the first update after the button exists always sets its label and tooltip. A button
     * stays null when init does not create it, and every update method checks for that first.
     */
    private Button modeButton;
    private FilterMode shownMode;
    private Button redstoneButton;
    private RedstoneMode shownRedstone;
    private Button distributionButton;
    private Distribution shownDistribution;
    private IconButton matchButton;
    /**
     * Boxed so that null can mean nothing shown yet: Boolean.valueOf(x).equals(null) is false,
     * which forces the first refresh.
     */
    private Boolean shownMatch;

    /** Item-icon button (book icon for the component-matching toggle). */
    private static final class IconButton extends Button {
        /**
         * Stays empty until updateExtras runs on the first containerTick, because init does not
         * call updateExtras.
         */
        ItemStack icon = ItemStack.EMPTY;
        IconButton(int x, int y, OnPress onPress) {
            super(x, y, 18, 18, Component.empty(), onPress, DEFAULT_NARRATION);
        }
        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Draws the outer fill as a one-pixel border, which glows when hovered or focused,
            // then the inner background, then the 16-pixel item inset by one pixel in the 18-pixel
            // square.
            int x = getX(), y = getY();
            g.fill(x, y, x + width, y + height,
                    isHoveredOrFocused() ? GuiStyle.ACCENT_GLOW : GuiStyle.SLOT_DARK_EDGE);
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, GuiStyle.SLOT_BG);
            g.renderItem(icon, x + 1, y + 1);
        }
    }

    /** Flat single-label button ( < - + ) with a tooltip. */
    private static final class TextButton extends Button {
        private final String label;

        /**
         * The label is kept apart from the message because renderWidget draws it centered through
         * GuiStyle instead of using the vanilla text.
         */
        TextButton(int x, int y, String label, OnPress onPress, Component tooltip) {
            super(x, y, 16, 16, Component.literal(label), onPress, DEFAULT_NARRATION);
            this.label = label;
            setTooltip(Tooltip.create(tooltip));
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY();
            g.fill(x, y, x + width, y + height,
                    isHoveredOrFocused() ? GuiStyle.ACCENT_GLOW : GuiStyle.ACCENT);
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1,
                    isHoveredOrFocused() ? GuiStyle.ACCENT : GuiStyle.PANEL_EDGE);
            // Offsetting the text by y + 4 places the font line near the middle of the 16-pixel
            // height; -1 is opaque white.
            GuiStyle.centered(g, Minecraft.getInstance().font, label, x + width / 2, y + 4, -1);
        }
    }

    public EndScreen(EndMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The size comes from EndMenu so that the panel drawn here matches the layout the menu
        // uses.
        this.imageWidth = EndMenu.WIDTH;
        this.imageHeight = EndMenu.HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 7;
        this.inventoryLabelX = 7;
        this.inventoryLabelY = 149;
    }

    @Override
    protected void init() {
        super.init();
        // The theme switch sits 16 pixels in from the right edge. renderLabels keeps titles 20
        // pixels short of that edge to leave it room.
        addRenderableWidget(GuiStyle.themeButton(leftPos + imageWidth - 16, topPos + 5));
        if (menu.showsFilter()) {
            // Button ids go to the server through handleInventoryButtonClick and are EndMenu's
            // BTN_ constants, which its clickMenuButton handles.
            modeButton = addRenderableWidget(new GuiStyle.FitButton(
                    leftPos + 97, topPos + 104, 56, 14, Component.empty(), b -> click(EndMenu.BTN_MODE)));
            // Sets the label at once, so the button is not blank until the next tick.
            updateMode();
        }
        if (menu.showsFilter()) {
            matchButton = addRenderableWidget(new IconButton(
                    leftPos + 155, topPos + 102, b -> click(EndMenu.BTN_MATCH)));
        }
        // The back button appears only when the stored return position equals this end's position.
        // A leftover position belonging to another block shows nothing.
        if (ClientHooks.overviewReturn != null && ClientHooks.overviewReturn.equals(menu.pos())) {
            addRenderableWidget(new TextButton(leftPos + imageWidth - 34, topPos + 4, "<",
                    b -> backToOverview(), Component.translatable("gui.grimpipes.back")));
        }
        // Bottom strip: redstone and distribution toggles on inputs.
        int rowY = topPos + EndMenu.CONTROLS_Y;
        if (menu.isInput()) {
            redstoneButton = addRenderableWidget(new GuiStyle.FitButton(
                    leftPos + 8, rowY, 78, 16, Component.empty(), b -> click(EndMenu.BTN_REDSTONE)));
            distributionButton = addRenderableWidget(new GuiStyle.FitButton(
                    leftPos + 90, rowY, 78, 16, Component.empty(), b -> click(EndMenu.BTN_DISTRIBUTION)));
        } else {
            // Outputs: stock steppers (with a filter), then the priority steppers.
            if (menu.showsFilter()) {
                // Shift-click sends the larger-step id instead of the single step. The server
                // applies the change, and the readout follows through the synced data.
                addRenderableWidget(new TextButton(leftPos + 8, rowY, "-",
                        b -> click(hasShiftDown() ? EndMenu.BTN_STOCK_DOWN_16 : EndMenu.BTN_STOCK_DOWN),
                        Component.translatable("gui.grimpipes.stock.down")));
                addRenderableWidget(new TextButton(leftPos + 70, rowY, "+",
                        b -> click(hasShiftDown() ? EndMenu.BTN_STOCK_UP_16 : EndMenu.BTN_STOCK_UP),
                        Component.translatable("gui.grimpipes.stock.up")));
            }
            // These steppers at x 10 and 58 flank the priority readout box that renderBg draws
            // from x 28 to 56.
            addRenderableWidget(new TextButton(leftPos + 10, topPos + 48, "-",
                    b -> click(hasShiftDown() ? EndMenu.BTN_PRIORITY_DOWN_10 : EndMenu.BTN_PRIORITY_DOWN),
                        Component.translatable("gui.grimpipes.priority.down")));
            addRenderableWidget(new TextButton(leftPos + 58, topPos + 48, "+",
                    b -> click(hasShiftDown() ? EndMenu.BTN_PRIORITY_UP_10 : EndMenu.BTN_PRIORITY_UP),
                        Component.translatable("gui.grimpipes.priority.up")));
        }
        // On outputs redstoneButton is null, so this call returns at once.
        updateRedstone();
    }

    private void backToOverview() {
        // This end's own position is passed to the overview as the controller position it opens
        // for.
        BlockPos controller = menu.pos();
        onClose();
        ClientHooks.openOverview(controller);
    }

    @Override
    public void removed() {
        super.removed();
        // Keep the return position only while going back to the overview.
        if (minecraft == null || !(minecraft.screen instanceof OverviewScreen)) {
            ClientHooks.overviewReturn = null;
        }
    }

    /**
     * Refreshes the distribution and component-matching toggles, each only when its synced value
     * differs from the one shown. The distribution tooltip joins the title, the mode name and an
     * explanation key built from the mode id.
     */
    private void updateExtras() {
        if (distributionButton != null && menu.distribution() != shownDistribution) {
            shownDistribution = menu.distribution();
            distributionButton.setMessage(shownDistribution.displayName());
            distributionButton.setTooltip(Tooltip.create(
                    Component.translatable("gui.grimpipes.distribution.title").append(": ")
                            .append(shownDistribution.displayName()).append(" - ")
                            .append(Component.translatable("gui.grimpipes.distribution." + shownDistribution.id() + ".tooltip"))));
        }
        if (matchButton != null && !Boolean.valueOf(menu.matchComponents()).equals(shownMatch)) {
            shownMatch = menu.matchComponents();
            // The icon shows component matching: an enchanted book when it is on, a plain book
            // when it is off.
            matchButton.icon = new ItemStack(shownMatch
                    ? Items.ENCHANTED_BOOK : Items.BOOK);
            matchButton.setTooltip(Tooltip.create(
                    Component.translatable(shownMatch ? "gui.grimpipes.match.on" : "gui.grimpipes.match.off")
                            .append("\n").append(Component.translatable("gui.grimpipes.match.tooltip"))));
        }
    }

    /**
     * Sends the id together with this menu's container id. Nothing is sent when the client has no
     * game mode.
     */
    private void click(int button) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }

    /** Redstone gate toggle, mirrored from the synced data as in updateMode. */
    private void updateRedstone() {
        if (redstoneButton == null) return;
        RedstoneMode mode = menu.redstone();
        if (mode == shownRedstone) return;
        shownRedstone = mode;
        redstoneButton.setMessage(mode.displayName());
        redstoneButton.setTooltip(Tooltip.create(
                Component.translatable("gui.grimpipes.redstone.title").append(": ").append(mode.displayName())
                        .append(" - ").append(Component.translatable("gui.grimpipes.redstone." + mode.id() + ".tooltip"))));
    }

    @Override
    protected void containerTick() {
        // Runs on every client tick while the screen is open, so a change from any button shows up
        // once its synced value arrives.
        super.containerTick();
        updateMode();
        updateRedstone();
        updateExtras();
    }

    private void updateMode() {
        if (modeButton == null) return;
        FilterMode mode = menu.mode();
        if (mode == shownMode) return;
        shownMode = mode;
        modeButton.setMessage(mode.displayName());
        // Inputs and outputs get different tooltip keys. Mode id x gives
        // gui.grimpipes.mode.x.tooltip on an input and gui.grimpipes.mode.x.out.tooltip on an
        // output.
        modeButton.setTooltip(Tooltip.create(
                Component.translatable("gui.grimpipes.mode." + mode.id()
                        + (menu.isInput() ? "" : ".out") + ".tooltip")));
    }

    private PipeTier tier() {
        ItemStack card = menu.card();
        // An empty card slot, or one holding any item that is not an UpgradeItem, counts as
        // HOLLOW, so the rate lines always have a tier.
        return card.getItem() instanceof UpgradeItem u ? u.tier() : PipeTier.HOLLOW;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The vanilla slot tooltip is drawn first, and the explainers below are added on top of
        // it.
        renderTooltip(graphics, mouseX, mouseY);
        // Own explainers, shown only while the cursor holds nothing so they
        // never fight the vanilla item tooltip of whatever is being placed.
        if (menu.getCarried().isEmpty() && hoveredSlot != null && !hoveredSlot.hasItem()) {
            // The slot's index in menu.slots picks the explainer. Slot 0 is the card on inputs,
            // and indices from filterStart up to filterStart + FILTER_SLOTS (end exclusive) are
            // the filter.
            int index = menu.slots.indexOf(hoveredSlot);
            if (menu.isInput() && index == 0) {
                graphics.renderTooltip(font, Component.translatable("gui.grimpipes.card.tooltip"), mouseX, mouseY);
            } else if (menu.showsFilter() && index >= menu.filterStart()
                    && index < menu.filterStart() + EndConfig.FILTER_SLOTS) {
                graphics.renderTooltip(font, Component.translatable("gui.grimpipes.filter.tooltip"), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        GuiStyle.panel(g, leftPos, topPos, leftPos + imageWidth, topPos + imageHeight);
        // Every slot gets a background at its own menu coordinates. Filter slots use the filter
        // color, tested with the same index range that render uses.
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            boolean filterSlot = menu.showsFilter()
                    && i >= menu.filterStart() && i < menu.filterStart() + EndConfig.FILTER_SLOTS;
            GuiStyle.slot(g, leftPos + slot.x, topPos + slot.y,
                    filterSlot ? GuiStyle.FILTER_BG : GuiStyle.SLOT_BG);
        }
        if (menu.isInput()) {
            int cx = leftPos + EndMenu.CARD_X, cy = topPos + EndMenu.CARD_Y;
            // A bright rule over the card slot.
            g.fill(cx - 2, cy - 2, cx + 18, cy - 1, GuiStyle.ACCENT);
            // While the card slot is empty, a faded WHISPERING upgrade hints at what belongs
            // there.
            if (!menu.slots.get(0).hasItem()) {
                GuiStyle.ghost(g, new ItemStack(
                        Registration.UPGRADES.get(PipeTier.WHISPERING).get()), cx, cy);
            }
        } else {
            // The priority readout box is 28 wide with a one-pixel dark border and spans x 28 to
            // 56, so its center is 42, which is where renderLabels prints the value.
            int x = leftPos + 28, y = topPos + 48;
            g.fill(x - 1, y - 1, x + 29, y + 17, GuiStyle.SLOT_DARK_EDGE);
            g.fill(x, y, x + 28, y + 16, GuiStyle.SLOT_BG);
            // Stock readout box between the stock steppers.
            int sy = topPos + EndMenu.CONTROLS_Y;
            if (menu.showsFilter()) {
                // The stock box spans x 26 to 68, so its middle, 47, is where renderLabels centers
                // the stock number. The steppers at x 8 and 70 sit outside it.
                g.fill(leftPos + 25, sy - 1, leftPos + 69, sy + 17, GuiStyle.SLOT_DARK_EDGE);
                g.fill(leftPos + 26, sy, leftPos + 68, sy + 16, GuiStyle.SLOT_BG);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Titles reserve room on the right for the theme switch corner.
        int maxTitle = imageWidth - titleLabelX - 20;
        GuiStyle.fitLeft(g, font, title, titleLabelX, titleLabelY, maxTitle, GuiStyle.TEXT_ACCENT);
        // The subtitle key depends on whether the end is an input or an output. The translated
        // side name is passed to it as an argument.
        Component subtitle = Component.translatable(menu.isInput()
                        ? "gui.grimpipes.end.subtitle" : "gui.grimpipes.end.subtitle_out",
                Component.translatable("side.grimpipes." + menu.side().getName()));
        GuiStyle.fitLeft(g, font, subtitle, titleLabelX, titleLabelY + 11, imageWidth - 16, GuiStyle.TEXT_DIM);
        g.fill(titleLabelX, titleLabelY + 22, imageWidth - 8, titleLabelY + 23, GuiStyle.ACCENT);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, GuiStyle.TEXT_DIM, false);

        int leftCenter = 34;
        // Outputs draw their labels and return early, so everything after this block applies only
        // to inputs.
        if (!menu.isInput()) {
            // Output: priority readout.
            GuiStyle.fitCentered(g, font, Component.translatable("gui.grimpipes.priority"), 42, 36, 80, GuiStyle.TEXT);
            int p = menu.priority();
            // Positive values get an explicit plus sign: 3 shows "+3", 0 shows "0" and -2 shows
            // "-2".
            GuiStyle.centered(g, font, (p > 0 ? "+" : "") + p, 42, 52, GuiStyle.TEXT_ACCENT);
            GuiStyle.fitCentered(g, font, Component.translatable("gui.grimpipes.priority.hint1"), 46, 72, 80, GuiStyle.TEXT_DIM);
            GuiStyle.fitCentered(g, font, Component.translatable("gui.grimpipes.priority.hint2"), 46, 82, 80, GuiStyle.TEXT_DIM);
            // Without a filter there is no stock row, so drawing stops here.
            if (!menu.showsFilter()) return;
            GuiStyle.fitLeft(g, font, Component.translatable("gui.grimpipes.stock"), 8, 121, 160, GuiStyle.TEXT);
            int stock = menu.stock();
            // A stock of 0 reads as the off text in the dim color. Any other value prints as a
            // number in the accent color.
            Component value = stock == 0 ? Component.translatable("gui.grimpipes.stock.off")
                    : Component.literal(String.valueOf(stock));
            GuiStyle.centered(g, font, value, 47, 135,
                    stock == 0 ? GuiStyle.TEXT_DIM : GuiStyle.TEXT_ACCENT, false);
            // Pipe types that carry fluid but not items get the fluid wording; all other types get
            // the general hint. The text is wrapped at 80 pixels.
            List<FormattedCharSequence> hint = font.split(Component.translatable(
                    menu.type().carries(ResourceKind.FLUID) && !menu.type().carries(ResourceKind.ITEM)
                            ? "gui.grimpipes.stock.hint_fluid" : "gui.grimpipes.stock.hint"), 80);
            // Shrinks the hint to fit the height of two lines. Up to two lines draw at full size,
            // three at 2/3 and four at 0.5, so 4 lines × 9 px × 0.5 = 18 px, the same as two full
            // lines.
            float scale = hint.size() <= 2 ? 1.0F : 2.0F / hint.size();
            // Push and pop confine the translate and scale to the hint. The lines are drawn at
            // local coordinates 9 pixels apart, and the scale shrinks that spacing too.
            g.pose().pushPose();
            g.pose().translate(90, 131.5f, 0);
            g.pose().scale(scale, scale, 1.0F);
            int hy = 0;
            for (FormattedCharSequence line : hint) {
                g.drawString(font, line, 0, hy, GuiStyle.TEXT_DIM, false);
                hy += 9;
            }
            g.pose().popPose();
            if (menu.showsFilter())
                GuiStyle.centered(g, font, Component.translatable("gui.grimpipes.filter"), 124, 36, GuiStyle.TEXT, false);
            return;
        }
        GuiStyle.fitCentered(g, font, Component.translatable("gui.grimpipes.card"), leftCenter, 36, 60, GuiStyle.TEXT);
        PipeTier t = tier();
        // The tier color carries no alpha, so 0xFF000000 is OR'd in to make the text opaque.
        GuiStyle.fitCentered(g, font, t.displayName(), 46, 70, 82, 0xFF000000 | tierTextColor(t));
        int y = 83;
        // One rate line per carried resource, 9 pixels apart, starting under the tier name.
        for (Component line : rates(menu.type(), t)) {
            GuiStyle.fitCentered(g, font, line, 46, y, 82, GuiStyle.TEXT_DIM);
            y += 9;
        }
        if (menu.showsFilter())
            GuiStyle.centered(g, font, Component.translatable("gui.grimpipes.filter"), 124, 36, GuiStyle.TEXT, false);
        GuiStyle.fitLeft(g, font, Component.translatable("gui.grimpipes.redstone.title"), 8, 121, 78, GuiStyle.TEXT);
        GuiStyle.fitLeft(g, font, Component.translatable("gui.grimpipes.distribution.title"), 90, 121, 78, GuiStyle.TEXT);
    }

    /** Tier text color for the current theme; DARK uses the tier's own color. */
    private static int tierTextColor(PipeTier tier) {
        // The dark theme uses the tier's own rgb, and every other theme uses these fixed darker
        // shades. The switch covers every tier, so it needs no default.
        if (GuiStyle.theme() == GuiStyle.Theme.DARK) return tier.rgb();
        return switch (tier) {
            case HOLLOW -> 0x5B5666;
            case WHISPERING -> 0x157A8C;
            case RESTLESS -> 0x6A2FC4;
            case WRAITHBOUND -> 0xA0258E;
            case SOULFORGED -> 0xA86A00;
        };
    }

    /**
     * Builds one line per resource kind the type carries, in the order items, fluid, energy,
     * chemical. Items are shown per second as itemsPerOperation × 20 / itemInterval, so 4 items
     * every 10 ticks gives 8. The chemical line appears only when Chemicals.bridge() is non-null.
     * An IllegalStateException ends the list early and returns the lines added so far, possibly
     * none.
     */
    private static List<Component> rates(PipeType type, PipeTier tier) {
        List<Component> out = new ArrayList<>();
        try {
            if (type.carries(ResourceKind.ITEM))
                out.add(Component.translatable("gui.grimpipes.rate.items", fmt(tier.itemsPerOperation() * 20.0 / tier.itemInterval())));
            if (type.carries(ResourceKind.FLUID))
                out.add(Component.translatable("gui.grimpipes.rate.fluid", fmt(tier.fluidPerTick())));
            if (type.carries(ResourceKind.ENERGY))
                out.add(Component.translatable("gui.grimpipes.rate.energy", fmt(tier.energyPerTick())));
            if (type.carries(ResourceKind.CHEMICAL) && Chemicals.bridge() != null)
                out.add(Component.translatable("gui.grimpipes.rate.chemical", fmt(tier.chemicalPerTick())));
        } catch (IllegalStateException ignored) {
        }
        return out;
    }

    /**
     * Abbreviates large values: 2,500,000 gives "2.5M", 12,345 gives "12.3k" and 9,999 stays
     * "9999", because the k suffix starts at 10,000.
     */
    private static String fmt(double v) {
        if (v >= 1_000_000) return trim(v / 1_000_000) + "M";
        if (v >= 10_000) return trim(v / 1_000) + "k";
        return trim(v);
    }

    private static String trim(double v) {
        // Whole values print without a decimal (8.0 gives "8"); others get one decimal.
        // Locale.ROOT keeps the decimal point a '.' whatever the player's locale.
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }
}
