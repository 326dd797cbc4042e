package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;

/**
 * An IPublisher is a base interface that specifies the existence
 * of a publish method. It has little to contribute to the overall
 * model publishing implementation except to clearly illustrate 
 * the core publish method.
 * 
 *  Implementers of this interface are encouraged to subclass 
 *  AbstractPublisher or one of its descendants.
 *  
 */
public interface IPublisher {

	/**
	 * Publishes the supplied model element to a repository suitable
	 * to each concrete implementor.
	 * @param theMode the PublishMode - can be WEB, REPORT etc.
	 * @param theModelElement the modelElement to publish. Its type can be a proxy or resolved object as dependent on use.
	 * @param theContext an IPublisherContext instance implemented by each IPublisher.
	 * 
	 * @throws PublishRuntimeException in the case of abort conditions. 
	 * @see PublishRuntimeException
	 */
	public void publish(PublishMode theMode, Object theModelElement, IPublisherContext theContext) throws PublishRuntimeException;
	
}
