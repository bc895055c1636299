// Stand-in for Minecraft's BlockStateProperties (the game is not available here): plain behaviour.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
}
