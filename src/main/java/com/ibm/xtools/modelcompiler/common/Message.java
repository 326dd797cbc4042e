/*
 * Holds one record: a kind, a text and a context, where a null context becomes NO_CONTEXT.
 * Constructors that take a Throwable append its stack trace to the text through convertToText.
 * format and toString render it as "kind : context : text", and format also indents continuation
 * lines. Equality, hashing and ordering are built from kind, text and context.
 */
package com.ibm.xtools.modelcompiler.common;

import com.ibm.xtools.modelcompiler.common.utils.StringConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Represents the information container for infos, warnings and errors
 */
public class Message implements Comparable<Message> {

    final public MessageKind kind;
    final public String message;
    final public MessageContext context;

    /**
     * Caches the content hash, with 0 meaning not yet computed, so a message whose real hash is 0
     * is rehashed on every call.
     */
    int key = 0;

    public Message(final MessageKind kind, final Throwable e) {
        this(kind, convertToText(null, e), MessageContext.NO_CONTEXT);
    }

    public Message(final Throwable e) {
        this(MessageKind.ERROR, convertToText(null, e), MessageContext.NO_CONTEXT);
    }

    public Message(final String msg) {
        this(MessageKind.INFO, msg, MessageContext.NO_CONTEXT);
    }

    public Message(final String msg, final Throwable e) {
        this(MessageKind.ERROR, convertToText(msg, e), MessageContext.NO_CONTEXT);
    }

    public Message(final MessageKind kind, final String msg) {
        // The null context passed here is replaced with NO_CONTEXT by the full constructor.
        this(kind, msg, null);
    }

    public Message(final MessageKind kind, final String msg, final MessageContext context) {
        this.kind = kind;
        this.message = msg;
        this.context = context != null ? context : MessageContext.NO_CONTEXT;
    }

    /**
     * This is an unchecked cast, so the caller picks T. A wrong choice fails with
     * ClassCastException where the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends MessageContext> T getContext() {
        return (T) this.context;
    }

    public String format(final String prefix) {
        // TEXT messages come back verbatim, with no prefix, kind or context.
        if (this.kind == MessageKind.TEXT) {
            return this.message;
        }
        final StringBuilder sb = new StringBuilder();
        String pref;
        // For example, prefix "gen" with kind ERROR gives "gen : ERROR", while a null or empty
        // prefix gives just "ERROR".
        if (prefix == null || prefix.length() == 0) {
            pref = String.valueOf(this.kind);
        } else {
            pref = prefix + " : " + this.kind;
        }
        if (this.context != MessageContext.NO_CONTEXT) {
            sb.append(pref).append(" : ").append(String.valueOf(this.context)).append(" : ");
        } else {
            sb.append(pref).append(" : ");
        }
        try (Scanner scanner = new Scanner(this.message);) {
            // The width is taken before any message text is appended. For example, "ERROR : " is 8
            // characters, so each later line starts with 8 spaces.
            final int prefixLength = sb.length();
            boolean first = true;
            // hasNext looks for another token, so trailing blank or whitespace-only lines are
            // dropped, while blank lines between text lines are kept.
            while (scanner.hasNext()) {
                if (first) {
                    sb.append(scanner.nextLine());
                    first = false;
                } else {
                    // continuation lines are indented to the width of the prefix
                    sb.append(StringConstants.lineSeparator);
                    for (int i = 0; i < prefixLength; i++) {
                        sb.append(' ');
                    }
                    sb.append(scanner.nextLine());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (this.context != MessageContext.NO_CONTEXT) {
            sb.append(this.kind).append(" : ").append(String.valueOf(this.context)).append(" : ")
                    .append(this.message);
        } else {
            sb.append(this.kind).append(" : ").append(this.message);
        }
        return sb.toString();
    }

    static public String convertToText(final String msg, final Throwable e) {
        if (e == null) {
            return msg;
        }
        // The initial size is the message length plus 1024 for the trace, and the buffer grows if
        // needed.
        final ByteArrayOutputStream bout = new ByteArrayOutputStream(1024 + (msg != null ? msg.length() : 0));
        final PrintWriter pw = new PrintWriter(bout);
        if (msg != null) {
            pw.println(msg);
        }
        e.printStackTrace(pw);
        pw.flush();
        // The bytes are decoded with the default charset, which is the same charset the
        // PrintWriter used to encode them.
        return new String(bout.toByteArray());
    }

    @Override
    public int hashCode() {
        // Only exact Message instances hash by content, and the result is cached in key.
        // Subclasses use the identity hash.
        if (this.getClass() == Message.class) {
            if (this.key == 0) {
                final Object[] key = { kind, message, context };
                this.key = Arrays.hashCode(key);
            }
            return this.key;
        }
        return System.identityHashCode(this);
    }

    @Override
    public boolean equals(final Object v) {
        if (v == null) {
            return false;
        }
        if (v == this) {
            return true;
        }
        if (v.getClass() == Message.class) {
            final Message other = (Message) v;
            final Object[] key1 = { kind, message, context };
            final Object[] key2 = { other.kind, other.message, other.context };
            // Arrays.equals compares the three values pairwise with equals and treats two nulls as
            // equal.
            return Arrays.equals(key1, key2);
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(final Message o) {
        if (o == this) {
            return 0;
        }
        int v;
        // Messages are ordered by kind in enum declaration order, then by text. Contexts are
        // compared only when both are Comparable; otherwise equal kind and text compare as 0 even
        // if the contexts differ.
        if ((v = this.kind.compareTo(o.kind)) != 0) {
            return v;
        }
        if ((v = this.message.compareTo(o.message)) != 0) {
            return v;
        }
        if (this.context instanceof Comparable && o.context instanceof Comparable) {
            final Comparable c1 = (Comparable) this.context;
            final Comparable c2 = (Comparable) o.context;
            return c1.compareTo(c2);
        }
        return 0;
    }
}
