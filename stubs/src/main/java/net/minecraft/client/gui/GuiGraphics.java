// Stand-in for Minecraft's GuiGraphics (the game is not available here): plain behaviour.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws GUI parts with Java2D into an image, one GUI pixel per image pixel. */
public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Pose pose = new Pose();
    /** Host side: every string drawn, in order, with where it starts on the image, so a run can read the screen. */
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public Pose pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.setTransform(pose.top());
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    /** Each run in its style's colour if it has one, else in the given colour. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        // As in the game, a colour without alpha bits is opaque.
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int[] cx = {x};
        StringBuilder all = new StringBuilder();
        text.accept((style, run) -> {
            all.append(run);
            int c = style.color() == null ? base : (base & 0xFF000000) | style.color();
            if (shadow) chars(run, cx[0] + 1, y + 1, (c & 0xFCFCFC) >> 2 | c & 0xFF000000);
            chars(run, cx[0], y, c);
            cx[0] += font.width(run);
        });
        java.awt.geom.Point2D at = pose.top().transform(new java.awt.geom.Point2D.Double(x, y), null);
        texts.add(new Text(all.toString(), (int) Math.round(at.getX()), (int) Math.round(at.getY())));
        return cx[0];
    }

    public List<Text> texts() {
        return texts;
    }

    public record Text(String text, int x, int y) {
    }

    private void chars(String text, int x, int y, int color) {
        g.setTransform(pose.top());
        g.setColor(new Color(color, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), x + i * Font.ADVANCE, y + 8);
        }
    }

    /** An item as a 16x16 swatch (colour from its id) with its initial. */
    public void renderItem(ItemStack stack, int x, int y) {
        // The game draws the item's model here, with its count and durability bar; this draws only
        // a coloured square with the first letter of the item's id path.
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id == null ? "?" : id.getPath();
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.8f);
        fill(x, y, x + 16, y + 16, 0xFF000000 | rgb);
        fill(x, y, x + 16, y + 1, 0x40FFFFFF);
        chars(path.substring(0, 1).toUpperCase(java.util.Locale.ROOT), x + 5, y + 4, 0xFF000000);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltip(font, font.split(text, Integer.MAX_VALUE), x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        // Only the item's name is shown here, unlike the game, which shows the item's full tooltip
        // lines.
        renderTooltip(font, stack.getItem().getName(stack), x, y);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        tooltip(font, lines, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        tooltip(font, lines.stream().map(Component::getVisualOrderText).toList(), x, y);
    }

    /** A box of lines right of and above the mouse, kept inside the image. */
    private void tooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        // No extra gap follows the first line here, unlike the game, which adds 2 px below the
        // title when a tooltip has more than one line.
        int h = lines.size() * 10 - 2;
        // The box is clamped inside the image here, unlike the game, which moves a box that would
        // run off the right edge to the left side of the mouse.
        int bx = Math.max(4, Math.min(x + 12, image.getWidth() - w - 4));
        int by = Math.max(4, Math.min(y - 12, image.getHeight() - h - 4));
        pose.stack.push(new AffineTransform());
        fill(bx - 3, by - 3, bx + w + 3, by + h + 3, 0xF0100010);
        // A single solid line along the top is the only border here, unlike the game, which draws
        // a gradient frame round the whole box.
        fill(bx - 3, by - 3, bx + w + 3, by - 2, 0xFF5000FF);
        for (FormattedCharSequence line : lines) {
            drawString(font, line, bx, by, 0xFFFFFFFF, true);
            by += 10;
        }
        pose.popPose();
    }

    /** The 2D part of the game's pose stack: translate and scale. */
    public static final class Pose {
        private final Deque<AffineTransform> stack = new ArrayDeque<>(List.of(new AffineTransform()));

        private AffineTransform top() {
            return stack.peek();
        }

        public void pushPose() {
            stack.push(new AffineTransform(stack.peek()));
        }

        public void popPose() {
            stack.pop();
        }

        /**
         * The z argument is ignored here, as is z in scale, unlike the game's pose stack, which is
         * a full 3D matrix.
         */
        public void translate(float x, float y, float z) {
            stack.peek().translate(x, y);
        }

        public void scale(float x, float y, float z) {
            stack.peek().scale(x, y);
        }
    }
}
