/*
 * Places pipe blocks and adds one pipe type to pipes. Several pipe items share a single pipe
 * block, and each item carries the PipeType it stands for. A click on a non-pipe block face that
 * sits against a pipe adds this type to that pipe instead of placing a block. Any other click
 * places the block as usual. The tooltip describes the type and shows its rates.
 */
package com.zaltevio.grimpipes.item;

import com.zaltevio.grimpipes.block.PipeBlockEntity;
import com.zaltevio.grimpipes.compat.Chemicals;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;
import com.zaltevio.grimpipes.pipe.ResourceKind;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class PipeItem extends BlockItem {

    /**
     * Chooses which type useOn adds to a pipe, and which tooltip key and rate lines appear.
     */
    private final PipeType type;
    private String descriptionId;          // lazy, so each item keeps its own lang key

    public PipeItem(Block block, PipeType type, Item.Properties properties) {
        super(block, properties);
        this.type = type;
    }

    public PipeType type() { return type; }

    /**
     * One translation key per item. {@code BlockItem} would hand every pipe item the
     * shared block's key, so derive it from the item's own id instead.
     */
    @Override
    public String getDescriptionId() {
        // The registry key is looked up once, on the first call, and the result is cached for
        // every later call.
        if (this.descriptionId == null) {
            this.descriptionId = Util.makeDescriptionId("item", BuiltInRegistries.ITEM.getKey(this));
        }
        return this.descriptionId;
    }

    /** Only the item pipe registers itself as the block's item; the other pipe items share the block. */
    @Override
    public void registerBlocks(Map<Block, Item> map, Item item) {
        // Only the ITEM type adds its block-to-item entry, so the shared block's item lookup
        // resolves to the item pipe and no later pipe item replaces it.
        if (this.type == PipeType.ITEM) super.registerBlocks(map, item);
    }

    /** Clicking a non-pipe block face next to a pipe adds this pipe type to that pipe. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        // The neighbour is found by stepping out through the clicked face: clicking the top of a
        // stone block at (0,64,0) checks (0,65,0). A pipe that already has this type falls through
        // to normal placement.
        if (!(level.getBlockEntity(clicked) instanceof PipeBlockEntity)
                && level.getBlockEntity(clicked.relative(context.getClickedFace())) instanceof PipeBlockEntity be
                && !be.has(this.type)) {
            // Only the server adds the type, takes one item from the stack and plays the sound.
            // The client only reports success.
            if (!level.isClientSide) {
                be.addType(this.type);
                context.getItemInHand().consume(1, context.getPlayer());
                level.playSound(null, clicked.relative(context.getClickedFace()), SoundEvents.COPPER_PLACE, SoundSource.BLOCKS, 1F, 1.1F);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return super.useOn(context);     // place normally
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes." + this.type.id() + "_pipe").withStyle(ChatFormatting.GRAY));
        // The extra hint appears only for types that carry chemicals while Chemicals.bridge()
        // returns null.
        if (this.type.carries(ResourceKind.CHEMICAL) && Chemicals.bridge() == null) {
            TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.needs_mekanism").withStyle(ChatFormatting.DARK_GRAY));
        }
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.pipe.bundle").withStyle(ChatFormatting.DARK_PURPLE));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.pipe.cards").withStyle(ChatFormatting.DARK_PURPLE));
        TooltipText.add(tooltip, Component.translatable("tooltip.grimpipes.pipe.paint").withStyle(ChatFormatting.DARK_PURPLE));
        // The listed rates are always those of PipeTier.HOLLOW, whatever the stack holds.
        UpgradeItem.appendRates(PipeTier.HOLLOW, this.type, tooltip);
    }
}
