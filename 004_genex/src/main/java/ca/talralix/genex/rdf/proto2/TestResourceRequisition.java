/*
 * Stands in as a requisition that prints progress to the console. When handed the result
 * collection, it observes it. Each resource announced by the collection is then observed too, so
 * it also receives the per-resource notifications sent after each row or section is parsed.
 * counter numbers those resource updates and is reset when the requisition finishes.
 */
package ca.talralix.genex.rdf.proto2;

import ca.talralix.genex.rdf.model.Resource;
import ca.talralix.genex.rdf.model.ResourceRequisition;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TestResourceRequisition 
    implements ResourceRequisition, Observer 
{
    private PropertyNode pn;
    private int counter = 0;
    
    public TestResourceRequisition(PropertyNode prop)
    {
        pn = prop;
    }
    
    public PropertyNode getRootProperty()
    {
        return pn;
    }
    
    public void result(Collection collection)
    {
        System.out.println("Collection Result object returned.");
        // The collection must be Observable; DataProvider passes a DSSet.
        Observable obser = (Observable)collection;
        obser.addObserver(this);
    }
    
    public void finished()
    {
        System.out.println("TestResourceRequisition: FINISHED!!");
        counter = 0;
    }
    
    public void error(Throwable e)
    {
        e.printStackTrace();
    }
    
    /**
     * Two kinds of notification arrive here. A collection sends the newly added Resource, and a
     * Resource sends the array of PropertyNodes that were just filled.
     */
    public void update(Observable observable, Object object)
    {
        if (observable instanceof Collection)
        {
            Collection c = (Collection)observable;
            Resource r = (Resource)object;
            // Subscribing here is what lets the later per-row notifications from this resource
            // reach the else branch.
            r.addObserver(this);
            System.out.println("Collection UPDATE: Collection=" + c.hashCode() + ", Resource=" + r.getURI());
        }
        else
        {
            Resource res = (Resource)observable;
            PropertyNode[] pns = (PropertyNode[])object;
            List l = Arrays.asList(pns);
            System.out.println("Requisition UPDATE: Resource=" + res.getURI() + ", " +
                    "PropertyNode=" + l + ", count=" + ++counter);
        }
    }
}
