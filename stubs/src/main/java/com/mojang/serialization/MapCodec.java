// Stand-in for Mojang's MapCodec (Mojang's libraries are not available here): plain behaviour.
package com.mojang.serialization;

/** A block's codec; nothing in the stand-in reads blocks from data, so it carries nothing. */
public class MapCodec<A> {
}
