// Stand-in for NeoForge's IEnergyStorage (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Returns the energy accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
