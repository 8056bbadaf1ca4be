package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalConcept;
import ca.talralix.kdom.BiologicalConstants;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLinkDefinition;
import ca.talralix.kdom.BiologicalPropertyValue;
import ca.talralix.kdom.HierarchyLink;
import ca.talralix.kdom.RelatedLink;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Business object for representing gene ontology (GO) terms.
 * <P>
 * <DL><DT>Sample Identifiers:</DT><DD>
 * <P>GO:0004614, GO:0004616, GO:0004617, GO:0004618</P></DD></DL><P>
 * <DL><DT>Sample Entries:</DT><DD>
 * <P>http://godatabase.org/cgi-bin/go.cgi?query=GO:0000046&view=details</P></DD></DL><BR>
 *
 * <DL><DT>Resource data not available:</DT><DD><UL>
 * <LI>SOURCE</LI></UL></DD></DL><BR>
 **/

public class GO extends ROOT {
    //
    // Static members
    //

    /**
     * A unique identifier for the entry.
     **/

    public static final BiologicalField FIELD_ACCESSION = (BiologicalField)ROOT.FIELD_ACCESSION.clone();

    /**
     * Annotations related to the entry.  Primarily used for searching.
     **/

    public static final BiologicalField FIELD_ANNOTATION = BiologicalField.createField("Annotation", String.class, true);

    /**
     * A definition of the entry.
     **/

    public static final BiologicalField FIELD_DEFINITION = BiologicalField.createField("Definition", String.class, false);

    /**
     * The gene name associated with the entry.
     **/

    public static final BiologicalField FIELD_GENE_NAME = BiologicalField.createField("Gene Name", String.class, false);

    /**
     * Any synonyms associated with this entry.
     **/

    public static final BiologicalField FIELD_SYNONYMS = BiologicalField.createField("Synonyms", String.class, false);

    /**
     * The URL accession number associated with the entry.
     **/

    public static final BiologicalField FIELD_ACCESSION_WEB = BiologicalField.createField("Web Accession", String.class, false);

    /**
     * The parent in the hierarchy of the ontology.
     **/

    public static final BiologicalLinkDefinition LINK_GO_PARENT;

    /**
     * The children in the hierarchy of the ontology.
     **/

    public static final BiologicalLinkDefinition LINK_GO_CHILDREN;

    /**
     * Like the other link definitions around it, this is a blank final, so the static block must
     * assign it exactly once or the class fails to compile. Unlike Parent and Children, Part Of
     * uses plain HierarchyLink rather than a GO nested class.
     */
    public static final BiologicalLinkDefinition LINK_GO_PARTOF;

    public static final BiologicalLinkDefinition LINK_SWISSPROT;

    public static final BiologicalLinkDefinition LINK_INTERPRO;

    public static final BiologicalLinkDefinition LINK_FLYBASE;

    public static final BiologicalLinkDefinition LINK_WORMBASE;

    public static final BiologicalLinkDefinition LINK_MEDLINE;

    public static final BiologicalLinkDefinition LINK_BIOSIS;

    public static final BiologicalLinkDefinition LINK_EC;

    public static final BiologicalLinkDefinition LINK_EGAD;

    public static final BiologicalLinkDefinition LINK_GENEDB_PFALCIPARUM;

    public static final BiologicalLinkDefinition LINK_GENEDB_POMBE;

    public static final BiologicalLinkDefinition LINK_GENEDB_TBRUCEI;

    public static final BiologicalLinkDefinition LINK_GENPROTEC;

    public static final BiologicalLinkDefinition LINK_GOA;

    public static final BiologicalLinkDefinition LINK_GR;

    public static final BiologicalLinkDefinition LINK_GR_REF;

    public static final BiologicalLinkDefinition LINK_ISBN;

    public static final BiologicalLinkDefinition LINK_METACYC;

    public static final BiologicalLinkDefinition LINK_MGI;

    public static final BiologicalLinkDefinition LINK_MIPS_FUNCAT;

    public static final BiologicalLinkDefinition LINK_NCBI_GI;

    public static final BiologicalLinkDefinition LINK_RESID;

    public static final BiologicalLinkDefinition LINK_RGD;

    public static final BiologicalLinkDefinition LINK_SGD;

    public static final BiologicalLinkDefinition LINK_SGD_REF;

    public static final BiologicalLinkDefinition LINK_SPTR;

    public static final BiologicalLinkDefinition LINK_SWALL;

    public static final BiologicalLinkDefinition LINK_SWISSPROT_KW;

    public static final BiologicalLinkDefinition LINK_TAIR;

    public static final BiologicalLinkDefinition LINK_TC;

    public static final BiologicalLinkDefinition LINK_TIGR;

    public static final BiologicalLinkDefinition LINK_TIGR_ATHI;

    public static final BiologicalLinkDefinition LINK_TIGR_CMR;

    public static final BiologicalLinkDefinition LINK_TIGR_ROLE;

    public static final BiologicalLinkDefinition LINK_TIGR_TBA1;

    public static final BiologicalLinkDefinition LINK_UM_BBD_ENZYMEID;

    public static final BiologicalLinkDefinition LINK_UM_BBD_PATHWAYID;

    public static final BiologicalLinkDefinition LINK_VIDA;

    public static final BiologicalLinkDefinition LINK_WB;

    /**
     * Lists the actions associated with <CODE>GO</CODE> objects.
     **/

    private static BiologicalAction[] __ACTIONS;

    /**
     * One instance is shared by every GO object. DecimalFormat is not synchronized, so concurrent
     * getProperty calls for the web accession need outside coordination.
     */
    private static final NumberFormat FORMAT_ACCESSION_WEB;

    //
    // Setup class
    //

    static {
        // The accession is typed as Integer here, and getProperty relies on the stored value
        // printing as a plain integer when it derives the web accession.
        FIELD_ACCESSION.setFieldDataType(Integer.class);
        // The placeholder names the web accession field, whose value getProperty derives as seven
        // zero-padded digits instead of the raw integer.
        FIELD_ACCESSION.setURL("http://godatabase.org/cgi-bin/go.cgi?query=GO:@FIELD_ACCESSION_WEB@&view=details&search_constraint=terms&depth=0");
        // Hidden from display because it only reformats the accession. It still has to exist for
        // the URL placeholder above and for the getProperty branch.
        FIELD_ACCESSION_WEB.hide();

        // Link classes are named as strings in binary form, with '$' for nested classes. Renaming
        // ParentLink, ChildLink, OntologyLink or this package breaks these definitions without any
        // compile error. Parent and Children both point back to GO.
        LINK_GO_PARENT = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$ParentLink", "ca.talralix.discoveryspace.kdom.GO", "Parent");
        LINK_GO_CHILDREN = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$ChildLink", "ca.talralix.discoveryspace.kdom.GO", "Children");
        LINK_GO_PARTOF = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.HierarchyLink", "ca.talralix.discoveryspace.kdom.GO", "Part Of");
        // All external references share OntologyLink and differ only in the target class name.
        // That name is a string too, so it is not checked at compile time.
        LINK_SWISSPROT = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.SWISSPROT");
        LINK_INTERPRO = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_INTERPRO");
        LINK_FLYBASE = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.FLYBASE");
        LINK_WORMBASE = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_WORMBASE");
        LINK_MEDLINE = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_MEDLINE");
        LINK_BIOSIS = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.BIOSIS");
        LINK_EC = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.EC");
        LINK_EGAD = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.EGAD");
        LINK_GENEDB_PFALCIPARUM = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.GENEDB_PFALCIPARUM");
        LINK_GENEDB_POMBE = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.GENEDB_POMBE");
        LINK_GENEDB_TBRUCEI = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.GENEDB_TBRUCEI");
        LINK_GENPROTEC = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.GENPROTEC");
        LINK_GOA = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_GOA");
        LINK_GR = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_GR");
        LINK_GR_REF = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_GR_REF");
        LINK_ISBN = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_ISBN");
        LINK_METACYC = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_METACYC");
        LINK_MGI = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_MGI");
        LINK_MIPS_FUNCAT = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_MIPS_FUNCAT");
        LINK_NCBI_GI = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_NCBI_GI");
        LINK_RESID = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_RESID");
        LINK_RGD = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_RGD");
        LINK_SGD = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_SGD");
        LINK_SGD_REF = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_SGD_REF");
        LINK_SPTR = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_SPTR");
        LINK_SWALL = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_SWALL");
        LINK_SWISSPROT_KW = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_SWISSPROT_KW");
        LINK_TAIR = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TAIR");
        LINK_TC = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TC");
        LINK_TIGR = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TIGR");
        LINK_TIGR_ATHI = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TIGR_ATHI");
        LINK_TIGR_CMR = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TIGR_CMR");
        LINK_TIGR_ROLE = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TIGR_ROLE");
        LINK_TIGR_TBA1 = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_TIGR_TBA1");
        LINK_UM_BBD_ENZYMEID = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_UM_BBD_ENZYMEID");
        LINK_UM_BBD_PATHWAYID = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_UM_BBD_PATHWAYID");
        LINK_VIDA = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_VIDA");
        LINK_WB = BiologicalLinkDefinition.createDefinition("ca.talralix.discoveryspace.kdom.GO$OntologyLink", "ca.talralix.discoveryspace.kdom.LINK_WB");

        ////////////////////////////
        // SETUP RELATED ACTIONS //
        ////////////////////////////

        __ACTIONS = new BiologicalAction[] {
            KeywordSearchAction.createAction(FIELD_ACCESSION),
            KeywordSearchAction.createAction(FIELD_ANNOTATION),
            KeywordSearchAction.createAction(FIELD_DEFINITION),
            KeywordSearchAction.createAction(FIELD_SYNONYMS),
            KeywordSearchAction.createAction(FIELD_GENE_NAME)
        };

        // Pads to at least seven digits with zeros and no grouping: accession 46 gives "0000046"
        // and 4614 gives "0004614". Longer numbers are kept whole, not truncated.
        FORMAT_ACCESSION_WEB = new DecimalFormat("0000000");

        //////////////////////////
        // REGISTER LOCAL ICONS //
        //////////////////////////

        BiologicalData.putResource(GO.class, "RESOURCE_ICON16", BiologicalConstants.safeLoadImage("icons/datasource/dna16.gif", 16, 16));
        BiologicalData.putResource(GO.class, "RESOURCE_ICON32", BiologicalConstants.safeLoadImage("icons/datasource/dna32.gif", 32, 32));
        BiologicalData.putResource(GO.class, "DESCRIPTION", "Curated database of genetic loci.");
        BiologicalData.putResource(GO.class, "SORUCE", "National Center for Biotechnology Information (NCBI)");
    }

    //
    // Business logic
    //

    /**
     * <FONT COLOR="#FF0000"><B>DO NOT USE THIS CONSTRUCTOR!</B></FONT>
     **/

    public GO() {
        super();
    }

    /**
     * Constructs a new <CODE>GO</CODE> object with the specified
     * accession identifier.
     *
     * @param accession  the accession identifier to uniquely represent this object.
     * @throws BiologicalDuplicateException  if an object with the current identifier already exists.
     **/

    public GO(Object accession) throws BiologicalDuplicateException {
        // Duplicate detection happens entirely in the ROOT constructor, and this class adds
        // nothing to it.
        super(accession);
    }

    /**
     * Gives the text representation of <CODE>GO</CODE> object identity.
     *
     * @return the identity of the object ("Gene Ontology (GO)").
     **/

    public String identity() {
        return "Gene Ontology (GO)";
    }

    /**
     * Returns a list of the actions that can be performed on <CODE>GO</CODE> records.
     *
     * @return the list of actions which can be performed on this object.
     **/

    public BiologicalAction[] getActions() {
        // Every caller and every instance gets the same static array, so it must be treated as
        // read-only.
        return __ACTIONS;
    }

    /**
     * Lists the concepts which this object implements.
     **/

    public BiologicalConcept[] getConcepts() {
        // Builds a new array on each call, so callers may change it freely.
        return new BiologicalConcept[] {
            DataConstants.CONCEPT_MISC
        };
    }

    /**
     * Retrieves the value of a property of the current object.
     * The web accession is derived from the accession as a zero-padded number.
     *
     * @param field  the field for which the value is desired.
     * @return the value of the desired property.
     **/

    public Object getProperty(BiologicalField field) {
        // Only the web accession is computed here, matched by its field ID. Every other field,
        // including the accession itself, goes straight to ROOT.
        if (field.getFieldID().equals("accession_web")) {
            // Going through toString accepts the accession stored either as an Integer or as a
            // digit string. A missing accession throws NullPointerException. Non-digits, or values
            // above Integer.MAX_VALUE, throw NumberFormatException.
            Integer accession = Integer.valueOf(super.getProperty(FIELD_ACCESSION).toString());
            // For example, a stored accession of 4614 yields the String "0004614".
            return FORMAT_ACCESSION_WEB.format(accession.longValue());
        }

        return super.getProperty(field);
    }

    /**
     * Link to a parent GO object.
     **/

    public static class ParentLink extends HierarchyLink {
        /**
         * Constructs a new parent link with the specified parameters.
         *
         * @param def        the definition for the new link.
         * @param initiator  the link initiator.
         * @param target     the link target.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ParentLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target) throws BiologicalDuplicateException {
            // All behaviour comes from HierarchyLink; this subclass only gives LINK_GO_PARENT a
            // class of its own to name. Each constructor mirrors one HierarchyLink signature and
            // passes suppress_checks through unchanged.
            super(def, initiator, target);
        }

        /**
         * Constructs a new parent link with the specified parameters.
         *
         * @param def        the definition for the new link.
         * @param initiator  the link initiator.
         * @param target     the link target.
         * @param required   the required properties.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ParentLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required) throws BiologicalDuplicateException {
            super(def, initiator, target, required);
        }

        /**
         * Constructs a new parent link with the specified parameters.
         *
         * @param def                the definition for the new link.
         * @param initiator          the link initiator.
         * @param target             the link target.
         * @param required           the required properties.
         * @param suppress_checks    whether or not to suppress redundancy checks.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ParentLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required, boolean suppress_checks) throws BiologicalDuplicateException {
            super(def, initiator, target, required, suppress_checks);
        }
    }

    /**
     * Link to a child GO object.
     **/

    public static class ChildLink extends HierarchyLink {
        /**
         * Constructs a new child link with the specified parameters.
         *
         * @param def        the definition for the new link.
         * @param initiator  the link initiator.
         * @param target     the link target.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ChildLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target) throws BiologicalDuplicateException {
            // Like ParentLink, this is a distinct class for LINK_GO_CHILDREN with no added
            // behaviour. Any new HierarchyLink constructor shape needs its own pass-through here.
            super(def, initiator, target);
        }

        /**
         * Constructs a new child link with the specified parameters.
         *
         * @param def        the definition for the new link.
         * @param initiator  the link initiator.
         * @param target     the link target.
         * @param required   the required properties.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ChildLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required) throws BiologicalDuplicateException {
            super(def, initiator, target, required);
        }

        /**
         * Constructs a new child link with the specified parameters.
         *
         * @param def                the definition for the new link.
         * @param initiator          the link initiator.
         * @param target             the link target.
         * @param required           the required properties.
         * @param suppress_checks    whether or not to suppress redundancy checks.
         * @throws BiologicalDuplicateException  if a link with the current properties already exists.
         **/

        public ChildLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required, boolean suppress_checks) throws BiologicalDuplicateException {
            super(def, initiator, target, required, suppress_checks);
        }
    }

    /**
     * Ontology link between GO and other objects.
     **/

    public static class OntologyLink extends RelatedLink {
        /**
         * The current object represents the root of an ontology hierarchy.
         **/

        public static final int ASSOCIATION_ROOT = 1;

        /**
         * Indicates that the related entry is used as evidence to support the
         * current object.
         **/

        public static final int ASSOCIATION_EVIDENCE = 2;

        /**
         * Indicates that the current object represents a specific gene product
         * matching the related entry.
         **/

        public static final int ASSOCIATION_GENE_PRODUCT = 3;

        /**
         * The type of association which exists between two objects.
         **/

        public static final BiologicalField FIELD_ASSOCIATION = BiologicalField.createField("Association", Integer.class, "The type of association between two entries.", true);

        /**
         * Every external-reference link of GO uses this class, and all three constructors pass
         * straight through to RelatedLink.
         */
        public OntologyLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target) throws BiologicalDuplicateException {
            super(def, initiator, target);
        }

        public OntologyLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required) throws BiologicalDuplicateException {
            super(def, initiator, target, required);
        }

        public OntologyLink(BiologicalLinkDefinition def, BiologicalData initiator, BiologicalData target, BiologicalPropertyValue[] required, boolean suppress_checks) throws BiologicalDuplicateException {
            super(def, initiator, target, required, suppress_checks);
        }

        public String toString() {
            // The association must be present and stored as an Integer. A missing value throws
            // NullPointerException, and any other type throws ClassCastException.
            int type = ((Integer)getProperty(FIELD_ASSOCIATION)).intValue();

            // Only 1 and 2 are tested, so 3 and any unlisted value all read "Gene Product Of". A
            // new ASSOCIATION_ constant needs its own branch here.
            return (type == ASSOCIATION_ROOT) ? "Root Of" : (type == ASSOCIATION_EVIDENCE) ? "Evidence Of" : "Gene Product Of";
        }
    }
}
