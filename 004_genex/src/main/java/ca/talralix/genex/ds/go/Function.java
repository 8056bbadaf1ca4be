/*
 * Names an action by a label and runs it when fired.
 */
package ca.talralix.genex.ds.go;

////////////////////////////////////////
//      FUNCTION INTERFACE
////////////////////////////////////////
public interface Function {
    public String getLabel();
    public void fire();
}
