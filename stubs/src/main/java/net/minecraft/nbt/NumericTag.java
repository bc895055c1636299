// Stand-in for Minecraft's NumericTag (the game is not available here): plain behaviour.
package net.minecraft.nbt;

/** A byte, int or long value (the boxed type says which). */
public record NumericTag(Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value.toString();
    }
}
