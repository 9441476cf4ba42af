package utils;

import java.nio.charset.StandardCharsets;

/**
 * CRC of an instrument packet line: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF,
 * no reflection, no final XOR) over the line's ISO-8859-1 bytes, written as four hex digits.
 */
public class MelnerixCRC16 {
    private final int crc;

    public MelnerixCRC16(String text) {
        int value = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            value ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                value = (value & 0x8000) != 0 ? (value << 1) ^ 0x1021 : value << 1;
            }
            value &= 0xFFFF;
        }
        crc = value;
    }

    /** True when hexCode (case ignored, surrounding blanks allowed) is this text's CRC. */
    public boolean isValid(String hexCode) {
        try {
            return Integer.parseInt(hexCode.trim(), 16) == crc;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String toHexString() {
        return String.format("%04X", crc);
    }
}
