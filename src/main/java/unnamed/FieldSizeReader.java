/*
 * Reads per-sample sizes from a box's data buffer. The constructor passes offset 12 to zzbi, then
 * takes the field size and sample count from two zzja reads. Each readSampleSize call then pulls
 * the next size: 8 and 16 read an unsigned byte or short, and any other field size reads packed
 * nibbles. Calls must be made in sample order, because nibble reads share a byte across two calls.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzpm;

public final class FieldSizeReader
implements SampleReader {
    public int nibbleIndex;
    public int pendingByte;
    public final zzpm buffer;
    public final int fieldSize;
    public final int sampleCount;

    public FieldSizeReader(AtomBox atomBox) {
        zzpm data;
        data = atomBox.data;
        this.buffer = data;
        data = this.buffer;
        int offset = 12;
        data.zzbi(offset);
        data = this.buffer;
        // Masking keeps only the low 8 bits, so fieldSize is always in 0..255.
        int read = data.zzja() & 0xFF;
        this.fieldSize = read;
        data = this.buffer;
        read = data.zzja();
        this.sampleCount = read;
    }

    @Override
    public final int getSampleCount() {
        return this.sampleCount;
    }

    @Override
    public final boolean isConstantSize() {
        return false;
    }

    @Override
    public final int readSampleSize() {
        int value = this.fieldSize;
        int operand = 8;
        if (value == operand) {
            return (int)this.buffer.readUnsignedByte();
        }
        operand = 16;
        if (value == operand) {
            return this.buffer.readUnsignedShort();
        }
        // 4-bit sizes: two per byte, high nibble first
        value = this.nibbleIndex;
        this.nibbleIndex = value + 1;
        int divisor = 2;
        // An even nibbleIndex reads a fresh byte and returns its high nibble, and an odd one
        // reuses pendingByte. Example: with byte 0xA7, the first call returns 10 and the second
        // returns 7.
        int parity = value % divisor;
        if (parity == 0) {
            int shifted;
            value = this.buffer.readUnsignedByte();
            this.pendingByte = value;
            value = this.pendingByte;
            operand = 240;
            int highNibble = value & operand;
            operand = 4;
            parity = 0xF;
            value = (value = (shifted = highNibble >> operand)) & parity;
            return value;
        }
        // pendingByte must hold the byte read by the preceding even-indexed call.
        value = this.pendingByte;
        operand = 15;
        return (int)(value &= operand);
    }
}
