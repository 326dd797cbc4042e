/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.ui.services.icon.IconOptions (not
 * served by a registry): the flags of an icon request.
 */
package org.eclipse.gmf.runtime.common.ui.services.icon;

public class IconOptions {

	/** Ask for the icon of the element's stereotype, if it has one. */
	public static final IconOptions GET_STEREOTYPE_IMAGE_FOR_ELEMENT = new IconOptions(1);

	private int value;

	public IconOptions() {
		this(0);
	}

	private IconOptions(int value) {
		this.value = value;
	}

	public void set(IconOptions option) {
		value |= option.value;
	}

	public int intValue() {
		return value;
	}

	static boolean isSet(int flags, IconOptions option) {
		return (flags & option.value) != 0;
	}
}
