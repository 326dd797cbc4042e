/*
 * Publishes GMF notation diagrams. extractImage hands the Diagram to the diagram extractor, on the
 * UI thread when a display is given. The display name is the EMF name with its last extension
 * dropped, and the description comes from the diagram's description style.
 */
package com.ibm.xtools.publish.viz.internal;

import com.ibm.ccl.erf.tools.DiagramExtractor;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.gmf.runtime.notation.DescriptionStyle;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.swt.widgets.Display;

/**
 * Default publisher for notation diagrams; extracts the diagram image.
 */
public class DNXDefaultPublisher extends AbstractVizDiagramPublisher {

	public DNXDefaultPublisher() throws IOException {
	}

	protected void extractImage(Object root, final IPath destination,
	        final ImageFileFormat image_format, Object display,
	        final IProgressMonitor monitor) {
		// Only Diagram roots are accepted; any other type fails the assertion.
		Assert.isTrue(root instanceof Diagram);
		final Diagram diagram = (Diagram) root;

		// A one-element array lets the Runnable pass the extractor's result out.
		final List[] elemPositions = new List[1];
		if (display != null) {
			Assert.isTrue(display instanceof Display);
			((Display) display).syncExec(new Runnable() {
				public void run() {
					elemPositions[0] = DiagramExtractor.extractDiagramImage(
					        diagram, destination, image_format, monitor);
				}
			});
		} else {
			elemPositions[0] = DiagramExtractor.extractDiagramImage(diagram,
			        destination, image_format, monitor);
		}
	}

	protected XMLHelper getXMLHelper(Resource resource) {
		return null;
	}

	protected String geDisplayName(EObject root) {
		String name = EMFCoreUtil.getName(root);
		Assert
		        .isTrue(name != null,
		                "DNXDefaultPublisher.getDisplayName returned null display name"); //$NON-NLS-1$
		// Drops text from the last dot onward, so "a.b.c" becomes "a.b"; a name with no dot is
		// returned unchanged.
		int dot_index = name.lastIndexOf("."); //$NON-NLS-1$
		name = (dot_index == -1) ? name : name.substring(0, dot_index);
		return name;
	}

	protected String getDescription(EObject root) {
		Diagram diagram = (Diagram) root;
		DescriptionStyle style = (DescriptionStyle) diagram
		        .getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
		// Null when the diagram has no description style.
		String descr = (style != null) ? style.getDescription() : null;
		return descr;
	}
}
