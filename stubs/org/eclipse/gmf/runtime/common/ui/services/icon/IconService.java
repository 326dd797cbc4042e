/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.ui.services.icon.IconService (not
 * served by a registry): the icon of a model element or element type. With the stereotype flag,
 * the icon of the first applied stereotype that has an icon file; else the metaclass icon
 * icons/obj16/<Metaclass>.gif on the class path. Null when there is none (the UML edit plug-in's
 * icons are not in this build).
 */
package org.eclipse.gmf.runtime.common.ui.services.icon;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class IconService {

	private static final IconService INSTANCE = new IconService();

	private IconService() {
		// the shared service
	}

	public static IconService getInstance() {
		return INSTANCE;
	}

	public Image getIcon(IAdaptable hint) {
		return getIcon(hint, 0);
	}

	public Image getIcon(IAdaptable hint, int flags) {
		EObject element = hint.getAdapter(EObject.class);
		if (element != null && IconOptions.isSet(flags, IconOptions.GET_STEREOTYPE_IMAGE_FOR_ELEMENT)
				&& element instanceof Element) {
			for (Stereotype stereotype : ((Element) element).getAppliedStereotypes()) {
				for (org.eclipse.uml2.uml.Image icon : stereotype.getIcons()) {
					String location = icon.getLocation();
					if (location != null && new File(location).isFile()) {
						return new Image(Display.getDefault(), location);
					}
				}
			}
		}
		EClass eClass = element != null ? element.eClass()
			: hint instanceof IElementType ? ((IElementType) hint).getEClass() : null;
		if (eClass == null) {
			return null;
		}
		URL url = IconService.class.getClassLoader().getResource("icons/obj16/" + eClass.getName() + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return new Image(Display.getDefault(), in);
		} catch (java.io.IOException e) {
			return null;
		}
	}
}
