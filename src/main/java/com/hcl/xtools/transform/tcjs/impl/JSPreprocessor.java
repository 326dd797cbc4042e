/*
 * Rewrites JavaScript source text one character at a time: it turns backtick template literals
 * into single-quoted strings and copies everything else unchanged. process() drives a state
 * machine over characters from nextChar(), which reads either the given string or a UTF-8 reader
 * over the stream. Separate states for strings, comments and regexes keep backticks and quotes
 * inside them untouched. The result is built once, cached in converted and returned by later
 * calls, and close() releases the reader in stream mode.
 */
package com.hcl.xtools.transform.tcjs.impl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class to convert JS transformation from "source code" state which can contain ES6 elements. Those
 * elements are not currently supported by Nashorn engine and so are converted to compatible JS state. 
 *
 */
public class JSPreprocessor  implements AutoCloseable {

	/**
	 * Source text in string mode; it is null when built from a stream, which makes nextChar() read
	 * from in instead.
	 */
	protected final String script;

	/**
	 * UTF-8 reader in stream mode and null in string mode; close() only acts when it is set.
	 */
	protected final Reader in;

	protected String converted;

	/**
	 * The first process() call sets this, so the scan runs once and later calls return converted.
	 */
	protected final AtomicBoolean processed = new AtomicBoolean(false);

	public JSPreprocessor(InputStream is) {
		script = null;
		// A BufferedInputStream is already buffered, so it gets only the charset reader; any other
		// stream is also wrapped in a BufferedReader.
		if(is instanceof BufferedInputStream)
			in = new InputStreamReader(is, Charset.forName("utf-8"));
		else 
			in = new BufferedReader(new InputStreamReader(is, Charset.forName("utf-8")));
	}

	public JSPreprocessor(String script) {
		this.in = null;
		this.script = script;
	}

	public String process() throws IOException {
		if(processed.compareAndSet(false,true)) {
			StringBuilder result = new StringBuilder();
			int c = -1;
			char state = ST_CHAR;
			// Count of open template literals; ST_ESCAPE uses it to choose between returning to
			// ST_MLINE or ST_CHAR.
			int mlevel = 0;
			char quote = 0;
			// last is the previous character handled, reset to 0 after comment and escape openers;
			// prev is the last non-whitespace character seen in code state.
			char last = 0;
			char prev = 0;
			while((c = nextChar()) >= 0) {
				char ch = (char)c;
				switch (state) {
				case ST_CHAR:
					switch (ch) {
					// A backtick opens a template literal and is written as a single quote, e.g.
					// `a` becomes 'a'.
					case '`':						
						state = ST_MLINE;
						mlevel++;
						result.append('\'');
						break;
					case '\'':
					case '"':
						quote = ch;
						state = ST_STRING;
						result.append(ch);
						break;
					case '/':
						result.append(ch);
						// A second slash opens a line comment. A slash after an operator or opener
						// such as '=' or '(' starts a regex, so in x=/`/ the backtick stays
						// literal, while a / b stays division because prev is 'b'.
						if (last == '/')
							state = ST_LCOMMENT;
						else if ("(,=:[!&|?{;".indexOf(prev) >= 0)
							state = ST_REGEX;
						break;
					case '*':
						result.append(ch);
						if (last == '/') {
							state = ST_BCOMMENT;
							ch = 0;
						}
						break;
					default:
						result.append(ch);
					}
					break;
				case ST_STRING:
					result.append(ch);
					if (ch == '\\')
						state = ST_SESCAPE;
					else if (ch == quote)
						state = ST_CHAR;
					break;
				case ST_SESCAPE:
					result.append(ch);
					state = ST_STRING;
					break;
				case ST_LCOMMENT:
					result.append(ch);
					if (ch == '\n')
						state = ST_CHAR;
					break;
				case ST_BCOMMENT:
					result.append(ch);
					if (ch == '/' && last == '*') {
						state = ST_CHAR;
						ch = 0;
					}
					break;
				case ST_REGEX:
					result.append(ch);
					if (ch == '\\')
						state = ST_RESCAPE;
					else if (ch == '/')
						state = (last == '/') ? ST_LCOMMENT : ST_CHAR;
					else if (ch == '*' && last == '/') {
						state = ST_BCOMMENT;
						ch = 0;
					}
					break;
				case ST_RESCAPE:
					result.append(ch);
					state = ST_REGEX;
					// Clearing last stops an escaped slash, as in /a\//, from making the closing
					// slash look like //.
					ch = 0;
					break;
				case ST_ESCAPE:
					result.append(ch);
					state = (mlevel > 0) ? ST_MLINE : ST_CHAR;
					break;
				case ST_MLINE:
					switch (ch) {
					case '\\':
						state = ST_ESCAPE;
						result.append(ch);
						break;
					// The output literal is single-quoted, so quotes inside the template are
					// escaped, e.g. `it's` becomes 'it\'s'.
					case '\'':
					case '"':
						result.append('\\');
						result.append(ch);
						break;
					// Newlines become the two characters \n, so the converted literal stays on one
					// line.
					case '\n':
						result.append('\\');
						result.append('n');
						break;
					case '`':
						mlevel--;
						state = ST_CHAR;
						result.append('\'');
						break;
					case '\r':
						// line returns are dropped inside multi-line strings
						break;
					default:
						result.append(ch);
					}
					break;
				default:
					throw new IllegalStateException("Unexpected conversion state: "+state);
				}
				last = ch;
				// prev ignores whitespace and non-code states, so the character before a slash is
				// still found across spaces and line breaks.
				if (state == ST_CHAR && ch > ' ')
					prev = ch;
			}
			converted = result.toString(); 
		}
		return converted;
	}

	static final char ST_CHAR = 'c';

	static final char ST_MLINE = 'm';

	static final char ST_ESCAPE = 'e';

	static final char ST_STRING = 's';

	static final char ST_SESCAPE = 'q';

	static final char ST_LCOMMENT = 'l';

	static final char ST_BCOMMENT = 'b';

	static final char ST_REGEX = 'r';

	static final char ST_RESCAPE = 'x';

	int pos = 0;

	/**
	 * In stream mode pos only counts reads; -1 from either source ends the loop in process().
	 */
	protected int nextChar() throws IOException {
		if(in  == null) {
			if(pos < script.length()) {
				return script.charAt(pos++);
			} else {
				return -1;
			}
		} else {
			pos++;
			return in.read();
		}
	}

	@Override
	public void close() throws IOException {
		if(in != null)
			in.close();
	}

}
