// Stand-in for Minecraft's MutableComponent (the game is not available here): plain behaviour.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/** Literal text or a translation key with arguments, a style and appended siblings. */
public class MutableComponent implements Component {
    /**
     * Matches only %s, %n$s and %%, so a form like %d stays as plain text; the game treats any
     * other letter after % as a format error and shows the raw string.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(Style other) {
        style = other.applyTo(style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public void visit(Style parent, BiConsumer<Style, String> sink) {
        Style own = style.applyTo(parent);
        if (key == null) {
            sink.accept(own, text);
        } else {
            translate(own, sink);
        }
        for (Component sibling : siblings) sibling.visit(own, sink);
    }

    /** Fills %s, %n$s and %% in the language file's text (or in the key itself when missing). */
    private void translate(Style own, BiConsumer<Style, String> sink) {
        // Reads only en_us text; the game's client uses the chosen language and falls back to
        // en_us.
        String format = Lang.ENTRIES.getOrDefault(key, key);
        StringBuilder plain = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int last = 0;
        int next = 0;
        while (m.find()) {
            plain.append(format, last, m.start());
            last = m.end();
            int index = m.group(2).equals("%") ? -2 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An out-of-range index keeps just that placeholder, so "%2$s" with one argument
            // prints as "%2$s"; the game instead shows the whole format string unfilled.
            if (index < 0 || index >= args.length) {
                plain.append(index == -2 ? "%" : m.group());
                continue;
            }
            if (plain.length() > 0) sink.accept(own, plain.toString());
            plain.setLength(0);
            if (args[index] instanceof Component arg) {
                arg.visit(own, sink);
            } else {
                sink.accept(own, String.valueOf(args[index]));
            }
        }
        plain.append(format, last, format.length());
        if (plain.length() > 0) sink.accept(own, plain.toString());
    }

    /** Every {@code assets/<ns>/lang/en_us.json} on the class path, read once. */
    private static final class Lang {
        static final Map<String, String> ENTRIES = load();

        private static Map<String, String> load() {
            Map<String, String> entries = new HashMap<>();
            ClassLoader loader = MutableComponent.class.getClassLoader();
            try {
                Set<String> namespaces = new TreeSet<>();
                for (URL url : Collections.list(loader.getResources("assets"))) {
                    if (url.getProtocol().equals("file")) {
                        try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                            dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
                        }
                    } else if (url.openConnection() instanceof JarURLConnection jar) {
                        jar.getJarFile().stream().map(e -> e.getName().split("/"))
                                .filter(p -> p.length > 1 && p[0].equals("assets")).forEach(p -> namespaces.add(p[1]));
                    }
                }
                for (String ns : namespaces) {
                    for (URL url : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                                entries.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
            return entries;
        }
    }
}
