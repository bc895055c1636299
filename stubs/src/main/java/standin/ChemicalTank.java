// The stand-in host's chemical tank (no real API): a block holding one Mekanism chemical, exposed when Mekanism is loaded.
package standin;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** One tank of 64 buckets holding one chemical, on every side. */
public final class ChemicalTank extends BlockEntity implements IChemicalHandler {
    private static final long CAPACITY = 64_000;
    public static final Block BLOCK = HostContent.block("chemical_tank", ChemicalTank::new);
    public static final BlockEntityType<ChemicalTank> TYPE = HostContent.type("chemical_tank", ChemicalTank::new, BLOCK);

    private ChemicalStack stored = ChemicalStack.EMPTY;

    public ChemicalTank(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    /** Mekanism's capability, found by its name as Mekanism registers it. */
    static void registerCapability(RegisterCapabilitiesEvent event) {
        BlockCapability<IChemicalHandler, Direction> cap = BlockCapability.createSided(
                ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), IChemicalHandler.class);
        event.registerBlockEntity(cap, TYPE, (be, side) -> be);
    }

    @Override
    public int getChemicalTanks() {
        return 1;
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        return stored;
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
        stored = stack.copy();
        setChanged();
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return CAPACITY;
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        // An empty tank accepts any chemical; otherwise it accepts only the chemical already
        // stored.
        return stored.isEmpty() || ChemicalStack.isSameChemical(stored, stack);
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        if (stack.isEmpty() || !isValid(tank, stack)) return stack;
        // The accepted amount is the lesser of the offer and the free space. For example, with
        // 60,000 stored, an offer of 10,000 gives 4,000 and returns 6,000. A simulated action
        // returns the same but leaves the tank alone.
        long accepted = Math.min(stack.getAmount(), CAPACITY - stored.getAmount());
        if (accepted <= 0) return stack;
        if (action.execute()) setChemicalInTank(tank, stack.copyWithAmount(stored.getAmount() + accepted));
        return stack.copyWithAmount(stack.getAmount() - accepted);
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        long taken = Math.min(amount, stored.getAmount());
        if (taken <= 0) return ChemicalStack.EMPTY;
        ChemicalStack out = stored.copyWithAmount(taken);
        if (action.execute()) setChemicalInTank(tank, stored.copyWithAmount(stored.getAmount() - taken));
        return out;
    }
}
