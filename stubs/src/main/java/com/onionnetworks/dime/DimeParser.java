/*
 * Replacement for the DIME library, which no package registry serves: only the members that
 * transport/concrete/DIMETransporter calls. Written from its callers and the DIME record format.
 */
package com.onionnetworks.dime;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the DIME records of a message from a stream, each in one chunk as DimeGenerator writes
 * them, up to the record with the message end flag.
 */
public class DimeParser {

    private final DataInputStream in;
    private boolean ended;

    public DimeParser(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public boolean hasNext() {
        return !ended;
    }

    public DimeRecord nextRecord() throws IOException {
        int flags = in.readUnsignedByte();
        if ((flags >> 3) != DimeGenerator.VERSION)
            throw new IOException("Not a DIME version 1 record");
        in.readUnsignedByte(); // the type format: media types here
        int optionsLength = in.readUnsignedShort();
        int idLength = in.readUnsignedShort();
        int typeLength = in.readUnsignedShort();
        long dataLength = in.readInt() & 0xffffffffL;
        readPadded(optionsLength);
        String id = new String(readPadded(idLength), "UTF-8");
        String type = new String(readPadded(typeLength), "UTF-8");
        byte[] data = readPadded((int) dataLength);
        ended = (flags & 0x02) != 0;
        return new DimeRecord(data, DimeRecord.TypeNameFormat.MEDIA_TYPE, type, id);
    }

    private byte[] readPadded(int length) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        // The padding is read, not skipped: skip() on an HTTP body stream may pass its bounds.
        in.readFully(new byte[(4 - length % 4) % 4]);
        return b;
    }
}
