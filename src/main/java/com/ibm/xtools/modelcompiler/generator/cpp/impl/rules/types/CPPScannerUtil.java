package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IToken;
import org.eclipse.cdt.core.parser.OffsetLimitReachedException;
import org.eclipse.cdt.internal.core.parser.scanner.ILexerLog;
import org.eclipse.cdt.internal.core.parser.scanner.Lexer;
import org.eclipse.cdt.internal.core.parser.scanner.Token;

/**
 * Scanning of C++ text with the CDT scanner: the parser's input for a piece of
 * code, C++ identifiers, and where a token first appears in user code.
 */
public final class CPPScannerUtil {

	/**
	 * The C++ keywords (with the GNU ones), which are no identifiers.
	 */
	private static final Set<String> Keywords = new HashSet<String>(Arrays.asList(GPPLanguage.getDefault().getKeywords()));

	private CPPScannerUtil() {
		// static methods only
	}

	/**
	 * Returns the code as the content of a file for the CDT parser.
	 */
	public static FileContent createTextContent(char[] code) {
		return FileContent.create("<text>", code); //$NON-NLS-1$
	}

	/**
	 * @return <code>true</code> if the name is one C++ identifier and no keyword.
	 */
	public static boolean isValidIdentifier(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		Token token = firstToken(new Lexer(name.toCharArray(), new Lexer.LexerOptions(), ILexerLog.NULL, null), IToken.tIDENTIFIER);
		return token != null && token.getOffset() == 0 && token.getEndOffset() == name.length() && !Keywords.contains(name);
	}

	/**
	 * @param tokenKind
	 *            a token kind of {@link IToken}, e.g. {@link IToken#tCOLON}
	 * @return the offset in the text of its first token of the kind, or -1
	 *         (comments and literals are skipped as tokens).
	 */
	public static int offsetOf(String text, int tokenKind) {
		Token token = firstToken(new Lexer(text.toCharArray(), new Lexer.LexerOptions(), ILexerLog.NULL, null), tokenKind);
		return token == null ? -1 : token.getOffset();
	}

	/**
	 * The lexer's first token of the kind, or <code>null</code> at the end of
	 * the input.
	 */
	private static Token firstToken(Lexer lexer, int tokenKind) {
		try {
			for (Token token = lexer.nextToken(); token.getType() != IToken.tEND_OF_INPUT; token = lexer.nextToken()) {
				if (token.getType() == tokenKind) {
					return token;
				}
			}
		} catch (OffsetLimitReachedException e) {
			// only in content assist mode
		}
		return null;
	}
}
