/*
 * Marker type for what a message refers to; NO_CONTEXT means nothing.
 */
package com.ibm.xtools.modelcompiler.common;

public interface MessageContext {

    static public MessageContext NO_CONTEXT = new MessageContext() {};

}
