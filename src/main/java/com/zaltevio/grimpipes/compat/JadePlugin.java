/*
 * Adds pipe lookup info to Jade in two halves. A server-side data provider, bound to the pipe
 * block entity class, writes the looked-at end's settings into a tag. A client-side tooltip
 * component, bound to the pipe block class, turns that tag plus the block entity's own state into
 * lines. Both halves pass PipeInfo the block position and the exact hit point, so both pick the
 * part under the crosshair the same way.
 */
package com.zaltevio.grimpipes.compat;

import com.zaltevio.grimpipes.Registration;
import com.zaltevio.grimpipes.block.PipeBlock;
import com.zaltevio.grimpipes.block.PipeBlockEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Jade lookup info, registered only when Jade is installed, so the dependency stays soft. */
@WailaPlugin
public final class JadePlugin implements IWailaPlugin {
    /**
     * Returned by both providers' getUid, so the server data and the tooltip component share one
     * id.
     */
    static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("grimpipes", "pipe");

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Bound to the block entity class, so server data is gathered only for pipe block
        // entities.
        registration.registerBlockDataProvider(EndData.INSTANCE, PipeBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(Tooltip.INSTANCE, PipeBlock.class);
        registration.usePickedResult(Registration.PIPE.get());
    }

    /** Filter count, mode, redstone mode, distribution, priority and stock of the looked-at end, gathered server side. */
    enum EndData implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            if (accessor.getBlockEntity() instanceof PipeBlockEntity be) {
                // The precise hit location is passed, not just the block, because one pipe block
                // holds several ends and PipeInfo picks the one under the crosshair from it.
                PipeInfo.writeServerData(data, be, accessor.getPosition(),
                        ((BlockHitResult) accessor.getHitResult()).getLocation());
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }

    /** Facade and strands, then the looked-at end's tier, mode, redstone mode and distribution. */
    enum Tooltip implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (accessor.getBlockEntity() instanceof PipeBlockEntity be) {
                // getServerData carries the tag EndData wrote; when it lacks the settings keys,
                // PipeInfo leaves the settings line out.
                for (Component line : PipeInfo.lines(be, accessor.getPosition(),
                        ((BlockHitResult) accessor.getHitResult()).getLocation(), accessor.getServerData())) {
                    tooltip.add(line);
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
