package com.ibm.ccl.erf.birt.internal.generate;

/**
 * The output formats a BIRT report is rendered to, with the extension of their files.
 */
public class ReportOutputFormatUtil {

	/** the format used when none is given */
	public static final String DEFAULT_FORMAT = "html"; //$NON-NLS-1$

	/** the BIRT emitter formats and the extensions of their files */
	private static final String[][] FORMATS = { { "html", "html" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "pdf", "pdf" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "doc", "doc" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "xls", "xls" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "ppt", "ppt" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "postscript", "ps" } }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * @return the names of the supported output formats
	 */
	public static String[] getSupportedFormats() {
		String[] formats = new String[FORMATS.length];
		for (int i = 0; i < FORMATS.length; i++) {
			formats[i] = FORMATS[i][0];
		}
		return formats;
	}

	/**
	 * @param format a supported output format (any case), null for the default one
	 * @return the BIRT format name of the output format
	 */
	public static String getFormat(String format) {
		return format == null ? DEFAULT_FORMAT : format.toLowerCase();
	}

	/**
	 * @param format a supported output format (any case), null for the default one
	 * @return the extension of the files of that format, without the dot
	 */
	public static String getFileExtension(String format) {
		String name = getFormat(format);
		for (int i = 0; i < FORMATS.length; i++) {
			if (FORMATS[i][0].equals(name)) {
				return FORMATS[i][1];
			}
		}
		return name;
	}
}
