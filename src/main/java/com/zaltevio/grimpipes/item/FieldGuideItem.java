/*
 * Using this item opens a screen through ClientHooks on the client only; the server side does
 * nothing but report the use as handled.
 */
package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The Field Guide: right-click opens the guide screen (client), on the page last read. */
public class FieldGuideItem extends Item {

    public FieldGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) ClientHooks.openGuide();
        // The held stack comes back unchanged; sidedSuccess gives SUCCESS on the client, which
        // swings the arm, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
