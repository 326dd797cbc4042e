/*
 * A placeholder: writes a blank image for every diagram (the diagram renderer is not rebuilt).
 */
package com.ibm.ccl.erf.tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;

/**
 * Extracts the image of a diagram (a notation diagram or a topic query) to a file, and tells
 * where the diagram's elements are drawn on it (PartPositionInfo, the hotspots of the image map).
 * <p>
 * No diagram renderer (GMF's diagram editor on a workbench) is available here: the image written
 * is a blank placeholder of the requested size and format, and no hotspots are returned.
 */
public class DiagramExtractor {

	/** size of the placeholder image */
	private static final int WIDTH = 200, HEIGHT = 100;

	private DiagramExtractor() {
		// static methods only
	}

	/**
	 * Writes the image of the diagram to the destination file in the given format.
	 * 
	 * @param diagram
	 *            the diagram (a notation Diagram or a TopicQuery)
	 * @param destination
	 *            the image file
	 * @param format
	 *            the image format
	 * @param monitor
	 *            the progress monitor, may be null
	 * @return the positions (PartPositionInfo) of the elements on the image: none
	 */
	public static List extractDiagramImage(EObject diagram, IPath destination, ImageFileFormat format,
			IProgressMonitor monitor) {
		File file = destination.toFile();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			if (format == ImageFileFormat.SVG) {
				FileWriter writer = new FileWriter(file);
				writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + WIDTH + "\" height=\"" + HEIGHT //$NON-NLS-1$ //$NON-NLS-2$
						+ "\"><rect width=\"100%\" height=\"100%\" fill=\"white\" stroke=\"gray\"/></svg>"); //$NON-NLS-1$
				writer.close();
			} else {
				BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = image.createGraphics();
				graphics.setColor(Color.WHITE);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				graphics.setColor(Color.GRAY);
				graphics.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
				graphics.dispose();
				ImageIO.write(image, format.getName().toLowerCase(), file);
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return new ArrayList();
	}
}
