/*
 * Builds a Jena RDF model that describes a tabular data request for one property node, ready to be
 * written to a stream. The model's blank request node names the range of the node's property as
 * the row type. It carries a sequence of the selected child properties, nested for children that
 * are blank nodes, and an optional sequence of subject URIs. The model is built once in the
 * constructor, and write() serializes it with Jena's default syntax, RDF/XML.
 */
package ca.talralix.genex.rdf.proto2;

import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.vocabulary.RDFTabular;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Seq;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class RDFTRequest
{
    private Model model;

    /**
     * The elements of c must be URI Strings, since buildSubset casts each element to String.
     */
    public RDFTRequest(PropertyNode pn, Collection c)
    {
        model = buildRequest(pn, c);
    }
    
    public void write(OutputStream os)
        throws IOException    
    {
        model.write(os);
    }
    
    private Model buildRequest(PropertyNode pn, Collection c)
    {
        Model model = ModelFactory.createDefaultModel();
        Resource tblreq = model.createResource();
        tblreq.addProperty(RDF.type, RDFTabular.Request);
        tblreq.addProperty(RDFTabular.type, pn.getProperty().getRange());
        tblreq.addProperty(RDFTabular.definition, buildChildSequence(model, pn));
        // When c is null or empty, the subset property is left off and the request names no
        // subjects.
        if (null != c && !c.isEmpty())
            tblreq.addProperty(RDFTabular.subset, buildSubset(model, c.iterator()));
        return model;
    }
    
    private Seq buildChildSequence(Model model, PropertyNode pn)
    {
        Seq seq = model.createSeq();
        Enumeration enm = pn.children();
        while(enm.hasMoreElements())
        {
            PropertyNode cn = (PropertyNode)enm.nextElement();
            if (cn.isSelected())
            {
                Resource r = model.createResource();
                r.addProperty(RDF.type, RDFTabular.PropertyNode);
                r.addProperty(RDFTabular.property, cn.getProperty());
                // Only blank-node children get a nested definition. Leaves and URI references are
                // listed without children, and DataProvider requests a URI child's own properties
                // with a separate request.
                if (!cn.isLeaf() && !cn.isURIref()) // is cn not a leaf node and not linking to a URI resource
                {
                    Seq kids = buildChildSequence(model, cn);
                    r.addProperty(RDFTabular.children, kids);
                }
                // Sequence order follows the selected children in pn.children() order, and
                // DataProvider maps reply columns using that same order.
                seq.add(r);
            }
        }
        
        return seq;
    }
    
    private Seq buildSubset(Model model, Iterator it)
    {
        // Generate the subset sequence
        Seq dataSeq = model.createSeq();
        while(it.hasNext())
        {
            String uri = (String)it.next();
            Resource r = model.createResource(uri);
            dataSeq.add(r);
        }
        return dataSeq;
    }
}
