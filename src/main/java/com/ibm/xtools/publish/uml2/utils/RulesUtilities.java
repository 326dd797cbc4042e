package com.ibm.xtools.publish.uml2.utils;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Profile;
import org.w3c.dom.Element;

public class RulesUtilities {
	
	/**
	 * Adds an <code>appliedProfiles</code> child listing the profiles applied
	 * to the root package of the given UML element, and sets the
	 * <code>publish:profiles</code> attribute to their comma-separated names.
	 * 
	 * @param bookElement
	 * @param umlElement
	 */
	public static void addAppliedProfiles(Element bookElement, Object umlElement) {
		Element appliedProfiles = bookElement.getOwnerDocument().createElement("appliedProfiles"); //$NON-NLS-1$

		EList appliedProfilesList = UML2PublishUtils.getRootPackage((org.eclipse.uml2.uml.Element) umlElement).getAppliedProfiles();
		StringBuffer pNames = new StringBuffer(appliedProfilesList.size());

		for (int i=0; i< appliedProfilesList.size(); i++){
			Profile p = (Profile)appliedProfilesList.get(i);
			pNames.append(p.getName() + ", "); //$NON-NLS-1$
			
			Element pElem = bookElement.getOwnerDocument().createElement("profile"); //$NON-NLS-1$
			pElem.setAttribute("name", p.getName()); //$NON-NLS-1$
			pElem.setAttribute("visibility", p.getVisibility().getName());	 //$NON-NLS-1$
			appliedProfiles.appendChild(pElem);
		}
		bookElement.appendChild(appliedProfiles);
		
		if (appliedProfilesList.size()>0){
			pNames.delete(pNames.length()-2, pNames.length());
		}
		String profileNames = pNames.toString();
		bookElement.setAttributeNS("http://www.publisher.example/Rational/XTools/Publish", "publish:profiles", profileNames); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
