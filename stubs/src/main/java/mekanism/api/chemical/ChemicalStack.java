// Stand-in for Mekanism's ChemicalStack (Mekanism is not available here): plain behaviour.
package mekanism.api.chemical;

import org.jetbrains.annotations.Nullable;

/** An amount of one chemical; mutable like the real one, except EMPTY. */
public class ChemicalStack {
    public static final ChemicalStack EMPTY = new ChemicalStack(null, 0);

    @Nullable
    private final Chemical chemical;
    private long amount;

    public ChemicalStack(@Nullable Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return chemical == null || amount <= 0;
    }

    public void grow(long by) {
        if (this == EMPTY) throw new IllegalStateException("EMPTY chemical stack cannot change");
        amount += by;
    }

    public ChemicalStack copy() {
        return copyWithAmount(amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public static boolean isSameChemical(ChemicalStack a, ChemicalStack b) {
        return !a.isEmpty() && !b.isEmpty() && a.chemical.equals(b.chemical);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : amount + " " + chemical;
    }
}
