/*
 * Replacement for the DIME library, which no package registry serves: only the members that
 * transport/concrete/DIMETransporter calls. Written from its callers and the DIME record format.
 */
package com.onionnetworks.dime;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the DIME records of a message from a stream, joining chunked records, up to the record
 * with the message end flag.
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
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        String id = null, type = null;
        int format = -1;
        boolean chunked;
        do {
            int flags = in.readUnsignedByte();
            if ((flags >> 3) != DimeGenerator.VERSION)
                throw new IOException("Not a DIME version 1 record");
            int typeFormat = in.readUnsignedByte() >> 4;
            int optionsLength = in.readUnsignedShort();
            int idLength = in.readUnsignedShort();
            int typeLength = in.readUnsignedShort();
            long dataLength = in.readInt() & 0xffffffffL;
            readPadded(optionsLength);
            String chunkId = new String(readPadded(idLength), "UTF-8");
            String chunkType = new String(readPadded(typeLength), "UTF-8");
            data.write(readPadded((int) dataLength));
            // Only the first chunk of a record names its id and type.
            if (id == null) {
                id = chunkId;
                type = chunkType;
                format = typeFormat;
            }
            chunked = (flags & 0x01) != 0;
            ended = (flags & 0x02) != 0;
        } while (chunked);
        return new DimeRecord(data.toByteArray(), DimeRecord.TypeNameFormat.get(format), type, id);
    }

    private byte[] readPadded(int length) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        // The padding is read, not skipped: skip() on an HTTP body stream may pass its bounds.
        in.readFully(new byte[(4 - length % 4) % 4]);
        return b;
    }
}
