// Stand-in for Minecraft's SoundSource (the game is not available here): plain behaviour.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
