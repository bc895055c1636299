// Stand-in for Minecraft's SimpleSoundInstance (the game is not available here): plain behaviour.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/** A sound the client plays; the host's SoundManager records it. */
public class SimpleSoundInstance {
    public final SoundEvent sound;

    public SimpleSoundInstance(SoundEvent sound) {
        this.sound = sound;
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value());
    }
}
