// Stand-in for JEI's IRecipeRegistration (JEI is not available here): plain behaviour.
package mezz.jei.api.registration;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Implemented by the JEI host; an info page is a list of paragraphs shown for each of its stacks. */
public interface IRecipeRegistration {
    void addItemStackInfo(List<ItemStack> stacks, Component... paragraphs);

    default void addItemStackInfo(ItemStack stack, Component... paragraphs) {
        addItemStackInfo(List.of(stack), paragraphs);
    }
}
