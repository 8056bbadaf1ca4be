package ca.talralix.genex.util;

/*
  63-58 = sequence length
  57-0 = sequence, 2bit encoded,
  right aligned (least significant bits are at the
  lowest right)
*/

public class TagConversions {
    /**
     * 29 letters at two bits each exactly fill the 58 bits below the length field.
     */
    public static final int MAX_SEQ_LENGTH = 29;

    private static final long ONES = -1L;
    /**
     * The unsigned shift leaves bits 0-57 set, whereas a signed shift would keep all 64 set.
     */
    private static final long TAG_SECTION = (ONES >>> 6);   // to mask bits 57 to 0
    private static final long LENGTH_SECTION = ~TAG_SECTION;
    private static final long LENGTH_SECTION_POS = 58L;

    // 2 bit encoding of sequences
    public static final long A = 0L;
    public static final long C = 1L;
    public static final long G = 2L;
    public static final long T = 3L;

    // masked values
    private static final long MASK = ONES << 62;
    private static final long MASKED_A = 0L;
    private static final long MASKED_C = (C << 62);
    private static final long MASKED_G = (G << 62);
    private static final long MASKED_T = (T << 62);

    /* length methods */
    public static int length(long id) {
        // For lengths up to 29, bit 63 stays clear, so the signed shift yields the plain count.
        return (int)((id & LENGTH_SECTION) >> LENGTH_SECTION_POS);
    }

    // sequence to int
    public static long seq2id(String seq) {
        long length = seq.length();
        if (length > MAX_SEQ_LENGTH) {
            throw new IllegalArgumentException("Invalid sequence length: " + length);
        }

        long id = 0L;

        for (int i = 0; i < length; i++) {
            id <<= 2;   // make room for the next letter in the 2 lowest bits
            // Letters are case-insensitive and anything else throws, so lowercase input decodes
            // back in upper case.
            id += char2integer(seq.charAt(i));  // append current letter
        }

        // For example, "AC" builds id 1 with length 2, giving (2 << 58) | 1. An empty string gives
        // 0.
        return (length << LENGTH_SECTION_POS) | id;
    }

    // int to sequence
    public static String id2seq(long id) {
        int length = length(id);
        if (length > MAX_SEQ_LENGTH) {
            throw new IllegalArgumentException("Invalid id length: " + length);
        }

        StringBuffer seq = new StringBuffer(MAX_SEQ_LENGTH);

        // clear length section
        id &= TAG_SECTION;

        // left shift to remove empty sequence spaces
        id <<= (64 - (length * 2) );

        // After the shift the first letter sits in bits 62-63, e.g. a shift of 58 for length 3. At
        // length 0 the loop never runs and the result is empty.
        for (int i = 0; i < length; i++) {
            // mask MSB to get character
            long maskedID = (id & MASK);
            seq.append(maskedInteger2char(maskedID));
            // move onto next char
            id <<= 2;
        }

        return seq.toString();
    }

    // get character at location @idx, where the index is inverted to start from the
    // right like the internal representation
    public static char getBase(long id, int idx) {
        // shift 2-bit encodings
        idx = length(id) - idx;
        // Positions count from 1 at the leftmost letter: for "ACGT", idx 1 shifts by 6 and gives
        // 'A', and idx 4 shifts by 0 and gives 'T'.
        long mask = 3L << (2 * idx);
        long charBits = (id & mask);
        charBits >>= (2 * idx);
        if (charBits == A) {
            return 'A';
        }
        if (charBits == C) {
            return 'C';
        }
        if (charBits == G) {
            return 'G';
        }

        return 'T';
    }

    // set base at location @idx, where the index is inverted to start from the
    // right like the internal representation
    public static long setBase(long id, char base, int idx) {
        // shift 2-bit encodings
        idx = length(id) - idx;
        long mask = ~(3L << (2 * idx));
        long b = char2integer(base) << (2 * idx);
        id &= mask;

        // Only the two bits at that position change, and the length field is kept.
        return (id | b);
    }

    // delete the base at @deletionIdx, then insert @base at @insertionIdx
    public static long setBase(long id, char base, int insertionIdx, int deletionIdx) {
        // Deleting first means insertionIdx counts positions in the shortened sequence, and the
        // total length is unchanged. For "AAAT" with insertion 4 and deletion 1 the result is
        // "AATG".
        id = deleteBase(id, deletionIdx);
        id = insertBase(id, base, insertionIdx);

        return id;
    }

    // insert base at location @idx, where the index is inverted to start from the
    // right like the internal representation
    public static long insertBase(long id, char base, int idx) {
        int length = length(id);
        // The new base lands at 1-based position idx: for "ACGT", idx 1 gives "GACGT" and idx 5
        // appends. The length becomes length+1 without a check, so callers keep length below
        // MAX_SEQ_LENGTH.
        idx = length - idx + 1;

        // clear length section
        id &= TAG_SECTION;
        // get pos
        long mask = ONES << (2 * idx);

        // create head
        long head = (id & mask);
        // make room for new base
        head <<= 2;
        // create tail
        long tail = (id & ~mask);

        // shift 2-bit encodings
        long b = char2integer(base) << (2 * idx);

        long newLength = (length + 1L) << LENGTH_SECTION_POS;
        return (newLength | head | b | tail);
    }

    // delete base at location @idx, where the index is inverted to start from the
    // right like the internal representation
    public static long deleteBase(long id, int idx) {
        int length = length(id);
        idx = length - idx;

        // clear length section
        id &= TAG_SECTION;
        // get pos
        long mask = ONES << (2 * (idx));

        // create head
        mask = ~mask;
        // The head keeps the letters right of the deleted one, while the tail drops its two bits
        // and shifts down to close the gap. For "ACGT", idx 2 yields "AGT".
        long head = id & mask;
        // create tail
        long tail = id >> (2 * (idx + 1));
        tail <<= (2 * idx);

        return ((long)(length - 1) << LENGTH_SECTION_POS) | tail | head;
    }

    // 2bit encoding conversions
    private static long char2integer(char ch) {
        if (ch == 'A' || ch == 'a') {
            return A;
        } else if (ch == 'C' || ch == 'c') {
            return C;
        } else if (ch == 'G' || ch == 'g') {
            return G;
        } else if (ch == 'T' || ch == 't') {
            return T;
        }

        throw new IllegalArgumentException("Invalid sequence letter: " + ch);
    }

    private static char maskedInteger2char(long maskedInteger) {
        // Only the top two bits survive MASK, so one of the four values matches.
        if (MASKED_A == maskedInteger) {
            return 'A';
        }
        if ((MASKED_C == maskedInteger)) {
            return 'C';
        }
        if (MASKED_G == maskedInteger) {
            return 'G';
        }

        if (MASKED_T  == maskedInteger) {
            return 'T';
        }

        throw new IllegalArgumentException("Invalid sequence integer: " + maskedInteger);
    }

    // utility method
    public static void main(String[] args) {
        String[] seqs = {"AAAA", "AAAT", "AATA", "ATAA", "TAAA",
                         "cccc", "cccg", "ccgc", "cgcc", "gcccggggggggG",
                         "TTTT", "TTttTTttTTttTTttTTttTTttTTtt",
                         };

        for (int i = 0; i < seqs.length; i++) {
            long id = seq2id(seqs[i]);
            String seq = id2seq(setBase(id, 'G', 4, 1));
            System.err.println(seqs[i].toUpperCase().equals(seq) + "  " + seqs[i] + " == " + id
                               + " == " + Long.toBinaryString(id) + " == "  + seq);
            System.err.println(getBase(id, 1));
        }
    }
}
