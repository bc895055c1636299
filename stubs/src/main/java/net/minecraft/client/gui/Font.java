// Stand-in for Minecraft's Font (the game is not available here): plain behaviour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-advance font: every character is 6 px wide, lines are 9 px. */
public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    /**
     * Each character counts a fixed 6 px here, unlike the game's Font, which adds up each glyph's
     * own advance, so narrow letters such as i or l measure less there.
     */
    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] chars = {0};
        text.accept((style, run) -> chars[0] += run.length());
        return chars[0] * ADVANCE;
    }

    /** Wraps at spaces (and at newlines) to lines no wider than maxWidth, keeping styles; an overlong word is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        text.visit(Style.EMPTY, (style, run) -> {
            chars.append(run);
            for (int i = 0; i < run.length(); i++) styles.add(style);
        });
        String all = chars.toString();
        int max = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> out = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            while (end - start > max) {
                int cut = all.lastIndexOf(' ', start + max);
                if (cut > start) {
                    out.add(line(all, styles, start, cut));
                    start = cut + 1;
                } else {
                    out.add(line(all, styles, start, start + max));
                    start += max;
                }
            }
            out.add(line(all, styles, start, end));
            if (end == all.length()) return out;
            start = end + 1;
        }
    }

    private static FormattedCharSequence line(String chars, List<Style> styles, int from, int to) {
        List<FormattedCharSequence> runs = new ArrayList<>();
        for (int i = from; i < to; ) {
            int j = i + 1;
            while (j < to && styles.get(j).equals(styles.get(i))) j++;
            runs.add(FormattedCharSequence.forward(chars.substring(i, j), styles.get(i)));
            i = j;
        }
        return FormattedCharSequence.composite(runs);
    }
}
