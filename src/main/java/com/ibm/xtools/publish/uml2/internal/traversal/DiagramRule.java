package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.utils.PublishTimming;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.tools.DiagramExtractor;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.transaction.impl.PrivilegedRunnable;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.gmf.runtime.notation.DescriptionStyle;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.uml2.uml.InteractionConstraint;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A specialization of Rule that utilizes the Publish Diagram Extractor
 * to create an image file for the diagram. It also creates a set of hot
 * spots and links them to model elements that can be transformed.
 */
public class DiagramRule
		extends UML2PublishDecoratingRule {

	private static final String PUBLISH_IMAGE_TYPE_ATTR = "publish:imageType"; //$NON-NLS-1$

	private static final String TYPE_ATTR = "Type"; //$NON-NLS-1$

	private static final String IS_DEFAULT_ATTR = "isDefault"; //$NON-NLS-1$

	private static final String SHAPE_ATTR = "shape"; //$NON-NLS-1$

	/**
	 * The name of the multivalued attribute used to hold the hotspot entries.
	 */
	private static final String PART_INFO = "publish:partInfo"; //$NON-NLS-1$

	/**
	 * Fragments of the original PartPosition info used to build up the HTML
	 * image-hotspot blocks out of a standard rectangle.
	 */
	private static final String PART_UPPER_X = "publish:partUpperX"; //$NON-NLS-1$

	private static final String PART_UPPER_Y = "publish:partUpperY"; //$NON-NLS-1$

	private static final String PART_LOWER_X = "publish:partLowerX"; //$NON-NLS-1$

	private static final String PART_LOWER_Y = "publish:partLowerY"; //$NON-NLS-1$

	private static final String IMAGE_WIDTH = "publish:imgWidth"; //$NON-NLS-1$

	private static final String IMAGE_HEIGHT = "publish:imgHeight"; //$NON-NLS-1$

	private static final String DIAGRAM_ELEM = "publish:diagram"; //$NON-NLS-1$

	/**
	 * Internal statistics-capturing object for time spent extracting images.
	 */
	static PublishTimming diagramTimmingHelper = null;

	/**
	 * Helper that runs the actual diagram extraction.
	 */
	private DiagramHelper _diagramExtractor = new DiagramHelper();

	/**
	 * Extracts the diagram image and the hotspots for the Diagram.
	 * 
	 * @param doc
	 *            the document.
	 * @param source
	 *            source of transform
	 * @param helper
	 *            xmlHelper belonging to source resource
	 * @param context
	 *            handle back to the transformation context
	 * @return created node, or null if no diagram is extracted
	 */
	protected Node createElementNode(Document doc, EObject source,
			XMLHelper helper, ITransformContext context) {
		/*
		 * Extract the Diagram image, and store it at the same location that was
		 * used to save the file.
		 */
		Object publisherContext = context
				.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
		// The transform context must carry the publisher context under this key, or the next call
		// fails.
		IPublisherContext pubContext = (IPublisherContext) publisherContext;
		Object val = pubContext
				.getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		// Diagram extraction is opt-in. A missing or false EXTRACTING_DIAGRAMS property yields no
		// node at all.
		if (val == null || ((Boolean) val).booleanValue() == false) {
			return null;
		}
		Boolean dojoInProgress = (Boolean) pubContext
				.getPropertyValue("DojoNavigation"); //$NON-NLS-1$
		// Dojo-style publishing emits no diagram node, and so no hotspots either.
		if (null != dojoInProgress && dojoInProgress.booleanValue()) {
			/*
			 * No hotspots are generated in the dojo-style publish. This
			 * Boolean becomes true if we are in dojo-mode.
			 */
			return null;
		}

		Node node = super.createElementNode(doc, source, helper, context);

		// JPEG is used unless the publisher context names another format.
		ImageFileFormat image_format = ImageFileFormat.JPEG; // default
		val = pubContext.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		if (val != null)
			image_format = (ImageFileFormat) val;

		// get display object
		Object display = context
				.getPropertyValue("DISPLAY"); //$NON-NLS-1$
		/*
		 * The extraction of the diagram occurs on the publish helper, which
		 * wraps actual extraction logic in runnables.
		 */
		List elemPositions = _diagramExtractor.extractDiagramToFile(display,
				source, context, image_format);
		if (elemPositions != null) {
			// The reordering must run before processHotspots, so that a fragment's hotspot is
			// emitted ahead of the lifelines it covers.
			adjustLifeLine(elemPositions);
		}

		Diagram diagram = (Diagram) source;
		// create a documentation node and corresponding ownedComment
		// sub-element
		addDocumentation(doc, node, diagram);

		// Attach model type string to Diagram element
		((Element) node).setAttribute(TYPE_ATTR, diagram.getType());

		// Record the image format
		((Element) node).setAttributeNS(
				"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
				PUBLISH_IMAGE_TYPE_ATTR, image_format.getName());

		// Add if this is a "default" diagram or not.
		if (isDefaultDiagram(diagram)) {
			((Element) node).setAttribute(IS_DEFAULT_ATTR, Boolean.TRUE
					.toString());
		} else {
			((Element) node).setAttribute(IS_DEFAULT_ATTR, Boolean.FALSE
					.toString());
		}

		// Populate the image-hotspots for the diagram.
		// Prepare the diagram image-hotspots.
		// Loop over returned PartPositionInfo objects
		boolean isSVGImage = image_format.equals(ImageFileFormat.SVG);
		String svgPath = null;
		Document originalDoc = doc;
		Node originalNode = node;

		// The SVG size is recorded on the publish node before doc is switched to the SVG document.
		if (isSVGImage) {
			// load SVG file in new dom
			svgPath = getImageFilePath(source, ImageFileFormat.SVG, pubContext);

			// Store image size in attributes
			Point svgSize = readSVGSize(svgPath);
			((Element) node).setAttributeNS(
					"http://www.ibm.com/Rational/XTools/Publish", IMAGE_WIDTH, //$NON-NLS-1$
					Integer.toString(svgSize.x));
			((Element) node).setAttributeNS(
					"http://www.ibm.com/Rational/XTools/Publish", IMAGE_HEIGHT, //$NON-NLS-1$
					Integer.toString(svgSize.y));

			// Load Document that we will use for parsing
			doc = PublishUtil.loadDocument(svgPath);

			// Find the svg element and
			// put the interactive groups in it.
			NodeList elements = doc
					.getElementsByTagName("svg"); //$NON-NLS-1$
			// If the SVG has no svg element, node stays the diagram element.
			Element elem = (Element) elements.item(0);
			if (elem != null) {
				node = elem;
			}
		}

		// In SVG mode doc and node now refer to the loaded SVG file and its root svg element, so
		// the hotspot links are written into the image file rather than into the publish XML.
		processHotspots(doc, context, elemPositions, node, isSVGImage);

		// node should now point to svg element
		if (isSVGImage) {
			// The finally block always restores the original document and node. The returned node
			// is therefore the diagram element from super, whether or not the SVG save succeeds.
			try {
				PublishUtil.saveDocument(doc, svgPath);
				doc = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				doc = originalDoc; // return the original document
				node = originalNode; // return the original node
			}
		}
		return node;
	}

	/**
	 * Check if the elements order in the input list need to be adjusted.
	 * Interaction fragments should come before their lifelines. If an
	 * interaction fragment is located after a lifeline it covers, swap them.
	 * 
	 * @param elemPositions
	 */
	private void adjustLifeLine(List elemPositions) {
		Map<Lifeline, Integer> pos = new HashMap<Lifeline, Integer>();
		for (int i = 0; i < elemPositions.size(); i++) {

			PartPositionInfo part_info = (PartPositionInfo) elemPositions
					.get(i);
			EObject element = part_info.getSemanticElement();
			// Record all lifelines' location
			if (element instanceof Lifeline) {
				pos.put((Lifeline) element, i);
			}
			// if any lifeline covered by this fragment is located before it,
			// swap this fragment with the earliest such lifeline.
			if (element instanceof InteractionFragment) {
				EList<Lifeline> ownedList = ((InteractionFragment) element)
						.getCovereds();
				// record the lifeline whose location is the most left
				int min = -1;
				for (Iterator<Lifeline> it = ownedList.iterator(); it.hasNext();) {
					Lifeline lf = it.next();
					if (pos.containsKey(lf)) {
						if (min < 0) {
							min = pos.get(lf).intValue();
						} else if (pos.get(lf).intValue() < min) {
							min = pos.get(lf).intValue();
						}
					}
				}
				if (min >= 0) {
					// adjust position of the first life line and current part
					// of interaction fragment
					Object removedObject = elemPositions.remove(min);
					elemPositions.add(min, part_info);
					elemPositions.remove(i);
					elemPositions.add(i, removedObject);
					EObject semanticElement = ((PartPositionInfo) removedObject)
							.getSemanticElement();
					// The moved lifeline's recorded index is updated so later fragments covering
					// it compare against its new place. Only the earliest covered lifeline is
					// swapped; other covered lifelines before i stay ahead of the fragment.
					if (semanticElement instanceof Lifeline) {
						pos.put((Lifeline) semanticElement, i);
					}
				}
			}
		}
	}

	private boolean isDefaultDiagram(Diagram diagram) {
		boolean result = false;
		EObject container = diagram.eContainer();
		if (container instanceof EAnnotation) {
			EAnnotation owner = (EAnnotation) container;
			// A diagram is default when it is the first reference of a "uml2.diagrams" annotation.
			// Separately, any annotation container holding exactly one content counts as default,
			// whatever its source.
			if (owner.getSource().equals(
					"uml2.diagrams")) { //$NON-NLS-1$
				EList defaultDiagramList = owner.getReferences();
				if (defaultDiagramList.size() > 0
						&& defaultDiagramList.get(0).equals(diagram))
					result = true;
			}
			// for previous uml2.diagram format, check if only this diagram is included in the annotation
			EList contents = owner.getContents();
			// This check runs even when the first check already failed.
			if ((null != contents) && (1 == contents.size())) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Process all model elements on the diagram
	 * 
	 * @param doc
	 * @param context
	 * @param elemPositions
	 * @param node
	 * @param isSVG
	 */
	private void processHotspots(Document doc, ITransformContext context,
			List elemPositions, Node node, boolean isSVG) {
		// Add mapping of diagram to each hotspot
		if (elemPositions == null) {
			return;
		}
		{
			ArrayList roots = (ArrayList) context
					.getPropertyValue("ROOTS"); //$NON-NLS-1$
			// The index is advanced inside the get call.
			for (int i = 0; i < elemPositions.size();) {
				PartPositionInfo part_info = (PartPositionInfo) elemPositions
						.get(i++);
				EObject element = part_info.getSemanticElement();
				// Interaction operands and constraints never get a hotspot.
				if (element != null && !(element instanceof InteractionOperand)
						&& !(element instanceof InteractionConstraint)) {
					// Only elements within the selection closure of the ROOTS property are linked.
					if (true == isElementInSelectionClosure(element, roots)) {
						if (true == isSVG) {
							addSVGHotspot(doc, context, node, part_info, element);
						} else {
							addHTMLHotspot(doc, context, node, part_info,
									element);
						}
					}
				}
			}
		}
	}

	/**
	 * Does the transform for a single model element.
	 * 
	 * @param doc
	 * @param context
	 * @param node
	 * @param part_info
	 * @param element
	 */
	private void addHTMLHotspot(Document doc, ITransformContext context,
			Node node, PartPositionInfo part_info, EObject element) {
		Node subnode = doc.createElementNS(
				"http://www.ibm.com/Rational/XTools/Publish", PART_INFO); //$NON-NLS-1$
		String guid = processModelElement(context, subnode, element);
		String url = ((Element) subnode)
				.getAttribute("publish:url"); //$NON-NLS-1$

		// getAttribute returns an empty string for a missing attribute. Without a URL, the hotspot
		// carries either the element's xmi:id or a publish:nohref marker.
		if (url.length() == 0) {
			if (guid != null) {
				((Element) subnode).setAttributeNS(
						"http://www.omg.org/XMI", "xmi:id", guid); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				((Element) subnode).setAttributeNS(
						"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
						"publish:nohref", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Change the name from camel-case to normal case since it appears in the
		// client vector.
		String name = EMFCoreUtil.getName(element);
		// An unnamed element is labelled with its metaclass name instead.
		if (name != null && name.equalsIgnoreCase("")) //$NON-NLS-1$
		{
			// Unnamed element
			name = element.eClass().getName();
		} else {
			name = UML2PublishUtils.createDisplayableName(name);
		}
		((Element) subnode).setAttribute("name", name); //$NON-NLS-1$

		// For a polyline the coords alternate x and y. For example, points (10,20) and (30,40)
		// give "10,20,30,40".
		List polyline = part_info.getPolyline();
		if (polyline != null) {
			((Element) subnode).setAttribute(SHAPE_ATTR, "poly"); //$NON-NLS-1$

			Iterator iter = polyline.iterator();
			StringBuffer coords = new StringBuffer();

			while (iter.hasNext()) {
				Point point = (Point) iter.next();
				coords.append(point.x);
				coords.append(","); //$NON-NLS-1$
				coords.append(point.y);
				coords.append(","); //$NON-NLS-1$
			}
			// The length check keeps an empty polyline from failing on deleteCharAt(-1).
			int coordsLen = coords.length();
			if (coordsLen > 0) { // delete trailing ","
				coords.deleteCharAt(coordsLen - 1);
			}
			String coordsString = coords.toString();
			((Element) subnode).setAttribute("coords", //$NON-NLS-1$
					coordsString);
		} else {
			((Element) subnode).setAttribute(SHAPE_ATTR, "rect"); //$NON-NLS-1$

			((Element) subnode).setAttributeNS(
					"http://www.ibm.com/Rational/XTools/Publish", PART_UPPER_X, //$NON-NLS-1$
					new Integer(part_info.getPartX()).toString());
			((Element) subnode).setAttributeNS(
					"http://www.ibm.com/Rational/XTools/Publish", PART_UPPER_Y, //$NON-NLS-1$
					new Integer(part_info.getPartY()).toString());
			((Element) subnode)
					.setAttributeNS(
							"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
							PART_LOWER_X,
							new Integer(part_info.getPartX()
									+ part_info.getPartWidth()).toString());
			((Element) subnode)
					.setAttributeNS(
							"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
							PART_LOWER_Y,
							new Integer(part_info.getPartY()
									+ part_info.getPartHeight()).toString());
		}
		node.appendChild(subnode);
	}

	private void addSVGHotspot(Document doc, ITransformContext context,
			Node node, PartPositionInfo part_info, EObject element) {
		// For SVG, a hotspot area is just a rectangle shape with a link
		String svgNameSpace = "http://www.w3.org/2000/svg"; //$NON-NLS-1$
		Node subnode = doc.createElementNS(svgNameSpace, "a"); //$NON-NLS-1$
		String guid = processModelElement(context, subnode, element);
		String url = ((Element) subnode)
				.getAttribute("publish:url"); //$NON-NLS-1$

		// With no URL from processModelElement, the link targets the element's content page. For
		// example, a guid abc gives "../content/abc-content.html", followed by the anchor
		// attribute. An absent attribute reads as an empty string under DOM.
		if (url.length() == 0) {
			if (guid == null) {
				// Element should already have an ID assigned
				guid = MSLResourceUtils.getEObjectID(element);
			}

			// define the location of the tear-off html page using the id token.
			url = "../content/" + guid + "-content.html"; //$NON-NLS-1$ //$NON-NLS-2$
			String anchor = ((Element) subnode).getAttributeNS(
					"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
					"anchor"); //$NON-NLS-1$

			if (null != anchor) {
				url += anchor;
			}

			// Mark the link with an id anchor.
			((Element) subnode).setAttributeNS(svgNameSpace, "id", //$NON-NLS-1$
					"anchor"); //$NON-NLS-1$
		}

		((Element) subnode).setAttribute("xlink:href", //$NON-NLS-1$
				url);
		((Element) subnode).setAttribute("target", //$NON-NLS-1$
				"elementFrame"); //$NON-NLS-1$
		Node geo_node = null;
		List polyline = part_info.getPolyline();

		if (polyline != null) {
			geo_node = doc.createElementNS(svgNameSpace, "polyline"); //$NON-NLS-1$

			Iterator iter = polyline.iterator();
			StringBuffer coords = new StringBuffer();

			// SVG points are space-separated "x,y" pairs. For example, (10,20) and (30,40) give
			// "10,20 30,40".
			while (iter.hasNext()) {
				Point point = (Point) iter.next();
				coords.append(point.x);
				coords.append(","); //$NON-NLS-1$
				coords.append(point.y);
				coords.append(" "); //$NON-NLS-1$
			}
			int coordsLen = coords.length();
			if (coordsLen > 0) { // delete trailing " "
				coords.deleteCharAt(coordsLen - 1);
			}
			String coordsString = coords.toString();
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"points", coordsString); //$NON-NLS-1$
		} else {
			geo_node = doc.createElementNS(svgNameSpace, "rect"); //$NON-NLS-1$

			((Element) geo_node).setAttributeNS(svgNameSpace,
					"x", new Integer( //$NON-NLS-1$
							part_info.getPartX()).toString());
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"y", new Integer( //$NON-NLS-1$
							part_info.getPartY()).toString());
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"width", new Integer( //$NON-NLS-1$
							part_info.getPartWidth()).toString());
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"height", new Integer( //$NON-NLS-1$
							part_info.getPartHeight()).toString());
		}
		// The shape is filled white at zero opacity with no stroke. It is invisible over the image
		// but still takes clicks for the enclosing link.
		if (geo_node != null) {
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"fill", "white"); //$NON-NLS-1$ //$NON-NLS-2$
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"style", "fill-opacity:0"); //$NON-NLS-1$ //$NON-NLS-2$
			((Element) geo_node).setAttributeNS(svgNameSpace,
					"stroke", "none"); //$NON-NLS-1$ //$NON-NLS-2$

			subnode.appendChild(geo_node);
		}
		node.appendChild(subnode);
	}

	/**
	 * Reads the actual size meta information attributes in the SVG file of the
	 * SVG diagram image.
	 */
	private Point readSVGSize(String svgPath) {
		// If there is no svg element, or width or height is not a plain integer (for example
		// "500px"), the fallback is kept. If width parses but height does not, only x is replaced.
		Point result = new Point(500, 500); // if all else fails, return this

		Document svgDoc = PublishUtil.loadDocument(svgPath);

		NodeList elements = svgDoc.getElementsByTagName("svg"); //$NON-NLS-1$
		Element elem = (Element) elements.item(0);
		if (elem != null) {
			try {
				String widthString = elem.getAttribute("width"); //$NON-NLS-1$
				String heightString = elem.getAttribute("height"); //$NON-NLS-1$

				result.x = Integer.valueOf(widthString);
				result.y = Integer.valueOf(heightString);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Add diagram xml to the shared diagrams xml
	 * 
	 * @param context
	 */
	protected void postExecute(ITransformContext context) {
		IPublisherContext pubContext = (IPublisherContext) context
				.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$

		// The shared diagrams document is optional. Entries are appended in the order diagrams are
		// processed.
		Document diagramsDoc = (Document) pubContext
				.getPropertyValue("DIAGRAMS_XML"); //$NON-NLS-1$
		if (diagramsDoc != null) {
			{
				EObject source = (EObject) context.getSource();
				Element newElem = diagramsDoc
						.createElementNS(
								"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
								DIAGRAM_ELEM);
				newElem.setAttribute("name", //$NON-NLS-1$
						UML2PublishUtils.createDisplayableName(EMFCoreUtil.getName(source)));

				newElem.setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
						"publish:qualifiedname", processText( //$NON-NLS-1$
								EMFCoreUtil.getQualifiedName(source, true)));

				newElem.setAttributeNS("http://www.omg.org/XMI", //$NON-NLS-1$
						"xmi:id", MSLResourceUtils.getEObjectID(source)); //$NON-NLS-1$
				setIconsAttribute(newElem, context, source);

				// elements are always appended to the end of the diagramsDoc.
				diagramsDoc.getDocumentElement().appendChild(newElem);
			}
		}
	}

	/**
	 * Creates "ownedComment" sub-element for the diagram element with
	 * description
	 * 
	 * @param doc -
	 *            xml document
	 * @param node -
	 *            "diagram" node
	 * @param diagram -
	 *            diagram
	 */
	private static void addDocumentation(Document doc, Node node,
			Diagram diagram) {
		DescriptionStyle style = (DescriptionStyle) diagram
				.getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
		// A diagram without a description style, or with a blank description, gets no
		// ownedComment.
		if (style == null)
			return;
		String descr = style.getDescription().trim();
		if (descr.length() == 0)
			return;
		Node descrNode = doc.createElement("ownedComment"); //$NON-NLS-1$
		((Element) descrNode).setAttribute("body", descr); //$NON-NLS-1$
		node.appendChild(descrNode);
	}

	// Extracts the diagram from Ecore element to proper image file
	//
	public static List/* PartPositionInfo */extractDiagram(EObject source,
			ITransformContext context, ImageFileFormat image_format) {
		List result = null;

		Assert.isTrue(source instanceof Diagram);
		Diagram diagram = (Diagram) source;
		// update progress monitor with title
		//
		Object monitor = context
				.getPropertyValue("CONTEXT_PROGRESS_MONITOR"); //$NON-NLS-1$
		// A NullProgressMonitor gets no task name. Any other non-null value must be an
		// IProgressMonitor, or the assertion fails.
		if (monitor != null && !(monitor instanceof NullProgressMonitor)) {
			Assert.isTrue(monitor instanceof IProgressMonitor);
			String format = Messages.EXTRACTING_DIAGRAM;
			String[] args = new String[1];
			args[0] = diagram.getName();
			String message = MessageFormat.format(format, args);
			((IProgressMonitor) monitor).setTaskName(message);
		}
		Object pubContextObj = context
				.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
		Assert.isNotNull(pubContextObj);
		IPublisherContext pubContext = (IPublisherContext) pubContextObj;

		String output_path = (String) pubContext
				.getPropertyValue("OUTPUT_PATH"); //$NON-NLS-1$

		// OUTPUT_PATH must be set in the publisher context, even though the image location comes
		// from IMAGES_PATH.
		Assert.isTrue(output_path != null);
		
		String path = getImageFilePath(source, image_format, pubContext);
		IPath destination = new Path(path);

		result = DiagramExtractor.extractDiagramImage(diagram, destination,
				image_format, (IProgressMonitor) monitor);

		// Touch the image file by opening it for append.
		try {
			File file = new File(path);
			if (file.exists()) {
				FileWriter fw = new FileWriter(file, true);
				fw.flush();
				fw.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getImageFilePath(EObject source, ImageFileFormat image_format, IPublisherContext pubContext) {
		String imgLoc = (String) pubContext.getPropertyValue("IMAGES_PATH"); //$NON-NLS-1$
		
		Assert.isNotNull(imgLoc);
		
		String id = MSLResourceUtils.getEObjectID(source);
		// IMAGES_PATH is joined directly to the id, so it must already end with a path separator.
		// The directory is created before the file name is appended.
		StringBuffer buff = new StringBuffer(imgLoc.length() + image_format.getName().length() + id.length() + 1);
		buff.append(imgLoc);
		// Create directory if it does not exist
		FileUtility.createDir(buff.toString());
		buff.append(id).append(".").append(image_format.getName()); //$NON-NLS-1$
		return buff.toString();
	}

	/**
	 * Diagrams are always consumed.
	 * 
	 * @param context
	 * @return true
	 */
	public boolean isSourceConsumed(ITransformContext context) {
		// Diagram sources are always reported as consumed.
		return true;
	}

	/**
	 * A job that executes the diagram extraction on the UI thread.
	 */
	class DiagramExtractionJob
			extends UIJob {

		DiagramHelper _helper = null;

		public DiagramExtractionJob(String name, DiagramHelper helper) {
			super(name);
			_helper = helper;

		}

		/**
		 * Dispatch actual extraction to static method NOTE: Will always run
		 * in the UI thread.
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// The finally clears the inputs even when extraction throws; only _elemPositions keeps
			// the result.
			try {
				_helper._elemPositions = DiagramRule.extractDiagram(
						_helper.source, _helper.context,
						_helper.image_format);
			} finally {
				_helper.source = null;
				_helper.image_format = null;
				_helper.context = null;
			}
			return Status.OK_STATUS;
		}
	}

	class DiagramHelper
			implements Runnable {

		EObject source = null;

		ImageFileFormat image_format = null;

		ITransformContext context = null;

		List/* PartPositionInfo */_elemPositions = null;

		public void run() {
			// The inputs are cleared after every run, so extractDiagramToFile must set them again
			// before each use.
			try {
				_elemPositions = DiagramRule.extractDiagram(source,
						context, image_format);
			} finally {
				source = null;
				image_format = null;
				context = null;
			}
		}

		public List/* PartPositionInfo */getPositions() {
			return _elemPositions;
		}

		/**
		 * Runs the diagram extraction, on the display's thread if a display
		 * is given.
		 * 
		 * @param display
		 *            the display, or null to extract on the current thread.
		 * @param src
		 *            the diagram.
		 * @param ctx
		 *            the transform context.
		 * @param format
		 *            the image format.
		 * @return the part positions of the extracted diagram.
		 */
		List/* PartPositionInfo */extractDiagramToFile(Object display,
				EObject src, ITransformContext ctx,
				ImageFileFormat format) {
			// With a display, extraction runs synchronously on the display's thread inside a
			// privileged runnable of the editing domain. _elemPositions is reset first so a failed
			// run returns null rather than an earlier diagram's positions. Errors are only
			// printed.
			if (display != null) {
				Assert.isTrue(display instanceof Display);
				source = src;
				image_format = format;
				context = ctx;
				_elemPositions = null;
				try {
					PrivilegedRunnable rwr = (PrivilegedRunnable) MSLResourceUtils
							.getDomain().createPrivilegedRunnable(this);
					((Display) display).syncExec(rwr);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				/*
				 * Throw an exception if the publish was aborted.
				 */
				if (PublishErrorHandling.isAborted()) {
					throw new OperationCanceledException();
				}

				return _elemPositions;
			} else {
				source = src;
				image_format = format;
				context = ctx;
				_elemPositions = DiagramRule.extractDiagram(src, ctx,
						format);
				return _elemPositions;
			}
		}
	}

}
