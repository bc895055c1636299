package com.zaltevio.grimpipes.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The flat look shared by the mod's screens: a colour palette per theme, panels, slot wells,
 * ghost items, text that shrinks to fit its box, and the theme switch. The colour fields hold the
 * current theme's palette and change when the theme does, so screens read them on every frame.
 */
public final class GuiStyle {

    /** Colour themes. DARK shows tier names in their own bright colours; LIGHT needs darker text. */
    public enum Theme {
        DARK(0xF0141019, 0xFF3A3050, 0xFF8A4FE0, 0xFFC59BFF, 0xFF0D0B13, 0xFF040308, 0xFF1F1533,
                0xFFE4DDF0, 0xFFC8A2FF, 0xFF8C84A0),
        LIGHT(0xF0ECE8F2, 0xFF8C80A3, 0xFF6A2FC4, 0xFF9B6BE8, 0xFFCFC8DB, 0xFF7D7391, 0xFFDCCDF2,
                0xFF2A2433, 0xFF5A22A8, 0xFF6E6680);

        final int panelBg, panelEdge, accent, accentGlow, slotBg, slotDarkEdge, filterBg, text, textAccent, textDim;

        Theme(int panelBg, int panelEdge, int accent, int accentGlow, int slotBg, int slotDarkEdge,
              int filterBg, int text, int textAccent, int textDim) {
            this.panelBg = panelBg;
            this.panelEdge = panelEdge;
            this.accent = accent;
            this.accentGlow = accentGlow;
            this.slotBg = slotBg;
            this.slotDarkEdge = slotDarkEdge;
            this.filterBg = filterBg;
            this.text = text;
            this.textAccent = textAccent;
            this.textDim = textDim;
        }
    }

    // The current palette, all ARGB with full alpha except the slightly see-through panel.
    public static int PANEL_BG, PANEL_EDGE, ACCENT, ACCENT_GLOW, SLOT_BG, SLOT_DARK_EDGE, FILTER_BG;
    public static int TEXT, TEXT_ACCENT, TEXT_DIM;

    private static Theme theme;

    static {
        // Until the client config loads, screens use the default theme.
        apply(Theme.DARK);
    }

    private GuiStyle() {
    }

    public static Theme theme() {
        return theme;
    }

    /** Switches the palette; ClientConfig calls it with the saved theme on load. */
    static void apply(Theme t) {
        theme = t;
        PANEL_BG = t.panelBg;
        PANEL_EDGE = t.panelEdge;
        ACCENT = t.accent;
        ACCENT_GLOW = t.accentGlow;
        SLOT_BG = t.slotBg;
        SLOT_DARK_EDGE = t.slotDarkEdge;
        FILTER_BG = t.filterBg;
        TEXT = t.text;
        TEXT_ACCENT = t.textAccent;
        TEXT_DIM = t.textDim;
    }

    /** A framed panel over the corners (x0, y0) to (x1, y1), exclusive. */
    public static void panel(GuiGraphics g, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x1, y1, PANEL_EDGE);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, PANEL_BG);
    }

    /** A slot well around the 16x16 item area at (x, y): a dark 1-pixel frame and the given fill. */
    public static void slot(GuiGraphics g, int x, int y, int background) {
        g.fill(x - 1, y - 1, x + 17, y + 17, SLOT_DARK_EDGE);
        g.fill(x, y, x + 16, y + 16, background);
    }

    /** A faded item hinting what belongs in an empty slot. */
    public static void ghost(GuiGraphics g, ItemStack stack, int x, int y) {
        g.renderItem(stack, x, y);
        // About 60% of the slot colour over the icon.
        g.fill(x, y, x + 16, y + 16, (SLOT_BG & 0xFFFFFF) | 0x9A000000);
    }

    /**
     * Left-aligned text no wider than maxWidth: longer text is scaled down to fit, centred on its
     * line's height, rather than cut.
     */
    public static void fitLeft(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
        int w = font.width(text);
        if (w <= maxWidth) {
            g.drawString(font, text, x, y, color, false);
            return;
        }
        float scale = (float) maxWidth / w;
        g.pose().pushPose();
        g.pose().translate(x, y + (font.lineHeight - 1) * (1 - scale) / 2, 0);
        g.pose().scale(scale, scale, 1.0F);
        g.drawString(font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    /** Like fitLeft, centred on centerX. */
    public static void fitCentered(GuiGraphics g, Font font, Component text, int centerX, int y, int maxWidth, int color) {
        fitLeft(g, font, text, centerX - Math.min(font.width(text), maxWidth) / 2, y, maxWidth, color);
    }

    /** Text centred on centerX, without shadow. */
    public static void centered(GuiGraphics g, Font font, String text, int centerX, int y, int color) {
        g.drawString(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    public static void centered(GuiGraphics g, Font font, Component text, int centerX, int y, int color, boolean shadow) {
        g.drawString(font, text, centerX - font.width(text) / 2, y, color, shadow);
    }

    /** The small square in a panel's top-right corner that switches to the next theme and saves it. */
    public static Button themeButton(int x, int y) {
        return new ThemeButton(x, y);
    }

    /** A flat button whose label shrinks to fit its width. */
    public static class FitButton extends Button {
        public FitButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY();
            boolean hot = active && isHoveredOrFocused();
            g.fill(x, y, x + width, y + height, hot ? ACCENT_GLOW : ACCENT);
            g.fill(x + 1, y + 1, x + width - 1, y + height - 1, hot ? ACCENT : PANEL_EDGE);
            // y + (height - 8) / 2 centres 8-pixel text; 3 pixels of padding on each side.
            fitCentered(g, Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2,
                    width - 6, active ? 0xFFFFFFFF : TEXT_DIM);
        }
    }

    /** Shows the current theme's panel colour on the left half and the next theme's on the right. */
    private static final class ThemeButton extends Button {
        ThemeButton(int x, int y) {
            super(x, y, 11, 11, Component.empty(), b -> {
                Theme[] all = Theme.values();
                Theme next = all[(theme.ordinal() + 1) % all.length];
                apply(next);
                ClientConfig.saveTheme(next);
            }, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY();
            Theme next = Theme.values()[(theme.ordinal() + 1) % Theme.values().length];
            g.fill(x, y, x + width, y + height, isHoveredOrFocused() ? ACCENT_GLOW : ACCENT);
            g.fill(x + 1, y + 1, x + width / 2, y + height - 1, theme.panelBg | 0xFF000000);
            g.fill(x + width / 2, y + 1, x + width - 1, y + height - 1, next.panelBg | 0xFF000000);
        }
    }
}
