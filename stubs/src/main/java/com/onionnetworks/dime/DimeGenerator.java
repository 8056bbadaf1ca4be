/*
 * Replacement for the DIME library, which no package registry serves: only the members that
 * transport/concrete/DIMETransporter calls. Written from its callers and the DIME record format.
 */
package com.onionnetworks.dime;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes DIME records, each in one chunk, to a stream. The first record carries the message
 * begin flag and the one added as last the message end flag.
 */
public class DimeGenerator {

    static final int VERSION = 1;

    private final DataOutputStream out;
    private boolean first = true;

    public DimeGenerator(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void addRecord(DimeRecord record, boolean last) throws IOException {
        byte[] id = record.getId().getBytes("UTF-8");
        byte[] type = record.getType().getBytes("UTF-8");
        byte[] data = record.getPayloadBytes();
        int flags = (VERSION << 3) | (first ? 0x04 : 0) | (last ? 0x02 : 0);
        out.writeByte(flags);
        out.writeByte(record.getTypeNameFormat().code << 4);
        out.writeShort(0);
        out.writeShort(id.length);
        out.writeShort(type.length);
        out.writeInt(data.length);
        writePadded(id);
        writePadded(type);
        writePadded(data);
        out.flush();
        first = false;
    }

    private void writePadded(byte[] b) throws IOException {
        out.write(b);
        for (int i = b.length; i % 4 != 0; i++)
            out.writeByte(0);
    }
}
