/*
 * Replacement for the DIME library, which no package registry serves: only the members that
 * transport/concrete/DIMETransporter calls. Written from its callers and the DIME record format.
 */
package com.onionnetworks.dime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One DIME record: a payload with its type, the format of that type, and an id.
 */
public class DimeRecord {

    /** The TYPE_T field of a DIME record header. */
    public static class TypeNameFormat {
        public static final TypeNameFormat UNCHANGED = new TypeNameFormat(0x00);
        public static final TypeNameFormat MEDIA_TYPE = new TypeNameFormat(0x01);
        public static final TypeNameFormat URI = new TypeNameFormat(0x02);
        public static final TypeNameFormat UNKNOWN = new TypeNameFormat(0x03);
        public static final TypeNameFormat NONE = new TypeNameFormat(0x04);

        final int code;

        private TypeNameFormat(int code) {
            this.code = code;
        }

        static TypeNameFormat get(int code) {
            TypeNameFormat[] all = {UNCHANGED, MEDIA_TYPE, URI, UNKNOWN, NONE};
            for (int i = 0; i < all.length; i++)
                if (all[i].code == code)
                    return all[i];
            throw new IllegalArgumentException("Unknown DIME type format " + code);
        }
    }

    private final byte[] payload;
    private final TypeNameFormat typeNameFormat;
    private final String type;
    private final String id;

    public DimeRecord(byte[] payload, TypeNameFormat typeNameFormat, String type, String id) {
        this.payload = payload;
        this.typeNameFormat = typeNameFormat;
        this.type = type == null ? "" : type;
        this.id = id == null ? "" : id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public TypeNameFormat getTypeNameFormat() {
        return typeNameFormat;
    }

    public InputStream getPayload() {
        return new ByteArrayInputStream(payload);
    }

    byte[] getPayloadBytes() {
        return payload;
    }
}
