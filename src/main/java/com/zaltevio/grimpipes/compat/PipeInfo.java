/*
 * Builds pipe lookup info for both lookup plugins. writeServerData runs server-side: it resolves
 * the part under the crosshair and writes that end's filter count and settings into a tag under
 * "Gp" keys. lines runs client-side. It reads facade, strands, paint, soul link and tier straight
 * from the block entity, and reads the end settings from that tag. Both sides pick the part
 * through lookedAt, so a facade hides end detail in both. A null tag, or one without "GpMode",
 * just leaves the settings line out.
 */
package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.PipeGeometry;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.Vec3;

/**
 * The data shared by the Jade and WTHIT lookup plugins: what is gathered server-side for a hovered pipe, and the
 * lines shown client-side. Both plugins expose identical information.
 */
public final class PipeInfo {
    private PipeInfo() {}

    /** The part under the crosshair, or null for a facade or a miss (facades show no end detail). */
    private static PipeGeometry.Hit lookedAt(PipeBlockEntity be, BlockPos pos, Vec3 hit) {
        // A facade covers the pipe and a missing hit gives nothing to pick, so both yield no part.
        if (be.facade() != null || hit == null) {
            return null;
        }
        return PipeBlock.pick(be, pos, hit);
    }

    /** Server side: filter count, mode, redstone mode, distribution, priority and stock on the end being looked at. */
    public static void writeServerData(CompoundTag data, PipeBlockEntity be, BlockPos pos, Vec3 hit) {
        PipeGeometry.Hit part = lookedAt(be, pos, hit);
        // Without a part, or for a part with no direction, no end config can be found and the tag
        // stays without any "Gp" keys.
        if (part == null || part.dir() == null) {
            return;
        }
        EndConfig cfg = be.endConfigOrNull(part.type(), part.dir());
        // An end without a config also writes nothing, which later makes lines skip the settings
        // line.
        if (cfg == null) {
            return;
        }
        int filters = 0;
        // Only the number of non-empty filter slots is sent, not the stacks: two filled slots give
        // 2.
        for (int i = 0; i < EndConfig.FILTER_SLOTS; i++) {
            if (!cfg.filter.getStackInSlot(i).isEmpty()) {
                filters++;
            }
        }
        data.putInt("GpFilters", filters);
        // Settings travel as ids, which the client turns into "gui.grimpipes.…" translation keys.
        data.putString("GpMode", cfg.mode().id());
        data.putString("GpRedstone", cfg.redstone().id());
        data.putString("GpDist", cfg.distribution().id());
        data.putInt("GpPriority", cfg.priority());
        data.putInt("GpStock", cfg.stock());
    }

    /** Client side: the lines shown for a looked-at pipe. */
    public static List<Component> lines(PipeBlockEntity be, BlockPos pos, Vec3 hit, CompoundTag data) {
        List<Component> out = new ArrayList<>();
        if (be.facade() != null) {
            out.add(Component.translatable("jade.grimpipes.facade").withStyle(ChatFormatting.DARK_PURPLE));
        }
        // Each strand's translated type name is joined with ", " into one line.
        StringJoiner names = new StringJoiner(", ");
        for (PipeType t : be.types()) {
            names.add(Component.translatable("gui.grimpipes.type." + t.id()).getString());
        }
        out.add(Component.translatable("jade.grimpipes.strands", names.toString()).withStyle(ChatFormatting.GRAY));
        // Paint is stored as the dye id plus one; zero means unpainted.
        if (be.key().paint() != 0) {
            // A paint value of 1 selects dye id 0.
            DyeColor dye = DyeColor.byId(be.key().paint() - 1);
            out.add(Component.translatable("jade.grimpipes.paint",
                    Component.translatable("color.minecraft." + dye.getName())).withColor(dye.getTextColor()));
        }
        if (be.hasSoulLink()) {
            out.add(Component.translatable("jade.grimpipes.linked").withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        PipeGeometry.Hit part = lookedAt(be, pos, hit);
        // Only input and output arms get an end line; any other part, or a part without a
        // direction, shows just the block-wide lines.
        if (part != null && part.dir() != null
                && (part.arm() == PipeKey.ARM_INPUT || part.arm() == PipeKey.ARM_OUTPUT)) {
            Direction d = part.dir();
            boolean input = part.arm() == PipeKey.ARM_INPUT;
            MutableComponent kind = Component.translatable(input ? "jade.grimpipes.input" : "jade.grimpipes.output")
                    .withStyle(input ? ChatFormatting.GOLD : ChatFormatting.LIGHT_PURPLE);
            out.add(Component.translatable("jade.grimpipes.end",
                    Component.translatable("side.grimpipes." + d.getName()), kind));
            // Only input ends show their tier.
            if (input) {
                // The tier index comes from the block's key on the client, not from the server
                // tag.
                out.add(Component.literal("  ").append(
                        PipeTier.byIndex(be.key().endTier(part.type(), d)).displayName()));
            }
            // Skipped when the server sent no data or wrote no settings for this end.
            if (data != null && data.contains("GpMode")) {
                // The mode is shown only when the end has filters.
                MutableComponent line = Component.literal("  ");
                // With three filters this appends the mode name and " (3)".
                if (data.getInt("GpFilters") > 0) {
                    line.append(Component.translatable("gui.grimpipes.mode." + data.getString("GpMode")))
                            .append(" (" + data.getInt("GpFilters") + ")  ");
                }
                if (input) {
                    line.append(Component.translatable("gui.grimpipes.redstone." + data.getString("GpRedstone")))
                            .append("  ")
                            .append(Component.translatable("gui.grimpipes.distribution." + data.getString("GpDist")));
                } else {
                    // Positive priorities get a "+", so 5 shows as "+5", while -2 and 0 show as
                    // they are.
                    int p = data.getInt("GpPriority");
                    line.append(Component.translatable("gui.grimpipes.priority"))
                            .append(" " + (p > 0 ? "+" : "") + p);
                    // Stock is shown only when it is above zero.
                    if (data.getInt("GpStock") > 0) {
                        line.append("  ").append(
                                Component.translatable("jade.grimpipes.stock", data.getInt("GpStock")));
                    }
                }
                out.add(line.withStyle(ChatFormatting.GRAY));
            }
        }
        return out;
    }
}
