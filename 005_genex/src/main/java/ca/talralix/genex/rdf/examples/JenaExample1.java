/*
 * Reads one RDF document into a plain data model, loads the ontology for each namespace the data
 * uses into an ontology model with RDFS inference, then prints each subject's ontology class and
 * the values of that class's declared properties. Properties are tagged when they descend from
 * Global.significant or Global.identifier, and the raw data model is written out last. The imports
 * must finish before the subject loop, because class lookups there go only to the ontology model.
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
import com.hp.hpl.jena.util.iterator.ExtendedIterator;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.net.URL;

public class JenaExample1 {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {

		// ontology manager for loading dependencies
		OntDocumentManager odm = new OntDocumentManager();

		// create the base model
		OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM_RDFS_INF);
		// odm is reused below to load each namespace's ontology into ontModel.
		spec.setDocumentManager(odm);
		OntModel ontModel = ModelFactory.createOntologyModel(spec, null);
		ontModel.setDynamicImports(true);

		// this example expects the data model to consist of a single
		// document
		Model dataModel = ModelFactory.createDefaultModel();
		URL url = new URL("http://sage.example/plone/groups/SAGE/xml/rdf/instances/examples/sage/sagetest1");
		dataModel.read(url.openStream(), null);

		// For each namespace referenced in the data model, import the
		// ontology
		System.out.println("****************************************************");
		NsIterator nsi = dataModel.listNameSpaces();
		while (nsi.hasNext()) {
			String ns = nsi.nextNs();

			System.out.print("FOUND REFERENCED NAMESPACE '" + ns + "' - ");
			// A namespace that is already loaded, for example through an earlier ontology's own
			// imports, is not fetched again.
			if (ontModel.hasLoadedImport(ns)) {
				System.out.println("Schema already present");

			} else if (ns.equals(RDF.getURI()) || ns.equals(OWL.getURI()) || ns.equals(RDFS.getURI())) {
				System.out.println("A PRIMORDIAL SCHEMA");

			} else {
				System.out.println("Importing schema...");
				// The namespace URI itself is used as the location of the document to import.
				odm.loadImport(ontModel, ns);
			}
		}

		// Print out the data in each resource in the data model
		ExtendedIterator subjects = dataModel.listSubjects();
		while (subjects.hasNext()) {

			// this resource
			Resource r = (Resource) subjects.next();

			// its ontological type
			OntClass ontClass = ontModel.getOntClass(r.getProperty(RDF.type).getResource().getURI());

			// print the header
			System.out.println("****************************************************");
			System.out.println("RESOURCE '" + r.getURI() + "' of type '" + ontClass.getURI() + "'");
			System.out.println("****************************************************");

			// This compares the type from dataModel, which has no inference, so only a direct
			// rdf:type of SAGE.SAGELibrary prints the banner, not a subclass.
			if (r.getProperty(RDF.type).getResource().equals(SAGE.SAGELibrary)) {
				System.out.println("********IT'S A SAGE LIBRARY RESOURCE!!********");
			}

			// print out properties
			ExtendedIterator declared = ontClass.listDeclaredProperties();
			while (declared.hasNext()) {
				OntProperty p = (OntProperty) declared.next();

				if (r.hasProperty(p)) {
					// Passing false counts indirect super-properties too, so a property under both
					// roots prints both tags.
					if (p.hasSuperProperty(Global.significant, false)) {
						System.out.print("Significant ");
					}
					if (p.hasSuperProperty(Global.identifier, false)) {
						System.out.print("Identifier ");
					}
					System.out.print("Property '");
					System.out.print(p.getURI());
					System.out.print("' value '");
					// getString needs a literal value, and if the resource has several values for
					// p only one is printed.
					System.out.print(r.getProperty(p).getString());
					System.out.println("'");
				}
			}
		}

		System.out.println("****************************************************");
		// Model.write with no language given writes RDF/XML.
		dataModel.write(System.out);
	}
}
