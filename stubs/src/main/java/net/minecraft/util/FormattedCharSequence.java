// Stand-in for Minecraft's FormattedCharSequence (the game is not available here): plain behaviour.
package net.minecraft.util;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Style;

/** A line of styled text, handed out as runs of text with their style. */
public interface FormattedCharSequence {
    void accept(BiConsumer<Style, String> sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> sink.accept(style, text);
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> parts.forEach(p -> p.accept(sink));
    }
}
