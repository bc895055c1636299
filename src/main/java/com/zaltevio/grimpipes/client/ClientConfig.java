package com.zaltevio.grimpipes.client;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-only preferences: the flow layer on pipe models and the GUI theme. */
public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** True = pipe models draw the flow layer on strands that are moving something. */
    public static final ModConfigSpec.BooleanValue SHOW_FLOW = BUILDER.comment(
            "Draw the flow animation on pipes that are moving something.",
            "The server's flowAnimation setting decides whether pipes report flow at all.")
            .define("showFlow", true);
    /** Saved by GuiStyle whenever the theme switch in a screen's corner is clicked. */
    public static final ModConfigSpec.EnumValue<GuiStyle.Theme> THEME = BUILDER.comment(
            "Look of the mod's screens. The switch in each screen's top-right corner changes it.")
            .defineEnum("guiTheme", GuiStyle.Theme.DARK);

    // Must stay last: only values defined before build() are part of SPEC.
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ClientConfig() {
    }

    /** Runs for both loading and reloading of any of the mod's configs; only ours is read. */
    public static void onLoad(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) return;
        GuiStyle.apply(THEME.get());
    }

    /** Stores the theme the player switched to, once the config file is loaded. */
    static void saveTheme(GuiStyle.Theme theme) {
        if (!SPEC.isLoaded()) return;
        THEME.set(theme);
        SPEC.save();
    }
}
