package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.Config;
import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.PipeBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
 * Links two pipes in the same dimension.
 *
 * <ul>
 *   <li><b>Right-click a pipe</b> — the first use binds the item to that pipe's
 *       position (toast: <em>Bound</em>); a later use on a <em>different</em> pipe in
 *       the <em>same</em> dimension links the two, refused beyond
 *       {@link Config#SOUL_LINK_RANGE} blocks when that is positive. Each pipe
 *       remembers its partner.
 *   <li><b>Shift + right-click a pipe</b> — break that pipe's link.
 *   <li><b>Shift + use in the air</b> — clear the pending binding.
 * </ul>
 */
public class SoulLinkItem extends Item {

    public SoulLinkItem(Item.Properties properties) { super(properties); }

    /** The bound pipe position, or {@code null} if unbound. */
    @Nullable private static GlobalPos bound(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null) return null;
        CompoundTag tag = cd.copyTag();
        if (!tag.contains("Pos")) return null;
        ResourceLocation dim = ResourceLocation.tryParse(tag.getString("Dim"));
        // A dimension id that fails to parse yields null, so the item then acts unbound. The
        // position is stored packed with asLong and unpacked with BlockPos.of.
        return dim == null ? null : GlobalPos.of(ResourceKey.create(Registries.DIMENSION, dim), BlockPos.of(tag.getLong("Pos")));
    }

    private static void bind(ItemStack stack, @Nullable GlobalPos pos) {
        // Null removes the entire custom-data component rather than just the two keys.
        if (pos == null) { stack.remove(DataComponents.CUSTOM_DATA); return; }
        CompoundTag tag = new CompoundTag();
        tag.putString("Dim", pos.dimension().location().toString());
        tag.putLong("Pos", pos.pos().asLong());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Bind / link on right-click, disconnect on shift. Each pipe remembers its partner
     * ({@link PipeBlockEntity#soulLink}); linking clears either pipe's previous partner.
     */
    public static void use(ItemStack stack, PipeBlockEntity be, Player player) {
        // The cast needs a server-side call. A null level passes the cast and is caught on the
        // next check.
        ServerLevel level = (ServerLevel) be.getLevel();
        BlockPos here = be.getBlockPos();
        if (level == null) return;

        if (player.isShiftKeyDown()) {                    // disconnect this pipe and its partner
            BlockPos old = be.soulLink();
            if (old == null) {
                player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.none").withStyle(ChatFormatting.GRAY), true);
                return;
            }
            be.setSoulLink(null);
            // isLoaded is checked first so an unloaded chunk is not touched. A partner that is
            // unloaded, or now points elsewhere, keeps its own link.
            if (level.isLoaded(old) && level.getBlockEntity(old) instanceof PipeBlockEntity other && here.equals(other.soulLink())) {
                other.setSoulLink(null);
            }
            level.playSound(null, here, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS, 0.6F, 1.4F);
            player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.broken").withStyle(ChatFormatting.GRAY), true);
            return;
        }

        GlobalPos first = bound(stack);
        // A binding from another dimension is silently replaced by this pipe rather than refused.
        if (first == null || !first.dimension().equals(level.dimension())) {   // first pipe: bind the item
            bind(stack, GlobalPos.of(level.dimension(), here));
            level.playSound(null, here, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1F, 0.8F);
            player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.bound", here.getX(), here.getY(), here.getZ()).withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return;
        }

        BlockPos there = first.pos();
        // Clicking the bound pipe again keeps the binding unchanged.
        if (there.equals(here)) {
            player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.same").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        int range = Config.SOUL_LINK_RANGE.get();
        // A range of zero or less means no limit. closerThan is strict, and the +0.5 lets exact
        // distances pass: with range 16, a pipe 16 blocks away on one axis gives 256 < 272.25 and
        // passes, while one 17 blocks away gives 289 and is refused. The binding is kept on
        // refusal.
        if (range > 0 && !here.closerThan(there, range + 0.5D)) {
            player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.range", range).withStyle(ChatFormatting.RED), true);
            return;
        }
        // Range is checked before loading, so a distant pipe is refused without checking whether
        // it still exists.
        if (!level.isLoaded(there) || !(level.getBlockEntity(there) instanceof PipeBlockEntity other)) {
            bind(stack, null);     // the first pipe is gone — drop the stale bind
            player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.gone").withStyle(ChatFormatting.RED), true);
            return;
        }

        // Tie them — each remembers the other. Drop any previous link on either end first.
        unlinkPartner(level, be);
        unlinkPartner(level, other);
        be.setSoulLink(there);
        other.setSoulLink(here);
        // A successful link uses up the binding, so the next click starts a new pair.
        bind(stack, null);
        level.playSound(null, here, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 0.7F, 1.2F);
        level.playSound(null, there, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 0.7F, 1.2F);
        player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.linked", there.getX(), there.getY(), there.getZ()).withStyle(ChatFormatting.GOLD), true);
    }

    /** Clears the old partner's link back to this pipe, if it still points here. */
    private static void unlinkPartner(ServerLevel level, PipeBlockEntity be) {
        BlockPos old = be.soulLink();
        if (old != null && level.isLoaded(old) && level.getBlockEntity(old) instanceof PipeBlockEntity p
                && be.getBlockPos().equals(p.soulLink())) {
            p.setSoulLink(null);
        }
    }

    /** Shift + use in the air clears a pending binding. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown() && bound(stack) != null) {
            if (!level.isClientSide) {
                bind(stack, null);
                player.displayClientMessage(Component.translatable("message.grimpipes.soul_link.cleared").withStyle(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    /** Sneak-clicks on a pipe still reach the pipe block. */
    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return level.getBlockState(pos).is(Registration.PIPE.get());
    }

    @Override
    public boolean isFoil(ItemStack stack) { return bound(stack) != null; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        GlobalPos pos = bound(stack);
        if (pos != null) {
            TooltipText.add(tooltip,
                    Component.translatable("tooltip.grimpipes.soul_link.bound", pos.pos().getX(), pos.pos().getY(), pos.pos().getZ()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.soul_link.1").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.soul_link.2").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.soul_link.3").withStyle(ChatFormatting.DARK_GRAY));
    }
}
