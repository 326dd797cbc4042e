/*
 * Publishes topic queries. The query's image comes from the diagram extractor, on the UI thread
 * when a display is given. The display name is the containing resource's file name without its
 * extension, and the description is read from the query.
 */
package com.ibm.xtools.publish.viz.internal;

import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.ccl.erf.tools.DiagramExtractor;
import com.ibm.xtools.topic.TopicQuery;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.swt.widgets.Display;

/**
 * Default publisher for topic queries; extracts the query's diagram image.
 */
public class TPXDefaultPublisher extends AbstractVizDiagramPublisher {

	public TPXDefaultPublisher() throws IOException {
	}

	protected void extractImage(Object root, final IPath destination,
	        final ImageFileFormat image_format, Object display,
	        final IProgressMonitor monitor) {
		// Only TopicQuery roots are accepted; any other type fails the assertion.
		Assert.isTrue(root instanceof TopicQuery);
		final TopicQuery query = (TopicQuery) root;

		// A one-element array lets the Runnable pass the extractor's result out.
		final List[] elemPositions = new List[1];
		if (display != null) {
			Assert.isTrue(display instanceof Display);
			((Display) display).syncExec(new Runnable() {
				public void run() {
					elemPositions[0] = DiagramExtractor.extractDiagramImage(
					        query, destination, image_format, monitor);
				}
			});
		} else {
			elemPositions[0] = DiagramExtractor.extractDiagramImage(query,
			        destination, image_format, monitor);
		}
	}

	protected XMLHelper getXMLHelper(Resource resource) {
		return null;
	}

	protected String geDisplayName(EObject root) {
		Resource res = root.eResource();
		IPath path = new Path(
		        ResourceUtilities
		                .getFilePath(res));
		// The last path segment is the file name, so "/dir/name.ext" gives "name.ext", and the dot
		// stripping below turns it into "name".
		String name = path.lastSegment();
		Assert
		        .isTrue(name != null,
		                "TPXDefaultPublisher.getDisplayName returned null display name"); //$NON-NLS-1$
		int dot_index = name.lastIndexOf("."); //$NON-NLS-1$
		name = (dot_index == -1) ? name : name.substring(0, dot_index);
		return name;
	}

	protected String getDescription(EObject root) {
		TopicQuery query = (TopicQuery) root;
		return query.getDescription();
	}
}
