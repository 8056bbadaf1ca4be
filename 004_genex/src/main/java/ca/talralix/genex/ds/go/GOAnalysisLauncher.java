package ca.talralix.genex.ds.go;

import ca.talralix.genex.ds.vocab.GO;
import ca.talralix.genex.rdf.model2.Endpoint;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.PropertyNodeAction;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * <CODE>GOAnalysisLauncher</CODE> A PropertyNodeAction that opens a
 * Gene Ontology analysis window for property nodes whose range links
 * to GO terms.
 */
public class GOAnalysisLauncher extends PropertyNodeAction {

    /**
     * Endpoint handed to every GOContext this action creates.
     */
    private Endpoint
	ep;

    public GOAnalysisLauncher( Endpoint endp ) throws Exception {
	super( "Launch GO Analysis" );
	this.ep = endp;
    }

    ////////////////////////////////////////
    //  APPLICABLE TO RANGES LINKING TO GO TERMS
    ///////////////////////////////////////
    public boolean isApplicable( PropertyNode pn ) {
	
	// The GO term class itself is excluded; only ranges that link to GO terms qualify.
	if ( pn.getRangePeer().getURI().equals(GO.Term.getURI()))
	    return false;
	
	return pn.getRangePeer().linksTo( GO.Term.getURI() );
    }

    ////////////////////////////////////////
    //  ON CLICK, OPEN GO ANALYSIS WITH THE NODES
    ///////////////////////////////////////
    public void actionPerformed( ActionEvent actionEvent ) {
	try{
	    // The panel is built, which registers its listener, and the frame is shown before the
	    // drop. This way the events the drop triggers reach the window. Any failure is only
	    // printed.
	    final GOContext gc = new GOContext(ep);
	    GOAnalysis ga = new GOAnalysis( gc );
	    JFrame frame = new JFrame("Gene Ontology Analysis");
	    frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	    // The closed window's context ends its executor thread.
	    frame.addWindowListener( new WindowAdapter() {
		    public void windowClosed( WindowEvent we ) { gc.close(); }
		} );
	    frame.getContentPane().add(ga);
	    frame.pack();
	    frame.show();
	    gc.dropObjects( propertyNode );
	}
	catch( Exception e ) { e.printStackTrace(); }
    }
}
