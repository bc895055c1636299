// Stand-in for Minecraft's BlockPlaceContext (the game is not available here): plain behaviour.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Placement goes into the clicked block when it is replaceable (air, water), else next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
        this.relativePos = ctx.getClickedPos().relative(ctx.getClickedFace());
        this.replaceClicked = getLevel().getBlockState(ctx.getClickedPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }
}
