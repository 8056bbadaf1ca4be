/*
 * Runs a round trip through DIMETransporter without a network: five records are encoded into an
 * in-memory DIME byte array, then parsed back and printed one by one. Four records carry String
 * payloads and one carries a Jena Model read from an RDF/XML file, so both PlainTextHandler and
 * RDFHandler must be registered before generateStream runs.
 */
package ca.talralix.genex.transport.examples;

public class DIMETransportExample
{

    
    public static void main(String[] args) throws Exception
    {
        java.util.ArrayList al = new java.util.ArrayList();
        // String payloads are the type PlainTextHandler.generateStream casts the record object to.
        al.add(new ca.talralix.genex.transport.Record("entity1", "text/plain", "UTF-8", "1!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1"));
        al.add(new ca.talralix.genex.transport.Record("entity2", "text/plain", "UTF-8", "2!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!2")); 
        al.add(new ca.talralix.genex.transport.Record("entity3", "text/plain", "UTF-8", "3!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!3"));
        al.add(new ca.talralix.genex.transport.Record("entity4", "text/plain", "UTF-8", "4!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!4"));

        
        // The path is relative, so the example has to be started from a directory that contains
        // etc/testcases.
        java.io.InputStream is = new java.io.FileInputStream(new java.io.File("./etc/testcases/RDFTest1.xml"));
        com.hp.hpl.jena.rdf.model.Model m = com.hp.hpl.jena.rdf.model.ModelFactory.createDefaultModel();
        try
        {
            m.read(is, null);
        }
        finally
        {
            // Closing in finally releases the file even when Jena fails to parse it.
            is.close();
        }
        
        // This record carries a Model, the object type RDFHandler.generateStream expects.
        al.add(new ca.talralix.genex.transport.Record("entity5", "application/rdf+xml", "UTF-8", m));
        
        ca.talralix.genex.transport.RecordIterator ri = new ca.talralix.genex.transport.concrete.RecordIteratorWrap(al.iterator());
        
        ca.talralix.genex.transport.concrete.DIMETransporter t = new ca.talralix.genex.transport.concrete.DIMETransporter();
        t.registerHandler(new ca.talralix.genex.transport.handlers.PlainTextHandler());
        t.registerHandler(new ca.talralix.genex.transport.handlers.RDFHandler());
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        t.generateStream(ri, baos);
        baos.flush();
        baos.close();
        // Parsing reads from the bytes produced above, so the printed records are rebuilt from the
        // encoded message, not taken from the original list.
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(baos.toByteArray());
        ca.talralix.genex.transport.RecordIterator rit = t.parseStream(bais);
        while (rit.hasNext())
        {
            System.out.println(rit.nextRecord());
        }
        
    }
    

}
