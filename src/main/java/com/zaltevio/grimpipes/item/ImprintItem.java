package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.EndConfig;
import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.pipe.ConnectionMode;
import com.zaltevio.grimpipes.pipe.PipeGeometry;
import com.zaltevio.grimpipes.pipe.PipeKey;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Copies one pipe end's settings and pastes them onto another pipe end.
 *
 * <ul>
 *   <li><b>Shift + right-click an input or output end</b> — copy that end's settings
 *       and whether it is an input.
 *   <li><b>Right-click another end</b> — paste: that end is switched to the copied
 *       mode and its settings are overwritten.
 *   <li><b>Shift + use in the air</b> — clear the stored settings.
 * </ul>
 */
public class ImprintItem extends Item {

    public ImprintItem(Item.Properties properties) { super(properties); }

    /** The clipboard tag holding an end-config, or {@code null} if blank. */
    @Nullable private static CompoundTag stored(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag tag = cd.copyTag();
        return tag.contains("Settings") ? tag : null;
    }

    /**
     * Applies the imprint to a pipe end. Shift copies the targeted end; otherwise the
     * stored settings are pasted onto it.
     */
    public static void use(ItemStack stack, PipeBlockEntity be, @Nullable PipeGeometry.Hit part, Player player) {
        // Only input and output arms count as ends. The core, any other arm, or a hit with no
        // direction only shows the aim hint.
        boolean endHit = part != null && part.kind() != PipeGeometry.PartKind.CORE
                && part.dir() != null && (part.arm() == PipeKey.ARM_INPUT || part.arm() == PipeKey.ARM_OUTPUT);
        if (!endHit) {
            player.displayClientMessage(Component.translatable("message.grimpipes.imprint.aim").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // This one type index selects the pipe type for the name, the end config and setMode, so
        // all three always refer to the same pipe in the bundle.
        int t = part.type();
        PipeType type = PipeType.byIndex(t);
        Component typeName = Component.translatable("item.grimpipes." + type.id() + "_pipe");
        RegistryAccess registries = player.level().registryAccess();

        if (player.isShiftKeyDown()) {
            // Copy this end's settings and whether it is an input.
            CompoundTag tag = new CompoundTag();
            // The presence of "Settings" is what stored() treats as a filled clipboard. "Input"
            // and "From" only drive the paste mode and the tooltip.
            tag.put("Settings", be.endConfig(t, part.dir()).saveSettings(registries));
            tag.putBoolean("Input", part.arm() == PipeKey.ARM_INPUT);
            tag.putString("From", type.id());
            // Replaces the whole custom-data component, so a second copy overwrites the first
            // rather than merging with it.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.level().playSound(null, be.getBlockPos(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.2F);
            player.displayClientMessage(Component.translatable("message.grimpipes.imprint.copied", typeName).withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return;
        }

        // Nothing checks "From" against this pipe's type, so settings copied from one pipe type
        // are loaded onto whichever end is clicked.
        CompoundTag tag = stored(stack);
        if (tag == null) {
            player.displayClientMessage(Component.translatable("message.grimpipes.imprint.empty").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Paste: align the mode to the copied end, then overwrite this end's config.
        boolean input = tag.getBoolean("Input");
        // The mode is changed before the end config is fetched. The settings therefore land in
        // whatever config the end holds after the switch.
        be.setMode(t, part.dir(), input ? ConnectionMode.INPUT : ConnectionMode.OUTPUT);
        EndConfig cfg = be.endConfig(t, part.dir());
        cfg.loadSettings(tag.getCompound("Settings"), registries);
        BlockPos pos = be.getBlockPos();
        player.level().playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.5F, 1.6F);
        player.displayClientMessage(Component.translatable("message.grimpipes.imprint.pasted", typeName).withStyle(ChatFormatting.GOLD), true);
    }

    /** Shift + use in the air clears the clipboard. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // With no imprint stored, this passes so the use falls through. A plain right-click in the
        // air does nothing here.
        if (player.isShiftKeyDown() && stored(stack) != null) {
            // Only the server clears the stack. The client still reports success so both sides
            // agree the use was consumed.
            if (!level.isClientSide) {
                stack.remove(DataComponents.CUSTOM_DATA);
                player.displayClientMessage(Component.translatable("message.grimpipes.imprint.cleared").withStyle(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    /** Sneak-clicks on a pipe still reach the pipe block. */
    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        // Returning true only for the pipe block lets shift-clicks reach the block, which is how
        // the shift-copy path gets run. Elsewhere sneaking keeps the normal item behaviour.
        return level.getBlockState(pos).is(Registration.PIPE.get());
    }

    /**
     * The glint marks a filled clipboard, using the same test as paste and clear.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return stored(stack) != null; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stored(stack);
        if (tag != null) {
            Component from = Component.translatable("item.grimpipes." + tag.getString("From") + "_pipe");
            Component kind = Component.translatable(tag.getBoolean("Input")
                    ? "tooltip.grimpipes.imprint.input" : "tooltip.grimpipes.imprint.output");
            TooltipText.add(tooltip,
                    Component.translatable("tooltip.grimpipes.imprint.holds", kind, from).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // The usage lines are always added, after the optional line describing the stored imprint.
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.imprint.1").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.imprint.2").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.imprint.3").withStyle(ChatFormatting.DARK_GRAY));
    }
}
