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

    /** The TYPE_T field of a DIME record header: the records here name media types. */
    public static class TypeNameFormat {
        public static final TypeNameFormat MEDIA_TYPE = new TypeNameFormat(0x01);

        final int code;

        private TypeNameFormat(int code) {
            this.code = code;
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
