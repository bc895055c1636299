// Stand-in for Minecraft's Blocks (the game is not available here): plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The vanilla blocks the host's world uses, registered when this class loads. */
public class Blocks {
    public static final Block AIR = register("air", new Shapeless(Properties.of().air().replaceable().noCollission(), Fluids.EMPTY));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", new Block(Properties.of()));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().sound(SoundType.WOOD)));
    /**
     * Every water state holds a source here; the game's water block has a level property and can
     * hold flowing water.
     */
    public static final Block WATER = register("water", new Shapeless(Properties.of().replaceable().noCollission(), Fluids.WATER));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of()) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
            return 15;
        }
    });
    /**
     * Always a bottom half with no properties, unlike the game's slab, which can be top, double or
     * waterlogged.
     */
    public static final Block STONE_SLAB = register("stone_slab", new Block(Properties.of()) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return Shapes.box(0, 0, 0, 1, 0.5, 1); // the bottom half
        }
    });
    public static final Block BIRCH_LEAVES = register("birch_leaves", new Block(Properties.of().noOcclusion()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().sound(SoundType.WOOD)));

    static {
        BlockEntityType.bootstrap();
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    /** Air and water: no shape and nothing drawn; water holds a source. */
    private static final class Shapeless extends Block {
        private final Fluid fluid;

        Shapeless(Properties properties, Fluid fluid) {
            super(properties);
            this.fluid = fluid;
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return Shapes.empty();
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            return fluid.defaultFluidState();
        }
    }
}
