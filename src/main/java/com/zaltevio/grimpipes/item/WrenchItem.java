/*
 * Defines the wrench item, which lets a sneaking player's use on a pipe block reach the block
 * itself instead of being handled only by the item. Its tooltip is six translated lines, passed
 * through the shared wrapping helper.
 */
package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.Registration;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.LevelReader;

/**
 * The configuration tool. When the player sneak-uses it on a pipe, the pipe
 * block still receives the interaction.
 */
public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        // Returns true only when the targeted block is the registered pipe block. On any other
        // block, sneak-use keeps the default behaviour.
        return level.getBlockState(pos).is(Registration.PIPE.get());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.1").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.2").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.3").withStyle(ChatFormatting.GRAY));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.4").withStyle(ChatFormatting.GRAY));
        // The last two lines use a darker purple than the grey lines above them.
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.5").withStyle(ChatFormatting.DARK_PURPLE));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.wrench.6").withStyle(ChatFormatting.DARK_PURPLE));
    }
}
