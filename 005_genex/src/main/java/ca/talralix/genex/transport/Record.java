package ca.talralix.genex.transport;

/** 
 * Encapsulates the contents of a transport "Record." A Record typically
 * represents a single XML document or an arbitrary data stream.
 */
public class Record {
    /** Unique record name */
    private String name;

    /** MIME Type of this record*/
    private String contentType;

    /** The character encoding used by this record*/
    private String charEnc;

    /** The actual data of this record */
    private Object object;

    /** Blank CTor */
    public Record() {;}

    /** Fields CTor */
    public Record(String n, String ct, String ce, Object o) {
        // Any argument may be null. DIMETransporter.generateStream rejects a null name, content
        // type or object, but allows a null encoding.
        name = n;
        contentType = ct;
        charEnc = ce;
        object = o;
    }

    /** 
     * Get the name of this record
     * @return Name
     */
    public String getName() {
        return name;
    }

    /** 
     * Set the name of this record
     * @param nom Name
     */
    public void setName(String nom) {
        name = nom;
    }

    /**
     * Get the content type of this record
     * @return Content Type
     */
    public String getContentType() {
        return contentType;
    }

    /** 
     * Set the content type of this record
     * @param ct Content Type
     */
    public void setContentType(String ct) {
        contentType = ct;
    }
    
    /** 
     * Get the character encoding of this record (applicable to XML and 
     * plain text records only).
     * @return Character encoding
     */
    public String getCharacterEncoding() {
        return charEnc;
    }
    
    /**
     * Set the character encoding of this record
     * @param ce Character encoding
     */
    public void setCharacterEncoding(String ce) {
        charEnc = ce;
    }
    
    
    /**
     * Get the data object associated with a Record. The object may be expected
     * to be of a certain type, given a particular content type.
     * @return Data object
     */
    public Object getObject() {
        return object;
    }

    /**
     * Set the data object associated with a Record
     * @param o Data object
     */
    public void setObject(Object o) {
        object = o;
    }

    /**
     * @return String representation of a this object
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Record[name=");
        buf.append(name);
        buf.append(", content-type=");
        buf.append(contentType);
        buf.append(", char-enc=");
        buf.append(charEnc);
        buf.append(", object(class=");
        // The class name is looked up only when object is set, since null has no class.
        buf.append(null == object ? "null" : object.getClass().getName());
        buf.append(")={");
        buf.append(object);
        buf.append("}]");

        return buf.toString();
    }

    /**
     * Equality of this object with another.
     * @return true if all fields are equal, else false
     * @param o Other object
     */
    public boolean equals(Object o) {
        // Non-Record arguments, including null, are never equal.
        if(o instanceof Record) {
            Record r = (Record)o;

            /* Compare name */
            if(null != name) {
                // Each field pair is equal when both are null or the left value's equals() accepts
                // the right.
                if(!name.equals(r.getName()))
                    return false;
            } else if(null != r.getName())
                return false;

            /* Compare Content-type */
            if(null != contentType) {
                if(!contentType.equals(r.getContentType()))
                    return false;
            } else if(null != r.getContentType())
                return false;
            
            /* Compare char-encoding */
            if(null != charEnc) {
                if(!charEnc.equals(r.getCharacterEncoding()))
                    return false;
            } else if(null != r.getCharacterEncoding())
                return false;
            
            /* Compare data object */
            if(null != object) {
                // The data object is compared by its own equals(), so arrays and other types
                // without value equality match only when identical.
                if(!object.equals(r.getObject()))
                    return false;
            } else if(null != r.getObject())
                return false;

            return true;
        }
        return false;
    }

    /**
     * Hash code of the same fields that equals compares.
     * @return hash code
     */
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {name, contentType, charEnc, object});
    }
}
