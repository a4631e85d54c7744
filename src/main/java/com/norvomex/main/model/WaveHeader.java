/*
 * Serialises the public fields, in declaration order and little-endian as WAVE requires, between
 * the four-character tags of a 44-byte header. getHeader writes whatever values the caller set,
 * with no checks.
 */
package com.norvomex.main.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF/WAVE header written in front of recorded PCM data.
 */
public class WaveHeader {
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public int DataHdrLeth;

    public byte[] getHeader() {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The tags take 16 bytes, the five ints 20 and the four shorts 8, so 16 + 20 + 8 fills the
        // 44-byte buffer exactly.
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(fileLength);
        b.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(FmtHdrLeth);
        b.putShort(FormatTag).putShort(Channels).putInt(SamplesPerSec).putInt(AvgBytesPerSec);
        b.putShort(BlockAlign).putShort(BitsPerSample);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt(DataHdrLeth);
        return b.array();
    }
}
