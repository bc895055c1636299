// Stand-in for Mekanism's IChemicalHandler (Mekanism is not available here): plain behaviour.
package mekanism.api.chemical;

import mekanism.api.Action;

/** Tanks of chemicals. Insert methods return the leftover, extract methods what was (or would be) taken. */
public interface IChemicalHandler {
    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    ChemicalStack extractChemical(int tank, long amount, Action action);

    /** Fills the tanks in order, each taking what the previous one left. */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        for (int i = 0; i < getChemicalTanks() && !stack.isEmpty(); i++) {
            stack = insertChemical(i, stack, action);
        }
        return stack;
    }

    /** Up to {@code amount} of the first chemical that can leave. */
    default ChemicalStack extractChemical(long amount, Action action) {
        for (int i = 0; i < getChemicalTanks(); i++) {
            ChemicalStack in = getChemicalInTank(i);
            if (!in.isEmpty()) {
                ChemicalStack out = extractChemical(in.copyWithAmount(amount), action);
                if (!out.isEmpty()) {
                    return out;
                }
            }
        }
        return ChemicalStack.EMPTY;
    }

    /** Up to {@code stack}'s amount of its chemical, gathered from every tank holding it. */
    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        ChemicalStack out = ChemicalStack.EMPTY;
        for (int i = 0; i < getChemicalTanks() && out.getAmount() < stack.getAmount(); i++) {
            if (ChemicalStack.isSameChemical(getChemicalInTank(i), stack)) {
                ChemicalStack got = extractChemical(i, stack.getAmount() - out.getAmount(), action);
                if (got.isEmpty()) {
                    continue;
                }
                if (out.isEmpty()) {
                    out = got.copy();
                } else {
                    out.grow(got.getAmount());
                }
            }
        }
        return out;
    }
}
