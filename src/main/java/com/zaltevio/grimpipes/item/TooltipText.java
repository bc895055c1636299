package com.zaltevio.grimpipes.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** Wraps long tooltip/description lines so they stay readable in the tooltip box. */
public final class TooltipText {
    private static final int MAX_CHARS = 36;      // Latin-scale text
    private static final int MAX_CHARS_CJK = 18;  // CJK/wide text needs ~2x the width

    private TooltipText() {}

    /** Adds one logical line, wrapping at spaces when it exceeds the budget. */
    public static void add(List<Component> tooltip, Component line) {
        String text = line.getString();
        Style style = line.getStyle();
        // One code point at or above 0x2E80 puts the whole line on the narrower wide-text budget.
        boolean cjk = text.codePoints().anyMatch(c -> c >= 0x2E80);
        int max = cjk ? MAX_CHARS_CJK : MAX_CHARS;
        if (text.length() <= max) {
            tooltip.add(line);
            return;
        }
        // Every piece of an indented line keeps its two-space indent (strip drops it from the
        // first), and the original style, but becomes literal text.
        String indent = text.startsWith("  ") ? "  " : "";
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(text.length(), start + max);
            // Wide text is cut at exactly max characters. Otherwise the cut moves back to the last
            // space only if that space lies beyond a third of the budget (12 of 36); if not, the
            // word is split.
            if (end < text.length() && !cjk) {
                int space = text.lastIndexOf(' ', end);
                if (space > start + max / 3) end = space;
            }
            String piece = text.substring(start, end).strip();
            if (!piece.isEmpty()) {
                tooltip.add(Component.literal(indent + piece).withStyle(style));
            }
            start = end;
        }
    }
}
