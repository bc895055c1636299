// Stand-in for Minecraft's SoundEvents (the game is not available here): plain behaviour.
package net.minecraft.sounds;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** The vanilla sounds the mod and the host's blocks play. */
public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = event("block.amethyst_block.resonate");
    public static final SoundEvent BOOK_PAGE_TURN = event("item.book.page_turn");
    public static final SoundEvent BUCKET_EMPTY = event("item.bucket.empty");
    public static final SoundEvent DYE_USE = event("item.dye.use");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = event("block.enchantment_table.use");
    public static final SoundEvent COPPER_BREAK = event("block.copper.break");
    public static final SoundEvent COPPER_PLACE = event("block.copper.place");
    public static final SoundEvent STONE_BREAK = event("block.stone.break");
    public static final SoundEvent STONE_PLACE = event("block.stone.place");
    public static final SoundEvent WOOD_BREAK = event("block.wood.break");
    public static final SoundEvent WOOD_PLACE = event("block.wood.place");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("block.respawn_anchor.charge");
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = holder(event("block.respawn_anchor.deplete"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = holder(event("ui.button.click"));

    /**
     * Unlike the game, which registers each sound event in the sound-event registry, this stub
     * only builds the event and registers nothing.
     */
    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    /** Sounds have no registry in the stand-in, so their holders carry no tags. */
    private static Holder<SoundEvent> holder(SoundEvent event) {
        return new Holder<>() {
            @Override
            public SoundEvent value() {
                return event;
            }

            @Override
            public boolean is(TagKey<SoundEvent> tag) {
                return false;
            }

            @Override
            public Stream<TagKey<SoundEvent>> tags() {
                return Stream.empty();
            }
        };
    }
}
