/*
 * Edits the pattern text of a tag filter item held in one hand and previews what it matches. init
 * centres the panel, creates the edit box prefilled from the held stack, and adds the Save, Cancel
 * and theme buttons. Every render calls refreshPreview, which rescans the item registry only when
 * the text has changed. It writes the text onto a fresh filter stack and tests each item's default
 * stack with TagFilterItem.matches. Save, or Enter, sends the text and the hand to the server in a
 * SetTagFilter packet and then closes; Cancel closes without sending.
 */
package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.item.TagFilterItem;
import com.zaltevio.grimpipes.packet.Packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tag-filter editor with a live preview: type #tags/@mod/*glob patterns
 * and see the items they match, as you type, from the client item registry.
 */
public class TagFilterScreen extends Screen {

    /**
     * Panel size in GUI pixels, centred in init.
     */
    private static final int W = 220;
    private static final int H = 176;

    /**
     * Used both to read the held stack and to tell the server which hand's filter to change.
     */
    private final InteractionHand hand;
    private EditBox box;
    private int left, top;

    // live preview of matching items
    private final List<ItemStack> preview = new ArrayList<>();
    private int matchCount;
    /**
     * The text last previewed. Null forces the first render to compute a preview.
     */
    private String previewFor = null;

    public TagFilterScreen(InteractionHand hand) {
        super(Component.translatable("gui.grimpipes.tag_filter"));
        this.hand = hand;
    }

    @Override
    protected void init() {
        // Recomputed in each init, so the panel follows the screen size.
        left = (width - W) / 2;
        top = (height - H) / 2;
        // With no player the box starts from an empty stack's patterns.
        ItemStack held = Minecraft.getInstance().player == null ? ItemStack.EMPTY
                : Minecraft.getInstance().player.getItemInHand(hand);

        box = new EditBox(font, left + 10, top + 34, W - 20, 16,
                Component.translatable("gui.grimpipes.tag_filter"));
        // The length limit matches the item's own limit on stored patterns.
        box.setMaxLength(TagFilterItem.MAX_LENGTH);
        box.setValue(box.getValue().isEmpty() ? TagFilterItem.patterns(held) : box.getValue());
        box.setHint(Component.literal("#c:ingots, @mekanism, *_log").withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(box);
        setInitialFocus(box);

        // Save sits rightmost at the bottom, with Cancel to its left.
        addRenderableWidget(new GuiStyle.FitButton(left + W - 70, top + H - 24, 60, 16,
                Component.translatable("gui.grimpipes.save"), b -> save()));
        addRenderableWidget(new GuiStyle.FitButton(left + W - 134, top + H - 24, 60, 16,
                Component.translatable("gui.cancel"), b -> onClose()));
        addRenderableWidget(GuiStyle.themeButton(left + W - 16, top + 5));
    }

    private void save() {
        // Sends true for the main hand and false for the off hand; the text is sent exactly as
        // typed.
        PacketDistributor.sendToServer(
                new Packets.SetTagFilter(hand == InteractionHand.MAIN_HAND, box.getValue()));
        onClose();
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // GLFW codes 257 and 335 are Enter and keypad Enter. They are checked before super, so the
        // focused edit box cannot consume them.
        if (key == 257 || key == 335) { // Enter saves
            save();
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    // ── live preview ──────────────────────────────────────────────────

    private void refreshPreview() {
        String text = box.getValue();
        // Because this runs every frame, the equality check limits the registry scan to frames
        // where the text changed.
        if (text.equals(previewFor)) return;
        previewFor = text;
        preview.clear();
        matchCount = 0;
        // Blank text shows zero matches and an empty grid.
        if (text.isBlank()) return;
        // throwaway probe carrying the typed patterns, run through
        // TagFilterItem's own matcher
        ItemStack probe = new ItemStack(Registration.TAG_FILTER.get());
        // Reusing the item's own storage and matcher makes the preview apply the same rules as the
        // saved filter.
        TagFilterItem.setPatterns(probe, text);
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack s = item.getDefaultInstance();
            // Items whose default stack is empty are skipped.
            if (!s.isEmpty() && TagFilterItem.matches(probe, s)) {
                matchCount++;
                // Every match is counted, but only the first 20 are kept, enough to fill the 10 by
                // 2 grid.
                if (preview.size() < 20) preview.add(s);
            }
        }
    }

    // ── render ────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is drawn over the standard background, behind the widgets.
        GuiStyle.panel(g, left, top, left + W, top + H);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Refreshed after the widgets are drawn, so the count and grid reflect the current box
        // text.
        refreshPreview();

        int x = left + 10;
        GuiStyle.fitLeft(g, font, title, x, top + 7, W - 36, GuiStyle.TEXT_ACCENT);
        GuiStyle.fitLeft(g, font, Component.translatable("gui.grimpipes.tag_filter.sub"),
                x, top + 18, W - 30, GuiStyle.TEXT_DIM);

        // help lines: pattern kind in accent, description beside it
        int y = top + 56;
        // Four help entries, help1 to help4, each with its label at x and its description 64
        // pixels to the right.
        for (int i = 1; i <= 4; i++) {
            g.drawString(font, Component.translatable("gui.grimpipes.tag_filter.help" + i),
                    x, y, GuiStyle.TEXT_ACCENT, false);
            GuiStyle.fitLeft(g, font,
                    Component.translatable("gui.grimpipes.tag_filter.help" + i + ".desc"),
                    x + 64, y, W - 84, GuiStyle.TEXT);
            y += 10;
        }
        y += 4;
        // The count covers all matches, even though the grid shows at most 20.
        GuiStyle.fitLeft(g, font, Component.translatable("gui.grimpipes.tag_filter.count", matchCount),
                x, y, W - 20, GuiStyle.TEXT_DIM);
        y += 11;

        // preview grid (10 cols × 2 rows)
        ItemStack hovered = ItemStack.EMPTY;
        for (int i = 0; i < preview.size(); i++) {
            // Example: index 13 lands in column 3, row 1, which is x + 60, y + 18.
            int ix = x + (i % 10) * 20;
            int iy = y + (i / 10) * 18;
            g.renderItem(preview.get(i), ix, iy);
            // A hit test over the 16 by 16 item icon.
            if (mouseX >= ix && mouseX < ix + 16 && mouseY >= iy && mouseY < iy + 16) {
                hovered = preview.get(i);
            }
        }
        // The tooltip is drawn last so it appears over the grid.
        if (!hovered.isEmpty()) g.renderTooltip(font, hovered, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen does not pause a single-player game.
        return false;
    }
}
