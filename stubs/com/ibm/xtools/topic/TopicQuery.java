/*
 * Stand-in for RSA's com.ibm.xtools.topic.TopicQuery (IBM, not served by a registry): a topic
 * diagram's query (.tpx), with its description.
 */
package com.ibm.xtools.topic;

import org.eclipse.emf.ecore.EObject;

public interface TopicQuery extends EObject {

	String getDescription();
}
