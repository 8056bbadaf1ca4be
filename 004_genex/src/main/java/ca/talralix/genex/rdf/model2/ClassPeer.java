/*
 * Describes an RDF class for the query model. A peer is built either from an ontology resource
 * typed rdft:Entity that names an OntClass, or from a literal datatype. PropertyPeers whose domain
 * is this peer are added through registerProperty, and the lookup methods scan that list in
 * registration order and return the first match. Literal peers refuse registration, so their
 * property lists stay empty.
 */
package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.ds.vocab.RDFT;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Support object for rdfs:class information.
 */
public class ClassPeer
{
	/* init logging */
	protected static Logger logger = Logger.getLogger(ClassPeer.class.getName());
	
	private String       title;
	private String       uri;
	private OntClass     oc;
	private boolean      isLiteral;
	private boolean      isBlank;
	private Class        literalClass;
	private List         properties = new ArrayList();
	
	public ClassPeer(OntResource or) throws DescriptionFormatException
	{
		// The checks run in order: the resource must be of rdf:type rdft:Entity, then it must
		// carry an rdft:class property; failing either throws DescriptionFormatException.
		if (or.hasRDFType(RDFT.Entity))
		{
			if (or.hasProperty(RDFT.Class))
			{
				// The rdft:class value is viewed as an OntClass, and that class's URI becomes this
				// peer's uri.
				oc = (OntClass) or.getProperty(RDFT.Class).getResource().as(OntClass.class);
				uri = oc.getURI();
				isLiteral = false;
				isBlank = false;
				// A class without an rdfs:label is titled by its local name.
				title = oc.getLabel(null);
				if (null == title)
					title = oc.getLocalName();
				
				logger.fine("Created new ClassPeer: " + this);
			}
			else
			{
				throw new DescriptionFormatException("Entity with no rdft:class property found");
			}
		}
		else
		{
			throw new DescriptionFormatException("Unknown Class support object: " + or.getRDFType());
		}
	}
	
	public ClassPeer(RDFDatatype dt, OntModel om) throws DescriptionFormatException
	{
		// In a literal peer the datatype URI serves as both uri and title, and literalClass is the
		// Java class that Jena reports for the datatype.
		uri = dt.getURI();
		literalClass = dt.getJavaClass();
		isLiteral = true;
		isBlank = false;
		title = dt.getURI();

		logger.fine("Created new ClassPeer: " + this);
	}
	
	/**
	 * @return the uri
	 */
	public String getURI()
	{
		return uri;
	}
	
	/**
	 * @return the isLiteral
	 */
	public boolean isLiteral()
	{
		return isLiteral;
	}
	
	/**
	 * @return the literalClass
	 */
	public Class getLiteralClass()
	{
		return literalClass;
	}
	
	/**
	 * @return String
	 */
	public String getTitle()
	{
		return title;
	}
	
	
	/**
	 * Returns true if and only if this object can have
	 * a Property with a range of the given URI.
	 */
	public boolean linksTo(String classURI)
	{
		Iterator it = properties.iterator();
		while (it.hasNext())
		{
			PropertyPeer pp = (PropertyPeer)it.next();
			// Matching is by exact URI string, and the first match in registration order wins, as
			// it also does in getLinkTo.
			if (pp.getRange().getURI().equals(classURI))
				return true;
		}
		return false;
	}
	
	/**
	 * Gets Property peer
	 */
	public PropertyPeer getLinkTo(String classURI)
	{
		Iterator it = properties.iterator();
		while (it.hasNext())
		{
			PropertyPeer pp = (PropertyPeer)it.next();
			if (pp.getRange().getURI().equals(classURI))
				return pp;
		}
		return null;
	}
	
	/**
	 * Return the Accession property PropertyPeer for thie OntClass.
	 * @return PropertyPeer
	 */
	public PropertyPeer getAccessionProperty()
	{
		Iterator it = properties.iterator();
		while (it.hasNext())
		{
			PropertyPeer pp = (PropertyPeer)it.next();
			// Only a property that is both an accession and one-to-one qualifies. Unlike
			// getNameProperty, this method throws instead of returning null when there is none.
			if (pp.isAccession() && pp.isOneToOne())
				return pp;
		}
		throw new RuntimeException("Class "+getURI()+" has no OneToOne Accession property");
	}
	
	/**
	 * Gets a OneToOne Name property, or null if there is none.
	 */
	public PropertyPeer getNameProperty()
	{
		Iterator it = properties.iterator();
		while (it.hasNext())
		{
			PropertyPeer pp = (PropertyPeer)it.next();
			if (pp.isName() && pp.isOneToOne())
				return pp;
		}
		return null;
	}
	
	/**
	 * @return the isBlank
	 */
	public boolean isBlank()
	{
		return isBlank;
	}
	
	/**
	 * @return String
	 */
	public String toString()
	{
		return "ClassPeer: uri=" + uri + ", isBlank=" + isBlank() + ", isLiteral="
		       + isLiteral();
	}
	
	/**
	 * @return List
	 */
	public List listLiteralProperties()
	{
		List primary = new ArrayList();
		List secondary = new ArrayList();
		PropertyPeer p;
		Iterator    it = listPropertyPeers();
		
		while (it.hasNext())
		{
			p = (PropertyPeer)it.next();
			if(p.getRange().isLiteral())
			{
				// The accession check comes before the hidden check, so a hidden accession is
				// kept. Example: registration order [name N, plain A, accession X, default D]
				// gives primary [X, N] and secondary [D, A], so the result is [X, N, D, A].
				if( p.isAccession() )
					primary.add(0,p);
				else if( p.isName() )
					primary.add(p);
				else if( p.isHidden() )
					continue;
				else if (p.isDefault())
					secondary.add(0,p);
				else
					secondary.add(p);
			}
		}
		primary.addAll(secondary);
		return primary;
	}
	
	
	/**
	 * @return List
	 */
	public List listNonLiteralProperties()
	{
		ArrayList   nonliterals = new ArrayList();
		PropertyPeer p;
		Iterator    it = listPropertyPeers();
		
		while (it.hasNext())
		{
			p = (PropertyPeer)it.next();
			// Properties whose range peer is not a literal link to other classes.
			if(!p.getRange().isLiteral())
				nonliterals.add(p);
		}
		return nonliterals;
	}
	
	/**
	 * Add Property path peer
	 * @param pp 
	 */
	public void registerProperty(PropertyPeer pp)
	{
		logger.finer("Adding " + pp + " to " + this);
		// This is an identity check, so the domain must be this exact peer object; a different
		// peer with the same URI is rejected.
		if (this != pp.getDomain())
		{
			throw new RuntimeException("PropertyPeers can only be registered with their domain classes. " + pp + " attempted to register with " + this);
		}
		if (isLiteral())
		{
			throw new RuntimeException("Literal Classes cannot be the subjects of Properties. " + pp + " attempted to register with " + this);
		}

		properties.add(pp);
	}
	
	/**
	 * Lists the registered PropertyPeers
	 */
	public Iterator listPropertyPeers()
	{
		return properties.iterator();
	}

	/**
	 * Compares ClassPeers alphabetically.
	 */
	public static class ClassPeerComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			ClassPeer p1 = (ClassPeer)o1;
			ClassPeer p2 = (ClassPeer)o2;
			// String.compareTo is case-sensitive, so titles starting with uppercase letters sort
			// before those starting with lowercase letters.
			return p1.getTitle().compareTo(p2.getTitle());
		}
	}
}
