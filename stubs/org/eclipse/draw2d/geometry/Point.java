/*
 * Stand-in for draw2d's org.eclipse.draw2d.geometry.Point (not served by a registry): a point
 * of a diagram image, in pixels.
 */
package org.eclipse.draw2d.geometry;

public class Point {

	public int x;

	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
