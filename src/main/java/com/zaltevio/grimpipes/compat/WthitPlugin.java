package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;

import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IDataProvider;
import mcp.mobius.waila.api.IDataWriter;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.IServerAccessor;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaPlugin;
import mcp.mobius.waila.api.TooltipPosition;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.HitResult;

/**
 * WTHIT equivalent of the Jade plugin: the same pipe lookup info, registered only when WTHIT is installed, so the
 * dependency stays soft. Both use the same {@link PipeInfo} gathering.
 */
public final class WthitPlugin implements IWailaPlugin {
    @Override
    public void register(IRegistrar registrar) {
        // Data is bound to the block entity class and the tooltip to the block class, placed in
        // the tooltip body.
        registrar.addBlockData(EndData.INSTANCE, PipeBlockEntity.class);
        registrar.addComponent(Tooltip.INSTANCE, TooltipPosition.BODY, PipeBlock.class);
    }

    /** Filter count, mode, redstone mode, distribution, priority and stock of the looked-at end, gathered server side. */
    enum EndData implements IDataProvider<PipeBlockEntity> {
        INSTANCE;

        @Override
        public void appendData(IDataWriter data, IServerAccessor<PipeBlockEntity> accessor, IPluginConfig config) {
            // The hit result may be null; a null location makes writeServerData write nothing.
            HitResult hit = accessor.getHitResult();
            PipeBlockEntity be = accessor.getTarget();
            // The position comes from the block entity itself, as this accessor exposes only the
            // target.
            PipeInfo.writeServerData(data.raw(), be, be.getBlockPos(), hit == null ? null : hit.getLocation());
        }
    }

    /** Facade and strands, then the looked-at end's tier, mode, redstone mode and distribution. */
    enum Tooltip implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendBody(ITooltip tooltip, IBlockAccessor accessor, IPluginConfig config) {
            if (accessor.getBlockEntity() instanceof PipeBlockEntity be) {
                for (Component line : PipeInfo.lines(be, accessor.getPosition(),
                        accessor.getBlockHitResult().getLocation(), accessor.getData().raw())) {
                    tooltip.addLine(line);
                }
            }
        }
    }
}
