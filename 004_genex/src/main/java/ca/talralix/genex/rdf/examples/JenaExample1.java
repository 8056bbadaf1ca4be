/*
 * Reads one RDF instance document from a fixed URL into a plain model, imports the schema of each
 * namespace it references into an inferencing ontology model, then prints each subject whose type
 * is a known class, with those of its class's declared properties that it carries. The imports
 * must come first, because class lookups go through the ontology model. The whole instance model
 * is written to standard output at the end.
 */
package ca.talralix.genex.rdf.examples;

import ca.talralix.genex.rdf.vocabulary.Global;
import ca.talralix.genex.rdf.vocabulary.SAGE;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NsIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.InputStream;
import java.net.URL;

public class JenaExample1
{
    public static void main(String[] args) throws Exception
    {
        OntDocumentManager odm = new OntDocumentManager();
        OntModelSpec s = new OntModelSpec(OntModelSpec.OWL_MEM_RDFS_INF);
        s.setDocumentManager(odm);

        OntModel m = ModelFactory.createOntologyModel(s, null);
        m.setDynamicImports(true);

        // Instance data stays in a separate plain model, so the schemas imported into m are not
        // mixed into what is printed at the end.
        Model m2 = ModelFactory.createDefaultModel();
        URL url = new URL("http://schemas.example/plone/groups/SAGE/xml/rdf/instances/examples/sage/sagetest1");
        InputStream in = url.openStream();
        try
        {
            // Read with no base URI, so relative URIs in the document are not resolved against its
            // location.
            m2.read(in, null);
        }
        finally
        {
            in.close();
        }


        System.out.println("****************************************************");
        NsIterator nsi = m2.listNameSpaces();
        while (nsi.hasNext())
        {
            String ns = nsi.nextNs();
            System.out.print("FOUND REFERENCED NAMESPACE '" + ns + "' - ");
            // The RDF, RDFS and OWL namespaces are reported but never fetched.
            if (m.hasLoadedImport(ns))
                System.out.println("Schema already present");

            else if (ns.equals(RDF.getURI()) || ns.equals(OWL.getURI()) || ns.equals(RDFS.getURI()))
            {
                System.out.println("A PRIMORDIAL SCHEMA");
            }
            else
            {
                System.out.println("Importing schema...");
                odm.loadImport(m, ns);
            }
        }


        ExtendedIterator subjects = m2.listSubjects();
        while (subjects.hasNext())
        {
            Resource r = (Resource) subjects.next();

            // Every subject must carry rdf:type, and that type must be a class in the imported
            // schemas. Otherwise this lookup yields nothing to print, and the subject is skipped.
            Statement type = r.getProperty(RDF.type);
            OntClass onc = null == type ? null : m.getOntClass(type.getResource().getURI());
            if (null == onc)
                continue;

            System.out.println("****************************************************");
            System.out.println("RESOURCE '" + r.getURI() + "' of type '" + onc.getURI() + "'");

            System.out.println("****************************************************");


            // The type is read again here; a subject with several rdf:type values may show one
            // that differs from the type used above.
            if (r.getProperty(RDF.type).getResource().equals(SAGE.SAGELibrary))
                System.out.println("********IT'S A SAGE LIBRARY RESOURCE!!********");

            // Without arguments this lists properties declared for the class, including those
            // inherited from its superclasses.
            ExtendedIterator declared = onc.listDeclaredProperties();
            while (declared.hasNext())
            {
                OntProperty p = (OntProperty) declared.next();

                if (r.hasProperty(p))
                {
                    // The false argument lets any ancestor property count, not only a direct
                    // super-property.
                    if (p.hasSuperProperty(Global.significant, false))
                        System.out.print("Significant ");

                    if (p.hasSuperProperty(Global.identifier, false))
                        System.out.print("Identifier ");

                    System.out.print("Property '");
                    System.out.print(p.getURI());
                    System.out.print("' value '");
                    // Only one value is printed per property: a literal's text, or a resource's URI.
                    Statement st = r.getProperty(p);
                    System.out.print(st.getObject().isLiteral() ? st.getString() : st.getObject().toString());
                    System.out.println("'");
                }
            }
        }
        System.out.println("****************************************************");

        m2.write(System.out);
    }
}
