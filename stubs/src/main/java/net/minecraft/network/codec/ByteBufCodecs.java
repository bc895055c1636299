// Stand-in for Minecraft's ByteBufCodecs (the game is not available here): plain behaviour.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** 7 bits a byte, low bits first, the high bit set on every byte but the last. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    });

    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** A VarInt byte count then UTF-8 bytes; at most {@code max} chars. */
    static StreamCodec<ByteBuf, String> stringUtf8(int max) {
        return StreamCodec.of((buf, s) -> {
            if (s.length() > max) throw new IllegalArgumentException("String of " + s.length() + " chars, max " + max);
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            if (n < 0 || n > max * 3 || n > buf.readableBytes()) throw new IllegalStateException("Bad string length " + n);
            String s = buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
            if (s.length() > max) throw new IllegalStateException("String of " + s.length() + " chars, max " + max);
            return s;
        });
    }

    /** A VarInt count (at most {@code max}) then the elements. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> StreamCodec.of((buf, list) -> {
            if (list.size() > max) throw new IllegalArgumentException("List of " + list.size() + ", max " + max);
            VAR_INT.encode(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            if (n < 0 || n > max) throw new IllegalStateException("List of " + n + ", max " + max);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }
}
