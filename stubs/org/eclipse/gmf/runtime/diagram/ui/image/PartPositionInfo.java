/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.diagram.ui.image.PartPositionInfo (not
 * served by a registry): where a model element is drawn on a diagram image, as a box or, for a
 * connection, a polyline.
 */
package org.eclipse.gmf.runtime.diagram.ui.image;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class PartPositionInfo {

	private EObject semanticElement;

	private int partX, partY, partWidth, partHeight;

	private List polyline;

	public EObject getSemanticElement() {
		return semanticElement;
	}

	public void setSemanticElement(EObject semanticElement) {
		this.semanticElement = semanticElement;
	}

	public int getPartX() {
		return partX;
	}

	public void setPartX(int partX) {
		this.partX = partX;
	}

	public int getPartY() {
		return partY;
	}

	public void setPartY(int partY) {
		this.partY = partY;
	}

	public int getPartWidth() {
		return partWidth;
	}

	public void setPartWidth(int partWidth) {
		this.partWidth = partWidth;
	}

	public int getPartHeight() {
		return partHeight;
	}

	public void setPartHeight(int partHeight) {
		this.partHeight = partHeight;
	}

	/**
	 * The points (draw2d Point) of a connection, or null for a box.
	 */
	public List getPolyline() {
		return polyline;
	}

	public void setPolyline(List polyline) {
		this.polyline = polyline;
	}
}
