// The stand-in JEI host (no real API): runs the mod's @JeiPlugin classes and keeps the info pages they add.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class JeiHost implements IRecipeRegistration {
    /** Each item's info page: the paragraphs added for it, in order. */
    final Map<Item, List<Component>> info = new LinkedHashMap<>();

    JeiHost(List<Class<?>> modClasses) throws ReflectiveOperationException {
        for (Class<?> type : modClasses) {
            if (type.isAnnotationPresent(JeiPlugin.class)) ((IModPlugin) type.getConstructor().newInstance()).registerRecipes(this);
        }
    }

    @Override
    public void addItemStackInfo(List<ItemStack> stacks, Component... paragraphs) {
        for (ItemStack stack : stacks) info.computeIfAbsent(stack.getItem(), i -> new ArrayList<>()).addAll(Arrays.asList(paragraphs));
    }
}
