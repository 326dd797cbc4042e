/*
 * PDE wizard for creating a new plug-in from a single counter template section. It sets a
 * localized window title once the base class has been initialised with the field data.
 */
package com.ibm.xtools.modeler.ui.pde.internal.wizards.templates;

import com.ibm.xtools.modeler.ui.pde.internal.l10n.ModelerUIPDEResourceManager;

import org.eclipse.pde.ui.IFieldData;
import org.eclipse.pde.ui.templates.ITemplateSection;
import org.eclipse.pde.ui.templates.NewPluginTemplateWizard;

public class CounterNewWizard extends NewPluginTemplateWizard {
	private static final String TITLE = ModelerUIPDEResourceManager.CounterTemplate_wizard_title;

	/**
	 * @see org.eclipse.pde.ui.templates.NewPluginTemplateWizard#init(org.eclipse.pde.ui.IFieldData)
	 */
	public void init(IFieldData data) {
		super.init(data);
		setWindowTitle(TITLE);
	}

	/**
	 * @see org.eclipse.pde.ui.templates.NewPluginTemplateWizard#createTemplateSections()
	 */
	public ITemplateSection[] createTemplateSections() {
		// Builds a new one-element array on each call, so no template section is shared between
		// calls.
		return new ITemplateSection[] { new CounterTemplateSection() };
	}
}
