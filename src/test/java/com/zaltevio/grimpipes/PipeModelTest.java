/*
 * Builds a chest, item pipe, chest line on a shared game, then reads the client's baked quads for
 * the pipe, asked with its block entity's model data, and turns each quad into a compact string:
 * sprite, face, bounding box in model units, and tint index. The tests then compare those strings
 * exactly. color() asks the client's block colours what a tint index resolves to at the pipe. Each
 * test changes the world through Play helpers (wrench, upgrade card, dye, facade, filled chest)
 * and reads the quads again afterwards. The game and colour table are static and shared, so each
 * test builds at its own x and z.
 */
package com.zaltevio.grimpipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltevio.grimpipes.client.ClientConfig;
import com.zaltevio.grimpipes.pipe.PipeTier;
import com.zaltevio.grimpipes.pipe.PipeType;

import java.text.DecimalFormat;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Game;

/** The pipe model, its tints and facades, and the drawn flow layer. */
class PipeModelTest {
    /**
     * One game serves every test in the class, so each test places its lines at distinct
     * coordinates.
     */
    private static final Game game = Game.start();
    private static final BlockColors colors = Minecraft.getInstance().getBlockColors();
    /**
     * Up to three decimals with trailing zeros dropped, so 5.0 prints as "5" while -0.02 stays
     * "-0.02", matching the expected strings.
     */
    private static final DecimalFormat NUM = new DecimalFormat("0.###");

    /** Chest, item pipe, chest along +x from x (z as given); the pipe's position. */
    private static BlockPos line(int x, int z) {
        // The pipe sits one east of x at y 64, with chests west and east of it; line(0, 0) puts
        // chests at x 0 and 2 and the pipe at x 1. The chests are put first, so they already stand
        // there when the pipe is placed.
        BlockPos pipe = new BlockPos(x + 1, 64, z);
        Play.put(game, Blocks.CHEST, pipe.west());
        Play.put(game, Blocks.CHEST, pipe.east());
        Play.place(game, Play.pipeItem(PipeType.ITEM), pipe);
        return pipe;
    }

    /** The client's model quads for the pipe at pos, asked with its client block entity's model data. */
    private static List<BakedQuad> quads(BlockPos pos, Direction side) {
        // Reads from the client level, so the assertions see the mirrored state the renderer uses.
        BlockState state = game.clientLevel().getBlockState(pos);
        // A fixed random seed of 0 keeps the model's answer repeatable between calls.
        return Minecraft.getInstance().getBlockRenderer().getBlockModel(state).getQuads(state, side,
                RandomSource.create(0), game.clientLevel().getBlockEntity(pos).getModelData(), null);
    }

    /** Each quad as "sprite face x0..x1 y0..y1 z0..z1 tint", in model units. */
    private static List<String> drawn(BlockPos pos) {
        // Asks with a null side, which returns the quads that are never culled; the first test
        // shows that per-side queries return nothing.
        return quads(pos, null).stream().map(q -> {
            // Vertex data is packed as ints, eight per vertex in this layout, with x, y and z as
            // float bits in the first three.
            int[] v = q.getVertices();
            // Drops the first six characters of the sprite path, so "block/pipe_item" becomes
            // "pipe_item".
            StringBuilder s = new StringBuilder(q.getSprite().name.getPath().substring(6) + " " + q.getDirection());
            for (int a = 0; a < 3; a++) {
                // Starting lo at 16 and hi at 0 lets the first vertex set both inside 0..16, while
                // coordinates outside that range still widen them, as the -0.02 of an overlay
                // shows.
                float lo = 16, hi = 0;
                for (int i = 0; i < 4; i++) {
                    // Block units times 16 give model units: 0.3125 becomes 5.
                    float c = Float.intBitsToFloat(v[i * 8 + a]) * 16;
                    lo = Math.min(lo, c);
                    hi = Math.max(hi, c);
                }
                s.append(' ').append(NUM.format(lo)).append("..").append(NUM.format(hi));
            }
            // A tint index of -1 means the quad is untinted.
            return s.append(' ').append(q.getTintIndex()).toString();
        }).collect(Collectors.toList());
    }

    private static int color(BlockPos pos, int tint) {
        return colors.getColor(game.clientLevel().getBlockState(pos), game.clientLevel(), pos, tint);
    }

    @Test
    void aPipeIsDrawnWhereItsGeometryLiesWithTierAndPaintTints() {
        BlockPos pipe = line(0, 0);
        List<String> drawn = drawn(pipe);
        // On a straight run the core spans 5..11 on x and z, with its top face at y 11. The arms
        // on either side reach from 2 to 5 and from 11 to 14.
        assertTrue(drawn.contains("pipe_item UP 5..11 11..11 5..11 -1"), "a straight run's core wears the strand: " + drawn);
        assertTrue(drawn.contains("pipe_item UP 2..5 11..11 5..11 -1") && drawn.contains("pipe_item UP 11..14 11..11 5..11 -1"));
        // The west tip spans 0..2 on x, and its inner face lies at x 2.
        assertTrue(drawn.contains("pipe_tip_output UP 0..2 12..12 4..12 -1") && drawn.contains("pipe_tip_output EAST 2..2 4..12 4..12 -1"));
        // No quad closes the west face at x 0, so the end stays open.
        assertFalse(drawn.contains("pipe_tip_output WEST 0..0 4..12 4..12 -1"), "the mouth stays open");
        assertFalse(drawn.stream().anyMatch(d -> d.startsWith("pipe_item_node") || d.contains("pipe_paint") || d.contains("tier") || d.contains("flow")),
                "no node on a straight run, nor paint, tier or flow layers yet");
        assertTrue(quads(pipe, Direction.UP).isEmpty(), "per-side queries draw nothing");

        // The wrench turns the west end into an input, then an upgrade card is used on the same
        // tip.
        Play.wrench(game, pipe, Direction.WEST);
        Play.onTip(game, Play.card(PipeTier.RESTLESS), pipe, Direction.WEST);
        drawn = drawn(pipe);
        assertTrue(drawn.contains("pipe_tip_input UP 0..2 12..12 4..12 -1"), drawn.toString());
        List<String> tier = drawn.stream().filter(d -> d.startsWith("pipe_tier_overlay")).toList();
        // The overlay covers five faces of the tip box: all of them except the open mouth.
        assertEquals(5, tier.size(), "the tip's faces but its mouth");
        // The overlay is the tip box grown by 0.02, so 4..12 becomes 3.98..12.02. Its tint index
        // is 1 plus the tier's ordinal, and the expected "3" means RESTLESS has ordinal 2.
        assertTrue(tier.contains("pipe_tier_overlay UP -0.02..2.02 12.02..12.02 3.98..12.02 3")
                && tier.stream().allMatch(d -> d.endsWith(" " + (1 + PipeTier.RESTLESS.ordinal()))), tier.toString());
        assertEquals(PipeTier.RESTLESS.rgb(), color(pipe, 1 + PipeTier.RESTLESS.ordinal()));

        Play.onCore(game, Items.RED_DYE, pipe);
        drawn = drawn(pipe);
        // The paint layer is the 5..11 core grown by 0.01 and uses tint index 10.
        assertTrue(drawn.contains("pipe_paint UP 4.99..11.01 11.01..11.01 4.99..11.01 10"), drawn.toString());
        // Tint 10 resolves to the dye's diffuse colour with its alpha byte masked off.
        assertEquals(DyeColor.RED.getTextureDiffuseColor() & 0xFFFFFF, color(pipe, 10));
    }

    @Test
    void aFacadedPipeDrawsTheFacadeBlockRetinted() {
        // Both lines start at x 10 (pipes at x 11), four apart on z.
        BlockPos leafy = line(10, 0), stony = line(10, 4);
        // Sneak-using a block item on the core makes it the pipe's facade.
        Play.sneakOnCore(game, Items.BIRCH_LEAVES, leafy);
        Play.sneakOnCore(game, Items.STONE, stony);

        BlockState leaves = Blocks.BIRCH_LEAVES.defaultBlockState(), stone = Blocks.STONE.defaultBlockState();
        BakedQuad own = Minecraft.getInstance().getBlockRenderer().getBlockModel(leaves).getQuads(leaves, Direction.UP, RandomSource.create(0)).get(0);
        BakedQuad shown = quads(leafy, Direction.UP).get(0);
        // The facade's tinted quad is reissued with tint index 100.
        assertEquals(100, shown.getTintIndex());
        // The quad shares the leaves model's own vertex array instance rather than holding an
        // equal array.
        assertSame(own.getVertices(), shown.getVertices());
        // Tint 100 resolves to the leaves' colour as given with no level or position.
        assertEquals(colors.getColor(leaves, null, null, 0), color(leafy, 100));
        // Stone has no tinted quads, so the pipe returns the stone model's very list.
        assertSame(Minecraft.getInstance().getBlockRenderer().getBlockModel(stone).getQuads(stone, Direction.UP, RandomSource.create(0)),
                quads(stony, Direction.UP), "untinted facade quads pass through");
    }

    @Test
    void aFlowingStrandDrawsTheFlowLayerUnlessTheClientTurnedItOff() {
        BlockPos shown = line(20, 0), hidden = line(20, 4);
        Play.onCore(game, Items.GREEN_DYE, hidden); // a key of its own, not drawn before the switch
        for (BlockPos pipe : new BlockPos[]{shown, hidden}) {
            // Both pipes pull ingots from their west chest once the wrench makes that end an
            // input.
            Play.fill(game, pipe.west(), new ItemStack(Items.IRON_INGOT, 64));
            Play.wrench(game, pipe, Direction.WEST);
        }
        // Forty ticks let items move and the flowing state reach the client.
        game.tick(40);
        assertTrue(drawn(shown).stream().anyMatch(d -> d.startsWith("pipe_flow")));
        // The switch is global client config, so the finally block restores it for later tests.
        ClientConfig.SHOW_FLOW.set(false);
        try {
            // The key still reports the item strand as flowing, so the missing layer is due to the
            // switch alone.
            assertTrue(Play.pipe(game.clientLevel(), hidden).key().flowing(PipeType.ITEM.ordinal()));
            assertFalse(drawn(hidden).stream().anyMatch(d -> d.startsWith("pipe_flow")));
        } finally {
            ClientConfig.SHOW_FLOW.set(true);
        }
    }
}
