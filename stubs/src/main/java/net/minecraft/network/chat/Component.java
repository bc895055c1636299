// Stand-in for Minecraft's Component (the game is not available here): plain behaviour.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    /** Host side: hands out the text as runs, each with its style resolved against {@code parent}. */
    void visit(Style parent, BiConsumer<Style, String> sink);

    default String getString() {
        StringBuilder out = new StringBuilder();
        visit(Style.EMPTY, (style, text) -> out.append(text));
        return out.toString();
    }

    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit(Style.EMPTY, sink);
    }
}
