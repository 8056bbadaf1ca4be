package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.Collection;

/**
 * Protocol: result() delivers values, finished() follows the last result(), and error() is called
 * in place of result() on failure.
 */
public interface ResourceRequisition
{
	/**
	 * The associated rootProperty of this request.
	 *
	 * @return The rooter PropertyNode of the queried tree.
	 */
	public PropertyNode getRootProperty();

	/**
	 * The result call-back.
	 *
	 * @param results Values for requested Properties.
	 */
	public void result(Collection results);

	/**
	 * Called after result() has been called for all Objects in the Resource.
	 */
	public void finished();
	
	/**
	 * Called in lieu of result() when an Error has occurred in fulfilling the request.
	 *
	 * @param throwable The Error that occurred during request processing.
	 */
	public void error(Throwable throwable);
}
