package com.ibm.xtools.modelcompiler.common;

/**
 * Message types. { TEXT, DEBUG, INFO, LIST, WARNING, ERROR }
 */
public enum MessageKind {
    TEXT, DEBUG, INFO, LIST, WARNING, ERROR
}
