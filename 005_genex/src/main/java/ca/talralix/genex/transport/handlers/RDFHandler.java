/*
 * Maps the RDF content type to Jena Models: parseStream reads a stream into a new default Model
 * set as the record's payload, and generateStream writes the record's Model back with Jena's
 * default RDF/XML serialisation.
 */
package ca.talralix.genex.transport.handlers;

public class RDFHandler
        implements
            ca.talralix.genex.transport.TypeHandler
{

    private String[] typeNames = { ca.talralix.genex.transport.ContentTypes.APPLICATION_RDF };

    /*
     * (non-Javadoc)
     * 
     * @see ca.talralix.genex.transport.TypeHandler#getTypeNames()
     */
    public String[] getTypeNames()
    {
        return typeNames;
    }

    public void parseStream(java.io.InputStream is,
            ca.talralix.genex.transport.Record r) throws java.io.IOException
    {
        com.hp.hpl.jena.rdf.model.Model m = com.hp.hpl.jena.rdf.model.ModelFactory
                .createDefaultModel();
        m.read(is, null);
        r.setObject(m);
    }

    public void generateStream(java.io.OutputStream os,
            ca.talralix.genex.transport.Record r) throws java.io.IOException
    {
        // The payload must be a Jena Model, as produced by parseStream or set by the caller.
        com.hp.hpl.jena.rdf.model.Model m = (com.hp.hpl.jena.rdf.model.Model) r
                .getObject();
        m.write(os);
    }
}
