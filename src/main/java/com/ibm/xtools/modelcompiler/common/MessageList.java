/*
 * Collects messages in a list and keeps atomic counts of errors and warnings. The format methods
 * build text with String.format and wrap it in a Message of the matching kind. trace also turns
 * model objects among its arguments into readable labels. Every path goes through add, which
 * checks canAddMessage, stores the message and then calls onMessageAdded to update the counters;
 * subclasses can override these hooks and createList. Warnings can be promoted to errors, and a
 * one-way interrupt flag is offered for callers to poll.
 */
package com.ibm.xtools.modelcompiler.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Represents the container for Error and Warning messages.
 */
public class MessageList {

    /**
     * Once set to true could never turn back.
     */
    final AtomicBoolean interrupted = new AtomicBoolean(false);

    final protected List<Message> messages;
    final protected AtomicInteger errorsCount = new AtomicInteger(0);
    final protected AtomicInteger warningsCount = new AtomicInteger(0);
    /**
     * formatWarning uses this kind. reportWarningsAsErrors swaps it, so promoted warnings are
     * stored and counted as errors.
     */
    protected MessageKind WARNING = MessageKind.WARNING;

    public MessageList() {
        // createList can be overridden and is called from the constructor, so an override runs
        // before the subclass's own fields are initialised.
        this.messages = createList();
    }

    public void formatText(final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.TEXT, text));
    }

    public void formatError(final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.ERROR, text));
    }

    public void formatInfo(final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.INFO, text));
    }

    public void formatListing(final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.LIST, text));
    }

    public void formatError(final MessageContext context, final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.ERROR, text, context));
    }

    public void formatInfo(final MessageContext context, final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(MessageKind.INFO, text, context));
    }

    public void formatWarning(final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(this.WARNING, text));
    }

    public void formatWarning(final MessageContext context, final String format, final Object... args) {
        final String text = String.format(format, args);
        this.add(new Message(this.WARNING, text, context));
    }

    /**
     * Unlike the format methods, the arguments are rewritten in place by preprocessArgs before
     * formatting, so the caller's array is changed.
     */
    public void trace(final String format, Object... args) {
        final String text = String.format(format, preprocessArgs(args));
        this.add(new Message(MessageKind.DEBUG, text));
    }

    /**
     * The supplier is called only when tracing is enabled, so its text is built only when needed.
     * A null result adds nothing.
     */
    public void trace(Supplier<String> supplier) {
        if (isTraceEnabled()) {
            String msg = supplier.get();
            if (msg != null) {
                this.add(new Message(MessageKind.DEBUG, msg));
            }
        }
    }

    public void reportWarningsAsErrors(final boolean doReportWarningsAsErrors) {
        if (doReportWarningsAsErrors) {
            // Only messages added after this call are affected; earlier warnings keep their kind
            // and their count.
            this.WARNING = MessageKind.ERROR;
        } else {
            this.WARNING = MessageKind.WARNING;
        }
    }

    protected Object[] preprocessArgs(Object[] args) {
        // A null or empty array is returned unchanged.
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; ++i) {
                args[i] = preprocessArg(args[i]);
            }
        }
        return args;
    }

    protected Object preprocessArg(Object arg) {

        // Element is tested first because UML elements are also EObjects. They get qualified text,
        // while other EObjects get their URI, for example "<pkg : EClassName> " followed by the
        // qualified name.
        if (arg instanceof Element) {
            final EObject eObject = (EObject) arg;
            final StringBuilder sb = new StringBuilder();
            sb.append('<');
            sb.append(eObject.eClass().getEPackage().getName()).append(" : ");
            sb.append(eObject.eClass().getName()).append("> ");
            sb.append(UMLUtil.getQualifiedText(eObject));
            return sb.toString();
        } else if (arg instanceof EObject) {
            final EObject eObject = (EObject) arg;
            final StringBuilder sb = new StringBuilder();
            sb.append('<');
            sb.append(eObject.eClass().getEPackage().getName()).append(" : ");
            sb.append(eObject.eClass().getName()).append("> ");
            sb.append(EcoreUtil.getURI(eObject));
            return sb.toString();
        }
        // Arguments that are not model objects pass through unchanged to String.format.
        return arg;
    }

    public void add(final Message message) {
        if (this.canAddMessage(message)) {
            // Counting happens in onMessageAdded only after the message is stored, so a rejected
            // message is neither stored nor counted.
            this.messages.add(message);
            onMessageAdded(message);
        }
    }

    public int errorsCount() {
        return this.errorsCount.get();
    }

    public int warningsCount() {
        return this.warningsCount.get();
    }

    public boolean wereErrors() {
        return this.errorsCount.get() > 0;
    }

    protected boolean canAddMessage(final Message message) {
        // Rejects null messages. The list check matters only if a createList override returns
        // null.
        return this.messages != null && message != null;
    }

    protected void onMessageAdded(final Message message) {
        // Counts by the stored kind, so warnings promoted to ERROR raise errorsCount. INFO, TEXT,
        // LIST and DEBUG messages are not counted.
        switch (message.kind) {
        case ERROR:
            this.errorsCount.incrementAndGet();
            break;
        case WARNING:
            this.warningsCount.incrementAndGet();
            break;
        default:
        }
    }

    protected List<Message> createList() {
        return new ArrayList<Message>();
    }

    public boolean isTraceEnabled() {
        // Always true here. A subclass can return false so that the supplier form of trace skips
        // building text.
        return true;
    }

    final public boolean isInterrupted() {
        return this.interrupted.get();
    }

    /**
     * There is no reset, so once this is called isInterrupted stays true for the life of this
     * list.
     */
    final public void interrupt() {
        this.interrupted.set(true);
    }

}
