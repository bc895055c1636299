// Stand-in for Mekanism's Action (Mekanism is not available here): plain behaviour.
package mekanism.api;

public enum Action {
    EXECUTE, SIMULATE;

    public boolean execute() {
        return this == EXECUTE;
    }
}
