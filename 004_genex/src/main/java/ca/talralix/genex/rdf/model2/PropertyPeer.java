/*
 * Builds the endpoint's view of one supported OWL property from an RDFT support resource. It
 * follows that resource's rdft:property to the actual OntProperty, and it takes the uniqueness and
 * one-to-one flags from the support resource's own rdf:types. It then finds ClassPeers for the
 * property's rdfs:domain and rdfs:range by URI in the caller's map, so both classes must already
 * be registered. Last, it registers itself with its domain. The flag methods test the property's
 * super-properties against the DS vocabulary.
 */
package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.ds.vocab.DS;
import ca.talralix.genex.ds.vocab.RDFT;

import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.Map;
import java.util.logging.Logger;

/**
 *	PropertyPeer represents an OWL Property supported by an Endpoint.
 */
public class PropertyPeer {
    protected static Logger logger = Logger.getLogger(PropertyPeer.class.getName());
    
    /**
     *	Class representing the uniqueness values for an RDFT Property.
     */
    static class Uniqueness {
	private String value;
	/**
	 * The constructor is private, so only the three constants below ever exist and callers can
	 * compare them by reference.
	 */
	private Uniqueness(String name) {
	    value = name;
	}
	public String toString() {
	    return value;
	}
    }
    
    /**
     *	Indication of non-uniqueness relative to domain.
     */
    public static final Uniqueness NOT_UNIQUE = new Uniqueness("NOT_UNIQUE");
    /**
     *	Indication of uniqueness relative to range.
     */
    public static final Uniqueness UNIQUE = new Uniqueness("UNIQUE");
    /**
     *	Indication of local uniqueness relative to range.
     */
    public static final Uniqueness LOCALLY_UNIQUE = new Uniqueness("LOCALLY_UNIQUE");
    
    private String uri;
    private OntProperty property;
    private Uniqueness uniq;
    private boolean o2o;
    private ClassPeer domain;
    private ClassPeer range;
    
    /**
     * ps is the support object, such as an Entity attribute or a Join, not the property itself;
     * classPeers maps class URIs to ClassPeers, and a missing domain or range class throws.
     */
    public PropertyPeer(OntResource ps, Map classPeers) throws DescriptionFormatException {
	// get the 'property' property on the Property support object
	if (!ps.hasProperty(RDFT.property)) {
	    throw new DescriptionFormatException("Found Property support object with no 'property'.");
	}
	this.property = (OntProperty)ps.getProperty(RDFT.property).getResource().as(OntProperty.class);
	this.uri = this.property.getURI();
	this.uniq = loadUniqueness(ps);
	this.o2o = loadO2O(ps);
	this.domain = loadDomain(this.property, classPeers);
	this.range = loadRange(this.property, classPeers);
	// Registration runs last, after every field is set, so any DescriptionFormatException above
	// leaves the domain ClassPeer unchanged.
	this.domain.registerProperty(this);
	logger.fine("Created new PropertyPeer: " + this);
    }
    
    /**
     *	Returns the uri of this PropertyPeer.
     */
    public String getURI() {
	return this.uri;
    }
    
    /**
     *	Returns the label of this PropertyPeer.
     *	TODO implement localisation.
     */
    public String getLabel() {
	// A null language lets Jena return a label in any language, or null if the property has no
	// rdfs:label, and toString passes that null on.
	return this.property.getLabel(null);
    }
    
    /**
     *	TODO implement localisation.
     */
    public String getComment() {
	return this.property.getComment(null);
    }
    
    public OntProperty getOntProperty() {
	return this.property;
    }
    
    public ClassPeer getDomain() {
	return this.domain;
    }
    
    public ClassPeer getRange() {
	return this.range;
    }
    
    public boolean isOneToOne() {
	return this.o2o;
    }
    
    /**
     * The false argument matches any ancestor, not only a direct parent, so a property two levels
     * below DS.name still counts as a name.
     */
    public boolean isName() {
	return this.property.hasSuperProperty(DS.name, false);
    }
    
    public boolean isAccession() {
	return this.property.hasSuperProperty(DS.accession, false);
    }
    
    public boolean isDefault() {
	return this.property.hasSuperProperty(DS.Default, false);
    }
    
    public boolean isHidden() {
	return this.property.hasSuperProperty(DS.hidden, false);
    }
    
    public Uniqueness getUniqueness() {
	return this.uniq;
    }

    /**
     *	Returns the label of this PropertyPeer.
     *	TODO implement localisation.
     */
    public String toString() {
	return this.getLabel();
    }

    private ClassPeer loadDomain(OntProperty or, Map cm) throws DescriptionFormatException {
	if (!or.hasProperty(RDFS.domain)) {
	    throw new DescriptionFormatException("Found Property Resource with no 'domain': " + or.getURI());
	}
	// Only the URI of the domain is used; the ClassPeer comes from the map, not from the model.
	String curi = or.getProperty(RDFS.domain).getResource().getURI();
	ClassPeer cp = (ClassPeer)cm.get(curi);
	if (null == cp) {
	    throw new DescriptionFormatException("No ClassPeer found for Class: " + curi);
	}
	return cp;
    }
    
    private ClassPeer loadRange(OntProperty or, Map cm) throws DescriptionFormatException {
	if (!or.hasProperty(RDFS.range)) {
	    throw new DescriptionFormatException("Found Property Resource with no 'range': " + or.getURI());
	}
	String curi = or.getProperty(RDFS.range).getResource().getURI();
	ClassPeer cp = (ClassPeer)cm.get(curi);
	if (null == cp) {
	    throw new DescriptionFormatException("No ClassPeer found for Class: " + curi);
	}
	return cp;
    }
    
    private Uniqueness loadUniqueness(OntResource or) {
	// The unique types are checked first, so a resource typed as both UniqueLink and
	// LocallyUniqueLink yields UNIQUE.
	if (or.hasRDFType(RDFT.UniqueAdjunct) || or.hasRDFType(RDFT.UniqueLink) || or.hasRDFType(RDFT.UniqueAttribute)) {
	    return UNIQUE;
	}
	else if (or.hasRDFType(RDFT.LocallyUniqueLink)) {
	    return LOCALLY_UNIQUE;
	}
	return NOT_UNIQUE;
    }
    
    private boolean loadO2O(OntResource or) {
	// Only rdft:Link marks a property as not one-to-one, so Joins and attributes that lack that
	// type return true.
	if (or.hasRDFType(RDFT.Link)) {
	    return false;
	}
	// anything else we will assume is one-to-one
	return true;
    }
}
