package com.ibm.xtools.modelcompiler.common.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Various text-related utility functions.
 */
public class TextHelper {

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * Hexadecimal literals
     */
    final static String HEX_LITERALS = "0123456789ABCDEF";

    /**
     * Converts the specified string to a regular expression.
     *
     * Regex symbols [ ] $ ^ . + ( ) { } | are always escaped.
     * isStringMatcher=true -> * and ? act as wildcards and \ escapes the next char;
     * isStringMatcher=false -> *, ? and \ are escaped as well.
     */
    public static String asRegex(boolean isStringMatcher, String pattern) {

        StringBuffer regex = new StringBuffer();

        boolean nextCharIsEscaped = false;

        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            switch (c) {
            case '$':
            case '|':
            case '^':
            case '.':
            case '+':
            case '(':
            case ')':
            case '[':
            case ']':
            case '{':
            case '}':
                if (nextCharIsEscaped) {
                    regex.append("\\\\");
                    nextCharIsEscaped = false;
                }
                regex.append('\\');
                regex.append(c);
                break;
            case '\\':
                if (isStringMatcher && !nextCharIsEscaped) {
                    nextCharIsEscaped = true;
                } else {
                    regex.append("\\\\");
                    nextCharIsEscaped = false;
                }
                break;
            case '*':
                if (isStringMatcher && !nextCharIsEscaped) {
                    regex.append(".*");
                } else {
                    regex.append('\\');
                    regex.append(c);
                    nextCharIsEscaped = false;
                }
                break;
            case '?':
                if (isStringMatcher && !nextCharIsEscaped) {
                    regex.append('.');
                } else {
                    regex.append('\\');
                    regex.append(c);
                    nextCharIsEscaped = false;
                }
                break;
            default:
                if (nextCharIsEscaped) {
                    regex.append("\\\\");
                    nextCharIsEscaped = false;
                }
                regex.append(c);
                break;
            }
        }
        if (nextCharIsEscaped) {
            regex.append("\\\\");
            nextCharIsEscaped = false;
        }
        return regex.toString();
    }

    /**
     * Returns an upper-case Hex string representation of the given bytes,
     * e.g. of a sha1 checksum.
     */
    public static String convertToString(byte[] digest) {
        if (digest == null)
            return null;
        StringBuilder hex = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            char c0  = HEX_LITERALS.charAt((b & 0xF0) >> 4);
            char c1 = HEX_LITERALS.charAt(b & 0x0F);
            hex.append(c0);
            hex.append(c1);
        }
        return hex.toString();
    }

    public static String calcChecksum(String s) {
        if (s != null && s.length() != 0) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] digest = md.digest(s.getBytes("UTF-8"));
                return convertToString(digest);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String convertToPlainText(String text) {
        if (text == null || text.length() == 0)
            return null;

        // remove heading and trailing whitespaces
        text = text.trim();
        if (text.startsWith("<p>")) {
            text = HTMLToPlainTextConverter.convert(text);
        }
        return text;
    }

    /**
     * Keys that describe some indentation properties, such as the size of
     * indentation (in number of whitespaces) and indentation type (tab vs.
     * space).
     * <p>
     * Example: <tt>;rt-indent: 4;rt-indent-char-sp;</tt>
     */
    static final String indentCharTab = "rt-indent-char-tab"; //$NON-NLS-1$
    static final String indentCharSpace = "rt-indent-char-sp"; //$NON-NLS-1$
    static final String indentSize = "rt-indent"; //$NON-NLS-1$

    /**
     * Returns a string describing an indentation convention, which is
     * interpreted as indentation size and character type (tab or space).
     * 
     * @param indentInfo
     *            indentation info: a 2-element array: 1st element is identation
     *            size, 2nd is the inentation char (TAB/SPACES); any other value
     *            falls back to {@link #defaultIndent}
     * @return a textual description of the encoded indentation rules, enclosed
     *         by the given prefix and suffix. Text is of the format (example):
     * 
     *         <pre>
     * ;rt-indent: 4;rt-indent-char-sp;
     *         </pre>
     */
    public static String encodeFileIndentationInfo(int[] indentInfo, String lineStartPattern, String lineEndPattern) {
        if (indentInfo == null || indentInfo.length != 2) {
            return encodeFileIndentationInfo(TextHelper.defaultIndent, lineStartPattern, lineEndPattern);
        }
        StringBuffer sb = new StringBuffer();
        if (lineStartPattern != null) {
            sb.append(lineStartPattern);
        }
        sb.append(';');
        sb.append(indentSize).append(':').append(' ').append(String.valueOf(indentInfo[0]));
        sb.append(';');
        switch (indentInfo[1]) {
        case (int) '\t':
            sb.append(indentCharTab).append(';');
            break;
        case (int) ' ':
            sb.append(indentCharSpace).append(';');
            break;
        default: // default is char SP
            sb.append(indentCharSpace).append(';');
            break;
        }
        if (lineEndPattern != null) {
            sb.append(lineEndPattern);
        }
        return sb.toString();
    }

    /**
     * Default indentation convention, 4 spaces.
     */
    public static final int[] defaultIndent = new int[] { 4, (int) ' ' };
    public static final int[] noIndent = new int[] { 0, (int) ' ' };

    static final Pattern LineTerminator = Pattern.compile("\\r\\n|\\n|\\r");

    /**
     * Splits lines of a Text/Java string content. Line-terminator can be of any
     * of the three possible forms: CR, LF, or CRLF, even within a same string.
     * See documentation of: {@link String#split(String)}& {@link Pattern#split(CharSequence)}
     * 
     * @param str
     *            the string to be split.
     */
    public static String[] splitLines(final String str) {
        return (str != null && str.length() > 0) ? LineTerminator.split(str): new String[] { str };
    }

    /**
     * Like {@link String#replace(char, char)}, but for replacing a char with a String.
     * 
     * @param str
     *            the string where need to get all instances of the
     *            <code>oldChar</code> char replaced by the <code>newChars</code>
     *            string.
     * @param oldChar
     *            the old char to be replaced.
     * @param newChars
     *            the string that replaces the <code>oldChar</code> char.
     * @return the new string resulting from replacing in <code>str</code> all
     *         instances of the <code>oldChar</code> char with the <code>newChars</code>
     *         string.
     */
    public static String replaceAll(String str, char oldChar, String newChars) {
        StringBuilder ret = null;
        int strLen = str.length();
        int prevPos = 0;
        while (true) {
            int pos = str.indexOf(oldChar, prevPos);
            if (pos < 0) {
                if (ret != null) {
                    if (prevPos < strLen) {
                        ret.append(str, prevPos, strLen);
                    }
                    str = ret.toString();
                }
                break;
            }
            if (ret == null) {
                ret = new StringBuilder(strLen);
            }
            if (prevPos < pos) {
                ret.append(str, prevPos, pos);
            }
            ret.append(newChars);
            prevPos = pos + 1;
        }
        return str;
    }

    public static boolean safeIsNotEmpty(String test) {
        return test != null && test.length() > 0;
    }
}
