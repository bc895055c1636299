// The stand-in host's own content (no real API): a fluid tank, an energy cell and a wrench for the world.
package standin;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Blocks the host registers at bootstrap, each exposing its capability on every side. */
public final class HostContent {
    public static final Block TANK = block("tank", TankEntity::new);
    public static final Block ENERGY_CELL = block("energy_cell", CellEntity::new);
    public static final BlockEntityType<TankEntity> TANK_ENTITY = type("tank", TankEntity::new, TANK);
    public static final BlockEntityType<CellEntity> CELL_ENTITY = type("energy_cell", CellEntity::new, ENERGY_CELL);
    /** A plain host tool in the common c:tools/wrench tag, as another mod's wrench would be. */
    public static final Item WRENCH = wrench();

    private HostContent() {
    }

    static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each chest here exposes only its own slots, whatever side is asked; in NeoForge itself
        // the chest's item handler is registered by NeoForge, and a double chest's handler covers
        // both halves.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (be, side) -> be.items);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, TANK_ENTITY, (be, side) -> be);
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CELL_ENTITY, (be, side) -> be);
    }

    static Block block(String name, BlockEntityType.BlockEntitySupplier<?> factory) {
        return BuiltInRegistries.BLOCK.register(id(name), new BaseEntityBlock(BlockBehaviour.Properties.of()) {
            @Override
            protected MapCodec<? extends BaseEntityBlock> codec() {
                return new MapCodec<>();
            }

            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return factory.create(pos, state);
            }
        });
    }

    static <T extends BlockEntity> BlockEntityType<T> type(String name, BlockEntityType.BlockEntitySupplier<T> factory, Block block) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id(name), BlockEntityType.Builder.of(factory, block).build(null));
    }

    private static Item wrench() {
        Item item = BuiltInRegistries.ITEM.register(id("wrench"), new Item(new Item.Properties().stacksTo(1)));
        BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools/wrench")), item);
        return item;
    }

    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("standin", name);
    }

    /** One tank of 16 buckets holding one fluid. */
    public static final class TankEntity extends BlockEntity implements IFluidHandler {
        private static final int CAPACITY = 16_000;
        private FluidStack fluid = FluidStack.EMPTY;

        public TankEntity(BlockPos pos, BlockState state) {
            super(TANK_ENTITY, pos, state);
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return fluid;
        }

        @Override
        public int getTankCapacity(int tank) {
            return CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return true;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, resource)) return 0;
            int filled = Math.min(resource.getAmount(), CAPACITY - fluid.getAmount());
            if (action.execute() && filled > 0) {
                fluid = resource.copyWithAmount(fluid.getAmount() + filled);
                setChanged();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.isSameFluidSameComponents(fluid, resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            int drained = Math.min(maxDrain, fluid.getAmount());
            if (drained <= 0) return FluidStack.EMPTY;
            FluidStack out = fluid.copyWithAmount(drained);
            if (action.execute()) {
                fluid = drained == fluid.getAmount() ? FluidStack.EMPTY : fluid.copyWithAmount(fluid.getAmount() - drained);
                setChanged();
            }
            return out;
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            if (fluid.isEmpty()) return;
            tag.putString("Fluid", BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString());
            tag.putInt("Amount", fluid.getAmount());
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            Fluid f = tag.contains("Fluid") ? BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("Fluid"))) : null;
            fluid = f == null || f == Fluids.EMPTY ? FluidStack.EMPTY : new FluidStack(f, tag.getInt("Amount"));
        }
    }

    /** An energy cell that takes and gives up to its capacity, no rate limit. */
    public static final class CellEntity extends BlockEntity implements IEnergyStorage {
        public static final int CAPACITY = 1_000_000;
        private int energy;

        public CellEntity(BlockPos pos, BlockState state) {
            super(CELL_ENTITY, pos, state);
        }

        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int accepted = Math.max(0, Math.min(toReceive, CAPACITY - energy));
            if (!simulate) energy += accepted;
            return accepted;
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            int taken = Math.max(0, Math.min(toExtract, energy));
            if (!simulate) energy -= taken;
            return taken;
        }

        @Override
        public int getEnergyStored() {
            return energy;
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return true;
        }

        @Override
        protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            tag.putInt("Energy", energy);
        }

        @Override
        protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
            energy = tag.getInt("Energy");
        }
    }
}
