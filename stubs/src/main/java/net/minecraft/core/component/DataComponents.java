// Stand-in for Minecraft's DataComponents (the game is not available here): plain behaviour.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

/** The vanilla components the mod uses, registered as {@code minecraft:<name>}. */
public class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            ResourceLocation.withDefaultNamespace("custom_data"),
            DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());
}
