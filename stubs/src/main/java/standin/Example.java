// The stand-in host's example (no real API): a chest, an item pipe and a second chest, run for a few seconds.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;

public final class Example {
    public static void main(String[] args) {
        Game game = Game.start();
        BlockPos from = new BlockPos(0, 64, 2);
        BlockPos pipe = from.relative(Direction.EAST);
        BlockPos to = pipe.relative(Direction.EAST);
        game.level().setBlock(from, Blocks.CHEST.defaultBlockState(), 3);
        game.level().setBlock(to, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) game.level().getBlockEntity(from)).items.insertItem(0, new ItemStack(Items.OAK_LOG, 32), false);

        // The player places an item pipe against the first chest's east face.
        game.hold(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("grimpipes:item_pipe"))));
        game.use(from, new Vec3(from.getX() + 1, from.getY() + 0.5, from.getZ() + 0.5), Direction.EAST);
        // Then right-clicks the pipe's end at the first chest with the wrench, making it an input.
        game.hold(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("grimpipes:reaper_wrench"))));
        game.use(pipe, new Vec3(pipe.getX() + 0.05, pipe.getY() + 0.5, pipe.getZ() + 0.5), Direction.WEST);
        game.player().messages.forEach(m -> System.out.println("message: " + m.getString()));

        game.tick(100);
        ChestBlockEntity target = (ChestBlockEntity) game.level().getBlockEntity(to);
        int moved = 0;
        for (int slot = 0; slot < 27; slot++) moved += target.items.getStackInSlot(slot).getCount();
        System.out.println("moved " + moved + " oak logs in 100 ticks");
    }
}
