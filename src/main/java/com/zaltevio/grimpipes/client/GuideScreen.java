/*
 * Shows a non-pausing guide screen in a fixed 230 by 200 panel, with one translated title and body
 * per page index. The page index is clamped to 0–12 by both the static openOnPage and the arrow
 * buttons. It is copied into the static lastPage, so the next screen instance starts where the
 * last one stopped. init builds the arrows and syncs their enabled state. render then draws the
 * icon, title, wrapped body and a page counter for the current index.
 */
package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Field guide: thirteen pages, one icon, title and text each. */
public class GuideScreen extends Screen {

    private static final int W = 230;
    private static final int H = 200;
    private static final int PAGES = 13;
    /** Remembered across opens. */
    private static int lastPage = 0;

    /**
     * Read once at construction, so openOnPage only affects screens built after it runs.
     */
    private int page = lastPage;
    private int left;
    private int top;
    private Button prev;
    private Button next;

    public static void openOnPage(int p) {
        // Clamps into 0..12; for example, openOnPage(20) stores 12 and openOnPage(-3) stores 0.
        lastPage = Math.max(0, Math.min(PAGES - 1, p));
    }

    public GuideScreen() {
        super(Component.translatable("item.grimpipes.field_guide"));
    }

    @Override
    protected void init() {
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        prev = this.addRenderableWidget(Button.builder(Component.literal("<"),
                        b -> turn(-1)).bounds(left + 8, top + H - 22, 20, 16).build());
        next = this.addRenderableWidget(Button.builder(Component.literal(">"),
                        b -> turn(1)).bounds(left + W - 28, top + H - 22, 20, 16).build());
        this.addRenderableWidget(GuiStyle.themeButton(left + W - 16, top + 5));
        // Must come after both buttons are created, since updateButtons dereferences prev and
        // next.
        updateButtons();
    }

    private void turn(int by) {
        // Clamping turns a press at either end into a no-op; for example, page 12 plus 1 stays 12.
        page = Math.max(0, Math.min(PAGES - 1, page + by));
        lastPage = page;
        updateButtons();
    }

    private void updateButtons() {
        prev.active = page > 0;
        next.active = page < PAGES - 1;
    }

    private static ItemStack icon(int page) {
        // Page 9 and any index without a case fall through to the deepslate tiles icon.
        return switch (page) {
            case 0 -> new ItemStack(Registration.FIELD_GUIDE.get());
            case 1 -> new ItemStack(Registration.pipeItem(PipeType.OMNI));
            case 2 -> new ItemStack(Registration.WRENCH.get());
            case 3 -> new ItemStack(Registration.UPGRADES.get(PipeTier.SOULFORGED).get());
            case 4 -> new ItemStack(Items.HOPPER);
            case 5 -> new ItemStack(Registration.TAG_FILTER.get());
            case 6 -> new ItemStack(Items.COMPARATOR);
            case 7 -> new ItemStack(Registration.IMPRINT.get());
            case 8 -> new ItemStack(Registration.SOUL_LINK.get());
            case 10 -> new ItemStack(Items.PURPLE_DYE);
            case 11 -> new ItemStack(Items.NETHER_STAR);
            case 12 -> new ItemStack(Items.SPYGLASS);
            default -> new ItemStack(Items.DEEPSLATE_TILES);
        };
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        GuiStyle.panel(g, left, top, left + W, top + H);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        final int x = left + 10;
        // Page header: icon + title.
        g.renderItem(icon(page), x, top + 6);
        // The width W - 56 = 174 ends the title at left + 204, before the theme button at left + W
        // - 16.
        GuiStyle.fitLeft(g, font,
                Component.translatable("guide.grimpipes." + page + ".title"), x + 20,
                top + 10, W - 56, GuiStyle.TEXT_ACCENT);
        g.fill(x, top + 26, left + W - 10, top + 27, GuiStyle.ACCENT);
        List<FormattedCharSequence> lines = font.split(
                Component.translatable("guide.grimpipes." + page + ".text"), W - 20);
        int y = top + 33;
        for (FormattedCharSequence line : lines) {
            // Lines are 10 pixels apart, starting at top + 33 with the cutoff at top + 166, so at
            // most 14 lines fit and any later wrapped lines are dropped.
            if (y > top + H - 34) break;
            g.drawString(font, line, x, y, GuiStyle.TEXT, false);
            y += 10;
        }
        // Shows the index one-based; for example, page 0 renders as 1 / 13.
        GuiStyle.centered(g, font, (page + 1) + " / " + PAGES, left + W / 2, top + H - 18,
                GuiStyle.TEXT_DIM);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the guide is open.
        return false;
    }
}
