/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat (not served
 * by a registry): the image formats a diagram is saved in; the name is the file extension.
 */
package org.eclipse.gmf.runtime.diagram.ui.image;

public final class ImageFileFormat {

	public static final ImageFileFormat GIF = new ImageFileFormat("GIF"); //$NON-NLS-1$

	public static final ImageFileFormat BMP = new ImageFileFormat("BMP"); //$NON-NLS-1$

	public static final ImageFileFormat JPEG = new ImageFileFormat("JPEG"); //$NON-NLS-1$

	public static final ImageFileFormat JPG = new ImageFileFormat("JPG"); //$NON-NLS-1$

	public static final ImageFileFormat SVG = new ImageFileFormat("SVG"); //$NON-NLS-1$

	public static final ImageFileFormat PDF = new ImageFileFormat("PDF"); //$NON-NLS-1$

	public static final ImageFileFormat PNG = new ImageFileFormat("PNG"); //$NON-NLS-1$

	public static final ImageFileFormat[] VALUES = { GIF, BMP, JPEG, JPG, SVG, PDF, PNG };

	private final String name;

	private ImageFileFormat(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * The format used when none is chosen.
	 */
	public static ImageFileFormat getDefaultImageFormat() {
		return JPEG;
	}

	/**
	 * The format of the given name (any case), or null.
	 */
	public static ImageFileFormat resolveImageFormat(String name) {
		for (ImageFileFormat format : VALUES) {
			if (format.name.equalsIgnoreCase(name)) {
				return format;
			}
		}
		return null;
	}
}
