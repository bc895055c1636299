package com.zaltevio.grimpipes.client;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.packet.Packets;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The pipe overview: a matrix of one row per routing type and one column per side, each cell
 * showing that side's state (free, linked, output, or armed input) — the whole configuration at a
 * glance. Click an end cell to open that side's routing panel; right-click sends a toggle for
 * that end to the server.
 */
public class OverviewScreen extends Screen {

    /** Column order: up / down / north / south / west / east. */
    private static final Direction[] SIDES = {Direction.UP, Direction.DOWN, Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST};
    /**
     * The hit area is CELL - 2 by ROW_H - 4 (20x20). render and mouseClicked both test this same
     * geometry, so changing a constant changes drawing and clicking together.
     */
    private static final int CELL = 22;      // 20px cell + margin
    private static final int ROW_H = 24;     // 20px cell + margin
    private static final int LEFT = 104;     // matrix starts after the type column
    private static final int TOP = 44;       // headers below the title
    private static final int WIDTH = 246;

    private final BlockPos pos;
    private int left;
    private int top;
    private int panelH;

    public OverviewScreen(BlockPos pos) {
        super(Component.translatable("gui.grimpipes.overview"));
        this.pos = pos;
    }

    /**
     * Null when there is no level or the block at pos is no longer a pipe. Every caller treats
     * null as "pipe gone".
     */
    private PipeBlockEntity pipe() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof PipeBlockEntity be
                ? be : null;
    }

    private List<PipeType> rows(PipeBlockEntity be) {
        return be == null ? List.of() : be.types();
    }

    @Override
    protected void init() {
        // Size is fixed per init, so rows or footer lines that change while open only resize on
        // the next init. Math.max(1, ...) keeps one row of room when the pipe is gone or carries
        // no types. Two rows and three footer lines give 44 + 48 + 8 + 30 + 6 = 136.
        PipeBlockEntity be = pipe();
        // Grows with the composite (a row per carried type) plus the footer note.
        panelH = TOP + Math.max(1, rows(be).size()) * ROW_H + 8
                + footer(be).size() * 10 + 6;
        left = (this.width - WIDTH) / 2;
        top = (this.height - panelH) / 2;
        this.addRenderableWidget(GuiStyle.themeButton(left + WIDTH - 16, top + 5));
    }

    @Override
    public void tick() {
        // Close when the pipe is gone (broken) or we walked out of interaction range.
        PipeBlockEntity be = pipe();
        Minecraft mc = Minecraft.getInstance();
        // 64 is a squared distance, so the screen closes beyond 8 blocks from the pipe's centre.
        if (be == null || mc.player == null || mc.player.distanceToSqr(
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        GuiStyle.panel(g, left, top, left + WIDTH, top + panelH);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        PipeBlockEntity be = pipe();
        // Without a pipe only the panel and theme button are drawn; tick closes the screen.
        if (be == null) {
            return;
        }
        final int x0 = left + 8;
        GuiStyle.fitLeft(g, font, this.title, x0, top + 7, 210, GuiStyle.TEXT_ACCENT);
        Component sub = Component.translatable("gui.grimpipes.overview.subtitle",
                pos.getX(), pos.getY(), pos.getZ());
        GuiStyle.fitLeft(g, font, sub, x0, top + 18, WIDTH - 16, GuiStyle.TEXT_DIM);
        g.fill(x0, top + 29, left + WIDTH - 8, top + 30, GuiStyle.ACCENT);

        // Column headers: the six sides.
        for (int i = 0; i < 6; i++) {
            GuiStyle.fitCentered(g, font,
                    Component.translatable("gui.grimpipes.side_short." + SIDES[i].getName()),
                    left + LEFT + i * CELL + CELL / 2, top + TOP - 10, CELL - 3, GuiStyle.TEXT_DIM);
        }

        PipeKey key = be.key();
        List<Component> tooltip = null;       // the hovered cell's explanation, drawn on top
        List<PipeType> rows = rows(be);
        for (int r = 0; r < rows.size(); r++) {
            PipeType type = rows.get(r);
            // The type's ordinal is its index into the key and into the ToggleEnd and OpenEnd
            // packets, so reordering PipeType changes those indices.
            int t = type.ordinal();
            int y = top + TOP + r * ROW_H;

            // Row header: the routing-type pipe item + its name.
            g.renderItem(new ItemStack(Registration.pipeItem(type)), x0, y + 2);
            GuiStyle.fitLeft(g, font,
                    Component.translatable("gui.grimpipes.type." + type.id()),
                    x0 + 20, y + 6, LEFT - 10 - 20, GuiStyle.TEXT);

            // The six cells: this type's end on each side.
            for (int i = 0; i < 6; i++) {
                Direction d = SIDES[i];
                int cx = left + LEFT + i * CELL;
                int arm = key.arm(t, d);
                boolean hover = mouseX >= cx && mouseX < cx + CELL - 2
                        && mouseY >= y && mouseY < y + ROW_H - 4;
                drawCell(g, cx, y, arm, key.endTier(t, d), hover);
                // Cells do not overlap, so at most one cell sets the tooltip each frame.
                if (hover) tooltip = cellTooltip(be, type, d, arm);
            }
        }
        // Uses the same Math.max(1, ...) row count as init, so the footer lands inside the panel
        // height computed there.
        int fy = top + TOP + Math.max(1, rows.size()) * ROW_H + 8;
        for (FormattedCharSequence line : footer(be)) {
            g.drawString(font, line, x0, fy, GuiStyle.TEXT_DIM, false);
            fy += 10;
        }

        // Drawn last so the popup overlaps the grid below rather than vanishing behind the rows.
        if (tooltip != null) {
            g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    /** Quick facts that don't fit the grid: facaded (disguised) block, paint, soul-link. */
    private List<FormattedCharSequence> footer(PipeBlockEntity be) {
        List<FormattedCharSequence> out = new ArrayList<>();
        final int w = WIDTH - 16;
        if (be != null && be.facade() != null) {
            out.addAll(font.split(Component.translatable("gui.grimpipes.overview.facade",
                    be.facade().getBlock().getName()), w));
        }
        if (be != null && be.key().paint() != 0) {
            // Paint is stored as dye id + 1, with 0 meaning unpainted; paint 1 maps to dye id 0.
            DyeColor dye = DyeColor.byId(be.key().paint() - 1);
            out.addAll(font.split(Component.translatable("jade.grimpipes.paint",
                    Component.translatable("color.minecraft." + dye.getName()))
                    .withColor(GuiStyle.TEXT_ACCENT), w));
        }
        if (be != null && be.hasSoulLink()) {
            out.addAll(font.split(Component.translatable("gui.grimpipes.overview.linked")
                    .withColor(GuiStyle.TEXT_ACCENT), w));
        }
        out.addAll(font.split(Component.translatable("gui.grimpipes.overview.hint"), w));
        return out;
    }

    /** One cell: tinted by state (input shows its card tier), glyph in the middle. */
    private void drawCell(GuiGraphics g, int x, int y, int arm, int tier, boolean hover) {
        final int w = CELL - 2;
        final int h = ROW_H - 4;
        int fill = switch (arm) {
            case PipeKey.ARM_LINK -> 0xFF6C6A78;
            case PipeKey.ARM_OUTPUT -> 0xFF8A4FE0;
            case PipeKey.ARM_INPUT -> 0xFFE0A030;
            // Never drawn, because the tint fill below is skipped for free cells.
            default -> 0x00000000;  // free: just the frame
        };
        // Inset frame: border + slot well + state tint.
        g.fill(x, y, x + w, y + h, hover ? GuiStyle.ACCENT_GLOW : GuiStyle.SLOT_DARK_EDGE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, GuiStyle.SLOT_BG);
        if (arm != PipeKey.ARM_NONE) {
            g.fill(x + 3, y + 3, x + w - 3, y + h - 3, fill);
        }
        // Glyph: the armed cells carry text; free cells stay plain.
        Component label = switch (arm) {
            case PipeKey.ARM_LINK -> Component.literal("~");
            case PipeKey.ARM_OUTPUT -> Component.translatable("gui.grimpipes.overview.cell_out");
            case PipeKey.ARM_INPUT -> Component.translatable("gui.grimpipes.overview.cell_in");
            default -> null;
        };
        if (label != null) {
            GuiStyle.fitCentered(g, font, label, x + w / 2, y + 6, w - 3, 0xFFFFFFFF);
        }
        // Card-tier badge on an input: a small swatch of the tier's colour.
        if (arm == PipeKey.ARM_INPUT && tier > 0) {
            // The top byte is forced to 0xFF so the swatch is opaque whatever rgb() holds there.
            int col = 0xFF000000 | PipeTier.byIndex(tier).rgb();
            g.fill(x + w - 6, y + 2, x + w - 2, y + 6, col);
        }
    }

    /** The explanation popup for one cell: what the arm means, and how to act on it. */
    private List<Component> cellTooltip(PipeBlockEntity be, PipeType type, Direction d, int arm) {
        List<Component> lines = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        Component side = Component.translatable("side.grimpipes." + d.getName());
        // Falls back to an empty name when there is no level.
        Component neighbor = mc.level == null
                ? Component.empty() : mc.level.getBlockState(pos.relative(d)).getBlock().getName();
        switch (arm) {
            case PipeKey.ARM_LINK -> lines.add(Component.translatable(
                    "gui.grimpipes.overview.link", side).withStyle(ChatFormatting.GRAY));
            // Outputs and inputs share these lines; only an input adds its card tier.
            case PipeKey.ARM_INPUT, PipeKey.ARM_OUTPUT -> {
                boolean input = arm == PipeKey.ARM_INPUT;
                lines.add(Component.translatable(
                        input ? "gui.grimpipes.overview.input" : "gui.grimpipes.overview.output",
                        neighbor).withStyle(input ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE));
                if (input) {
                    int tier = be.key().endTier(type.ordinal(), d);
                    lines.add(Component.translatable("gui.grimpipes.overview.card",
                            PipeTier.byIndex(tier).displayName()).withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.translatable("gui.grimpipes.overview.click")
                        .withStyle(ChatFormatting.DARK_GRAY));
                lines.add(Component.translatable("gui.grimpipes.overview.right_click")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            default -> lines.add(Component.translatable(
                    "gui.grimpipes.overview.none", side).withStyle(ChatFormatting.DARK_GRAY));
        }
        // Inserted after the switch so the side heading always comes first, whichever arm was
        // described.
        lines.add(0, Component.translatable("gui.grimpipes.overview.side", side)
                .withStyle(ChatFormatting.WHITE));
        return lines;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        PipeBlockEntity be = pipe();
        if (be != null) {
            List<PipeType> rows = rows(be);
            for (int r = 0; r < rows.size(); r++) {
                int y = top + TOP + r * ROW_H;
                for (int i = 0; i < 6; i++) {
                    int cx = left + LEFT + i * CELL;
                    if (mouseX >= cx && mouseX < cx + CELL - 2
                            && mouseY >= y && mouseY < y + ROW_H - 4) {
                        int t = rows.get(r).ordinal();
                        Direction d = SIDES[i];
                        int arm = be.key().arm(t, d);
                        // Only ends get actions; free and linked cells just swallow the click.
                        if (arm == PipeKey.ARM_INPUT || arm == PipeKey.ARM_OUTPUT) {
                            // Button 1 is the right mouse button; left and middle clicks both take
                            // the open path.
                            if (button == 1) {
                                // Right-click: toggle this end on the server.
                                PacketDistributor.sendToServer(
                                        new Packets.ToggleEnd(pos, t, d.get3DDataValue()));
                            } else {
                                ClientHooks.overviewReturn = pos;
                                PacketDistributor.sendToServer(
                                        new Packets.OpenEnd(pos, t, d.get3DDataValue()));
                            }
                            Minecraft.getInstance().getSoundManager().play(
                                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                            return true;
                        }
                        return true;
                    }
                }
            }
        }
        // Clicks outside the grid, or with no pipe present, go to the normal widget handling,
        // including the theme button.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
