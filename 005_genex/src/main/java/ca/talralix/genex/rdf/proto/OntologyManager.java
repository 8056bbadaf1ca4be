/*
 * Builds a Jena ontology model with RDFS inference, fills it from a schema listing read from the
 * server's "schemas" endpoint, and exposes the model and its tabular classes. The constructor sets
 * up the model, then calls loadAvailableSchemas before returning, so getTopLevelClasses and
 * getOntologyModel see every import loaded by then. Each non-blank line of the listing that does
 * not start with "#" is taken as a namespace URI and imported once.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.vocabulary.RDFTabular;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class OntologyManager
{
   protected static Logger logger =
      Logger.getLogger(OntologyManager.class.getName());
   
   private URL schemaEndpoint;
   private OntModel model;

   public OntologyManager( String serverURLStr )
      throws IOException, MalformedURLException
   {
      // A base URL without a trailing slash gets one, so the endpoint is base + "/schemas" and not
      // the word glued onto the last path segment.
      if( !serverURLStr.endsWith("/"))
         serverURLStr += "/";

      schemaEndpoint =
         new URL( serverURLStr + "schemas");

      // A separate document manager keeps this model's loaded imports apart from Jena's shared
      // default manager.
      OntDocumentManager odm = new OntDocumentManager();

      // set up the model factory specification
      OntModelSpec s = new OntModelSpec(
                                        OntModelSpec.OWL_MEM_RDFS_INF );
      s.setDocumentManager(odm);
      model = ModelFactory.createOntologyModel(s,null);
      
      model.setDynamicImports(true);
      loadAvailableSchemas(schemaEndpoint,model);         
   }

   public OntModel getOntologyModel()
   {
      return model;
   }

   public OntClass[] getTopLevelClasses()
   {
      ResIterator rit = model.listSubjectsWithProperty( RDF.type,
                                                        RDFTabular.TabularClass);

      List classes = new ArrayList();
      while( rit.hasNext() )
      {
         Resource r = rit.nextResource();
         // Resources that cannot be viewed as an OntClass are logged and skipped, so the array may
         // be shorter than the subject count, and it is empty when none qualify.
         if( !r.canAs(OntClass.class) )
         {
            logger.warning( "Resource "+r.getURI()+
                            " has type db#Class but cannot be viewed as an OntClass" );
            continue;
         }

         classes.add((OntClass)r.as(OntClass.class ));
      }
      
      return (OntClass[])classes.toArray( new OntClass[classes.size()]);
   }
   
   protected void loadAvailableSchemas(URL schemaURL,
                                       OntModel oml)
      throws IOException
   {
      InputStream is = null;
      try
      {
         is = schemaURL.openStream();
         LineNumberReader lnr =
            new LineNumberReader( new InputStreamReader( is ) );

         for( ;; )
         {
            String ns = lnr.readLine();
            // Logging happens before the end-of-stream check, so the final read logs a null name.
            logger.fine("IMPORTING RDFS FILE: "+ns );
            if( null == ns )
            {
               break;
            }

            ns = ns.trim();

            // Filter comments
            if( 0 == ns.length() ||
                ns.startsWith("#") )
               continue;

            // If schema not already loaded, load it

            if( !oml.hasLoadedImport( ns ) &&
                 !ns.equals( RDF.getURI()) &&
                 !ns.equals( OWL.getURI()) &&
                 !ns.equals( RDFS.getURI() ))
            {
               oml.getDocumentManager().loadImport( oml, ns );
            }
         }
      }
      finally
      {
         // If openStream throws, is is still null here; the resulting exception is swallowed and
         // the original IOException propagates.
         try { is.close(); } catch( Exception e )
         {
            // ignored
         }
      }

   }
    
   /**
    * Loads the schemas from a fixed server and prints the top-level classes.
    */
   public static void main(String[] args)
      throws Exception
   {
      OntologyManager om =
         new OntologyManager("http://203.0.113.10:8080");
      System.out.println( "TOP LEVEL CLASSES: "+Arrays.asList(om.getTopLevelClasses()));
   }
}
