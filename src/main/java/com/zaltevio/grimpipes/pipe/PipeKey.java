package com.zaltevio.grimpipes.pipe;

import net.minecraft.core.Direction;

/**
 * Packed snapshot of a pipe's render-relevant state: strand types and their
 * connections. Hashable and allocation-light; pipes with the same look share one
 * geometry build.
 *
 * <p>Layout of {@code flags}: bits 0-4 strand mask; bits 5-34 shared-strand masks, five bits per
 * connection side in 3D-data-value order; bits 35-39 flowing-strand mask; bit 40 facade;
 * bits 41-45 paint color index, 0 = none ({@link PipeKey#paintsJoin}); the rest free.
 * Per-strand ends live in {@code arms}: two bits per (strand, direction), in strand-major order.
 *
 * <p>{@code tiersLow}/{@code tiersHigh} hold the ends' tier rings, three bits per (strand, direction) in
 * strand-major order — slots 0-20 in {@code tiersLow}, 21-29 in {@code tiersHigh}.
 */
public record PipeKey(long flags, long arms, long tiersLow, long tiersHigh) {
    public static final int ARM_NONE = 0;
    public static final int ARM_LINK = 1;
    public static final int ARM_OUTPUT = 2;
    public static final int ARM_INPUT = 3;

    public static final PipeKey EMPTY = new PipeKey(0, 0, 0, 0);

    public int typeMask() {
        return (int) (flags & 0b11111);
    }

    public boolean flowing(int type) {
        // Flow flags occupy bits 35 to 39, one per strand type.
        return (flags >>> (35 + type) & 1) != 0;
    }

    /** All flowing strands in a single 5-bit mask. */
    public int flowMask() {
        return (int) (flags >>> 35 & 0b11111);
    }

    /** This key with the flowing bits replaced; flow never affects geometry. */
    public PipeKey withFlow(int mask) {
        // Only the low five bits of mask are kept.
        return new PipeKey(flags & ~(0b11111L << 35) | (long) (mask & 0b11111) << 35, arms, tiersLow, tiersHigh);
    }

    public boolean hasFacade() {
        return (flags >>> 40 & 1) != 0;
    }

    /** The pipe's paint color index, or 0 when unpainted; see {@link #paintsJoin}. */
    public int paint() {
        return (int) (flags >>> 41 & 0b11111);
    }

    /** Whether a pipe painted {@code p1} may join one painted {@code p2}: unpainted joins anything. */
    public static boolean paintsJoin(int p1, int p2) {
        // Symmetric: 0 with 7 joins, 3 with 3 joins, 3 with 4 does not.
        return p1 == 0 || p2 == 0 || p1 == p2;
    }

    public int sharedMask(Direction dir) {
        return (int) (flags >>> (5 + 5 * dir.get3DDataValue()) & 0b11111);
    }

    /** An end's tier ring, 0 when unset. */
    public int endTier(int type, Direction dir) {
        // Slot = type*6 + direction; 30 slots of 3 bits each. For example, type 3 facing 2 is slot
        // 20 at tiersLow bits 60-62, and slot 21 is tiersHigh bits 0-2.
        int slot = type * 6 + dir.get3DDataValue();
        return slot < 21 ? (int) (tiersLow >>> slot * 3 & 7) : (int) (tiersHigh >>> (slot - 21) * 3 & 7);
    }

    public int arm(int type, Direction dir) {
        // Two bits per slot; the 30 slots use bits 0-59 of arms.
        return (int) (arms >>> (type * 6 + dir.get3DDataValue()) * 2 & 3);
    }

    public boolean has(PipeType type) {
        return type.isIn(typeMask());
    }

    public static final class Builder {
        private long flags;
        private long arms;
        private long tiersLow;
        private long tiersHigh;

        public Builder types(int mask) {
            // Only the low five bits are kept; the other flag bits are untouched.
            flags = flags & ~0b11111L | (mask & 0b11111);
            return this;
        }

        public Builder shared(Direction dir, int mask) {
            int shift = 5 + 5 * dir.get3DDataValue();
            flags = flags & ~(0b11111L << shift) | (long) (mask & 0b11111) << shift;
            return this;
        }

        public Builder flow(int mask) {
            flags = flags & ~(0b11111L << 35) | (long) (mask & 0b11111) << 35;
            return this;
        }

        public Builder facade(boolean hidden) {
            flags = hidden ? flags | 1L << 40 : flags & ~(1L << 40);
            return this;
        }

        public Builder paint(int paint) {
            flags = flags & ~(0b11111L << 41) | (long) (paint & 0b11111) << 41;
            return this;
        }

        /** Sets an end's tier ring; 0 clears it. */
        public Builder endTier(int type, Direction dir, int tier) {
            int slot = type * 6 + dir.get3DDataValue();
            if (slot < 21) {
                int shift = slot * 3;
                // tier is masked to three bits, so 9 is stored as 1.
                tiersLow = tiersLow & ~(7L << shift) | (long) (tier & 7) << shift;
            } else {
                int shift = (slot - 21) * 3;
                tiersHigh = tiersHigh & ~(7L << shift) | (long) (tier & 7) << shift;
            }
            return this;
        }

        public Builder arm(int type, Direction dir, int state) {
            int shift = (type * 6 + dir.get3DDataValue()) * 2;
            // state is masked to two bits, matching the ARM_ constants 0 to 3.
            arms = arms & ~(3L << shift) | (long) (state & 3) << shift;
            return this;
        }

        public PipeKey build() {
            return new PipeKey(flags, arms, tiersLow, tiersHigh);
        }
    }
}
