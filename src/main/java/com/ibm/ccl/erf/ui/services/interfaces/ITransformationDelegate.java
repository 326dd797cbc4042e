package com.ibm.ccl.erf.ui.services.interfaces;

/**
 * Details of a specific transformation
 */
public interface ITransformationDelegate {
	
    public String getName();

    public String getDescription();

    public String getId();
	
    /** <br>
     *
     * @param strXML input for the transformer engine to process
     * 
     * @return the result of the transformation.
     */
    public String execute(String strXML);
}
