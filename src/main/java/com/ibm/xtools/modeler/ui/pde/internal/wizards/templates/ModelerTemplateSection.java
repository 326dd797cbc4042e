package com.ibm.xtools.modeler.ui.pde.internal.wizards.templates;

import com.ibm.xtools.modeler.ui.pde.internal.ModelerPdePlugin;

import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.pde.ui.templates.OptionTemplateSection;
import org.eclipse.pde.ui.templates.TemplateOption;

public abstract class ModelerTemplateSection extends OptionTemplateSection {


	public ModelerTemplateSection() {
		super();
	}

 
	protected ResourceBundle getPluginResourceBundle() {
		ModelerPdePlugin plugin = ModelerPdePlugin.getDefault();
		return Platform.getResourceBundle(plugin.getBundle());
	}


	/**
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#getInstallURL()
	 */
	protected URL getInstallURL() {
		return ModelerPdePlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
	}

	/**
	 * This implementation tracks all options at once, devoid of pages that they
	 * may have been present on.
	 * 
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#isDependentOnParentWizard()
	 */
	public boolean isDependentOnParentWizard() {
		// changes internally to this wizard should trigger update to other pages
		return true;
	}
	
	 /**
     * Interrogate template options and produce a corresponding status message.
     * If the source option is required and empty, it is flagged; otherwise all
     * options of the first page are inspected and the first required but empty
     * one is flagged. If no such option exists, the page state is reset.
     * 
     * @param source
     *            Indicates the option that was modified
     * 
     * @see org.eclipse.pde.ui.templates.ITemplateSection#validateOptions(TemplateOption)
     */
    public void validateOptions(TemplateOption source) {
    	// Set status for source
        if (source.isRequired() && source.isEmpty()) {
            flagMissingRequiredOption(source);
        } else {
        	// if source doesn't cause error, clean up and check the rest
	        TemplateOption[] options = getOptions(0);
	        boolean errorFound = false;
	        for (int i = 0; i < options.length && !errorFound; i++) {
	            TemplateOption currentOption = options[i];
	            if (currentOption.isRequired() && currentOption.isEmpty()) {
	                flagMissingRequiredOption(currentOption);
	                errorFound = true;
	            }
	        }
	        if (!errorFound)
	        	// we cleaned up the source option and any other options saw no error
	            resetPageState();
        }
    }

}
