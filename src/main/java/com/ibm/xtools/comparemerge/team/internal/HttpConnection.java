/*
 * Serves one HTTP exchange over an accepted socket: it reads the request header and body lazily
 * and buffers everything the caller writes, then sends the whole response when close is called.
 * readHeader stores the raw header, and parseHeader splits it into the request line and
 * lower-cased field names on first demand. getContent reads exactly Content-Length bytes after the
 * header, so the header must be consumed first. close emits the status line, headers, an optional
 * return code with details, the body and trace output in that fixed order. Each connection
 * registers itself in a static list until it is closed, so closeAll can close any left open.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.util.StringTokenizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpConnection
{

    private static final String NEW_LINE = "\n";

    /**
     * Status-line template filled by String.format with statusCode and statusDesc; for example,
     * 200 and "OK" give "HTTP/1.0 200 OK". Lines end with "\n" only, not CRLF.
     */
    private static final String FIRST_PARTIAL_HEADER = "HTTP/1.0 %d %s" + NEW_LINE + "Server: RationalTeamServer 1.0" + NEW_LINE;

    private static final String FIELD_END_TAG = ": ";

    /**
     * Matches opening and closing script tags in any letter case; fixScript removes each match.
     */
    private static final Pattern script = Pattern.compile("<script>|</script>", Pattern.CASE_INSENSITIVE);

    private Socket socket;

    private String receivedHeader;

    private String receivedContent;

    private StringBuilder sendContentBuffer = new StringBuilder();

    private StringBuilder sendHeaderBuffer = new StringBuilder();

    /**
     * Shared by all instances; the constructor adds to it and close removes from it.
     */
    private static ArrayList< HttpConnection > activeConnections = new ArrayList< HttpConnection >();

    private String contentType;

    private boolean fSendHeaderCompleted = false;

    private boolean fSendOkHeader = false;

    /**
     * When set, close sends this code ahead of the body; it is volatile so that a value set by
     * another thread is visible there.
     */
    private volatile Integer returnCode = null;

    private volatile String returnDetails = null;

    /**
     * Anything printed to traceStream collects here and is appended after the body between trace
     * markers.
     */
    private ByteArrayOutputStream traceBuffer = new ByteArrayOutputStream();

    private PrintStream traceStream = new PrintStream(traceBuffer);

    private String requestMethod;

    private String resource;

    private String httpVersion;

    private Hashtable< String, String > headerFields;

    private int statusCode = HttpURLConnection.HTTP_OK;

    private String statusDesc = "OK";

    public HttpConnection(Socket sock) {
        socket = sock;
        activeConnections.add(this);
    }

    /**
     * Changes the HTTP response status code and reason phrase
     * 
     * @param statusCode
     *            The status code as defined in JDK's {@link HttpURLConnection}.
     * @param statusDesc
     *            The reason phrase.
     */
    public void setResponseStatus(int statusCode, String statusDesc) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
    }

    /**
     * Reads one byte at a time, casting each to a char, until an empty line ends the header.
     * lineLength counts the characters other than '\r' on the current line, so both "\n\n" and
     * "\r\n\r\n" end the header. Carriage returns are dropped, and the terminating blank line is
     * not stored. The finally block saves the text even on the early return, so EOF or an
     * IOException leaves a partial header. The method returns false only when a header was already
     * read.
     */
    public boolean readHeader() {
        StringBuilder sb = new StringBuilder();
        if (receivedHeader != null) {
            return false;
        }
        try {
            InputStream in = socket.getInputStream();
            int data;
            int lineLength = 0;

            do {
                data = in.read();

                if (data != -1) {
                    char ch = (char) data;
                    if (ch == '\n') {
                        if (lineLength == 0) {
                            return true;
                        }
                        lineLength = 0;
                    }

                    else if (ch != '\r') {
                        lineLength++;
                    }

                    if (ch != '\r') {
                        sb.append(ch);
                    }
                }
            } while ( data != -1);
        } catch (IOException ex) {
            ex.printStackTrace();
            // The error text is queued into the response body, not sent at once.
            write(ex.toString());
        } finally {
            receivedHeader = sb.toString();
        }
        return true;
    }

    /*
     * splits received header into fields. Fields are store in a map.
     * 
     * Return true if everything is OK. Return false if there are errors.
     */
    private boolean parseHeader() {

        int startIndex, endIndex, i;

        // A fresh map is created on every call, so a failed parse leaves an empty map rather than
        // null, and getHeaderField then returns null for any name.
        headerFields = new Hashtable< String, String >();

        String header = getHeader();
        endIndex = receivedHeader.length();

        // The first three whitespace-separated tokens form the request line; the method is
        // upper-cased, and a missing token makes the parse fail.
        StringTokenizer st = new StringTokenizer(header);

        if (st.hasMoreTokens()) {
            requestMethod = st.nextToken().toUpperCase();
        } else {
            return false;
        }
        if (st.hasMoreTokens()) {
            resource = st.nextToken();
        } else {
            return false;
        }
        if (st.hasMoreTokens()) {
            httpVersion = st.nextToken();
        } else {
            return false;
        }

        // Field parsing starts just after the first occurrence of the version text.
        startIndex = header.indexOf(httpVersion) + httpVersion.length();

        while (startIndex < endIndex) {
            // Each name runs up to the next ": " and is trimmed and lower-cased, so lookups must
            // use lower-case names; a repeated name keeps its last value.
            i = header.indexOf(FIELD_END_TAG, startIndex);
            if (i > 0) {
                String name = header.substring(startIndex, i);
                name = name.trim().toLowerCase();
                startIndex = i + FIELD_END_TAG.length();

                // There could be more fields on the line.
                // Only "key1: value1 key2: value2" is checked, not more.

                i = header.indexOf(FIELD_END_TAG, startIndex);
                String value;
                if (i > 0) {
                    // Walks back from the next field's ": " to the whitespace before that field's
                    // name, so this value ends there and the next name starts after it. Example:
                    // in "Host: a\nAccept: b", the scan backs up from "Accept: " to the '\n',
                    // giving the value "a" and the next start at "Accept". The last field takes
                    // the rest of the header.
                    do {
                        i -= 1;
                    } while (" \t\n\r\f".indexOf(header.charAt(i)) < 0);
                    value = header.substring(startIndex, i).trim();
                    startIndex = i + 1;
                } else {
                    value = header.substring(startIndex).trim();
                    startIndex = endIndex;
                }
                headerFields.put(name, value);
            } else {
                break;
            }
        }
        return true;
    }

    public String getHeader() {
        if (receivedHeader == null) {
            readHeader();
        }
        return receivedHeader;
    }

    public String getHeaderField(String name) {
        if (headerFields == null) {
            parseHeader();
        }
        return headerFields.get(name);
    }

    public String getRequestMethod() {
        if (requestMethod == null) {
            parseHeader();
        }
        return requestMethod;
    }

    public String getResource() {
        if (resource == null) {
            parseHeader();
        }
        return resource;
    }

    public String getHttpVersion() {
        if (httpVersion == null) {
            parseHeader();
        }
        return httpVersion;
    }

    /**
     * The header is read first so the stream is positioned at the body.
     */
    public String getContent() {
        if (receivedHeader == null) {
            getHeader();
        }

        if (receivedContent == null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                InputStream in = socket.getInputStream();
                String lengthField = getHeaderField("content-length");
                // A missing or non-numeric Content-Length gives zero, so no body is read and the
                // content is an empty string.
                int remaining = 0;
                if (lengthField != null) {
                    try {
                        remaining = Integer.parseInt(lengthField.trim());
                    } catch (NumberFormatException ex) {
                        remaining = 0;
                    }
                }
                byte[] buf = new byte[512];
                int count;
                // Reads in chunks of at most 512 bytes and never past the declared length; EOF
                // stops early and keeps what arrived. The bytes are decoded with the platform
                // default charset and cached for later calls.
                while (remaining > 0) {
                    count = in.read(buf, 0, Math.min(buf.length, remaining));
                    if (count < 0) {
                        break;
                    }
                    baos.write(buf, 0, count);
                    remaining -= count;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                write(ex);
            } finally {
                receivedContent = baos.toString();
            }
        }
        return receivedContent;
    }

    /**
     * Null or blank types are ignored, so close falls back to text/plain.
     */
    public void setContentType(String type) {
        if (type != null) {
            type = type.trim();
            if (type.length() > 0) {
                contentType = type;
            }
        }
    }

    protected void setTypeMgrReturnCode(Integer returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Queues an extra header line for close. A colon is added only when the name lacks one, so
     * ("X-Id:", " 5 ") and ("X-Id", "5") both give "X-Id: 5". Null, empty or blank names and
     * values are rejected with false.
     */
    public boolean sendHeader(String tagName, String tagValue) {
        if (tagName == null || tagValue == null) {
            return false;
        }
        tagName = tagName.trim();
        tagValue = tagValue.trim();
        if (tagName.length() == 0 || tagValue.length() == 0) {
            return false;
        }
        sendHeaderBuffer.append(tagName);
        if (tagName.charAt(tagName.length() - 1) != ':') {
            sendHeaderBuffer.append(':');
        }
        sendHeaderBuffer.append(' ');
        sendHeaderBuffer.append(tagValue).append(NEW_LINE);
        return true;
    }

    public PrintStream getTraceStream() {
        return traceStream;
    }

    public void write(String reply) {
        if (reply != null) {
            sendContentBuffer.append(reply);
        }
    }

    /**
     * Appends the decimal text, so 8 becomes "8" rather than a raw byte.
     */
    public void write(int value) {
        sendContentBuffer.append(value);
    }

    public void write(Throwable t) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        t.printStackTrace(new PrintStream(baos));
        sendContentBuffer.append(baos.toString());
    }

    /**
     * Each outgoing piece passes through fixScript and is then encoded with the platform default
     * charset; write failures are only logged, so close carries on.
     */
    private void sendData(String data) {
        try {
            if (socket == null || data == null || data.length() == 0) {
                return;
            }

            // strip any <script> tags from the outgoing data
            data = fixScript(data);
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes());
            out.flush();
        } catch (IOException ex) {
            // ignore any IOException
            TeamServerDebug.getTeamServerDebugInstance().debug("SENDDATA", "IOException writing to socket: " + ex.getMessage());
        }
    }

    /**
     * The flag sends the status line at most once, so setResponseStatus only has an effect before
     * this first call.
     */
    public void sendOkHeader() {
        if (!fSendOkHeader) {
            fSendOkHeader = true;
            sendData(String.format(FIRST_PARTIAL_HEADER, statusCode, statusDesc));
        }
    }

    /**
     * Once the socket is null, a further call returns at once, so closeAll may also reach
     * connections that were already closed.
     */
    protected void close() {
        try {
            if (socket == null) {
                return;
            }

            sendOkHeader();

            // Headers go out once: Content-type first, then the queued headers, then a blank line
            // that ends the header block.
            if (!fSendHeaderCompleted) {
                fSendHeaderCompleted = true;
                if (contentType == null) {
                    sendData("Content-type: text/plain" + NEW_LINE);
                } else {
                    sendData("Content-type: " + contentType + NEW_LINE);
                }
                sendData(sendHeaderBuffer.toString());
                sendData(NEW_LINE);
            }

            // With details, the code is followed by the details between "##{{" and "##}}" lines;
            // without details, only the code and a space precede the body, e.g. "0 ".
            if (returnCode != null) {
                if (returnDetails != null) {
                    StringBuilder msg = new StringBuilder();
                    msg.append(returnCode.intValue());
                    msg.append(' ');
                    msg.append(NEW_LINE);
                    msg.append("##{{");
                    msg.append(NEW_LINE);
                    msg.append(returnDetails);
                    msg.append(NEW_LINE);
                    msg.append("##}}");
                    msg.append(NEW_LINE);
                    sendData(msg.toString());
                } else {
                    sendData(returnCode.toString() + ' ');
                }
            }

            sendData(sendContentBuffer.toString());
            // After the trace stream is closed here, later prints to it are not sent.
            traceStream.flush();
            traceStream.close();

            if (traceBuffer.size() > 0) {
                sendData("\r\n***** BEGIN TRACE INFO*****\r\n");
                sendData(traceBuffer.toString());
                sendData("\r\n***** END TRACE INFO*****\r\n");
            }

            activeConnections.remove(this);
            socket.close();
            socket = null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            socket = null;
        }
    }

    /**
     * Iterates over a copy because each close removes its connection from the list.
     */
    public static void closeAll() {
        HttpConnection[] connections = activeConnections.toArray(new HttpConnection[activeConnections.size()]);
        for (int i = 0; i < connections.length; i++) {
            connections[i].close();
        }
        activeConnections = new ArrayList<HttpConnection>();
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getStatusDesc() {
        return statusDesc;
    }

    public void setTypeMgrReturnDetails(String details) {
        this.returnDetails = details;
    }

    /**
     * URL-decodes the text as UTF-8 and removes each script tag from the decoded form, so
     * "a%3Cscript%3Eb" becomes "ab". The decoded text is returned only when a tag was removed.
     * Otherwise, or when decoding throws on a malformed escape, the original string is returned
     * unchanged.
     */
    static String fixScript(String source) {
        if (source == null || source.length() == 0) {
            return source;
        }

        try {
            String text = URLDecoder.decode(source, "UTF-8");
            StringBuilder sb = new StringBuilder();

            int begin = 0;
            int end = 0;
            boolean replaced = false;
            Matcher m = script.matcher(text);

            while (m.find()) {
                end = m.start();
                sb.append(text.substring(begin, end));
                begin = m.end();
                replaced = true;
            }

            if (replaced) {
                sb.append(text.substring(begin));
                return sb.toString();
            }
            return source;
        } catch (Exception ex) {
            return source;
        }
    }
}
