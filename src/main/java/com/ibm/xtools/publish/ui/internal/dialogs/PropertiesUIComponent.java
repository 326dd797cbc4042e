/*
 * Builds a publish-dialog tab with one check box, saves and restores its state in dialog settings,
 * and copies it into the publisher context under "REMOVE_EMPTY_PROPERTIES". createUI must run
 * before the other methods, since each of them reads the check box it creates.
 */
package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class PropertiesUIComponent
		implements IWebPublishTabProvider {
	/**
	 * Set by createUI and null before it runs; every other method dereferences it.
	 */
	private Button _emptyPropertiesCheckBox;

	private static final String DISPLAY_EMPTY_PROPERTIES_KEY = "DisplayEmptyProperties"; //$NON-NLS-1$


	public PropertiesUIComponent() {
	}

	public Composite createUI(TabFolder tabFolder, IPublisherContext context) {
		Composite result = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		result.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		result.setLayoutData(data);
		
		_emptyPropertiesCheckBox = new Button (result, SWT.CHECK);
		_emptyPropertiesCheckBox.setText(Messages.PropertiesUIComponent_emptyPropertiesCheckBoxTitle);
		data = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
		_emptyPropertiesCheckBox.setLayoutData(data);
		
		// The tab item takes the composite as its control, so the folder shows it; the same
		// composite is also returned to the caller.
		TabItem propertiesTab = new TabItem(tabFolder, SWT.NONE);
		propertiesTab.setText(Messages.PUB_DLG_PROPERTIES_TAB_NAME);
		propertiesTab.setControl(result);
		return result;
	}

	public Button[] getButtons() {
		return new Button[0];
	}


	public void restoreOptions(IDialogSettings publishDialogSettings) {
		// A missing key leaves the check box as SWT creates it, unchecked, so the first use of the
		// dialog starts with the option off.
		if(publishDialogSettings.get(DISPLAY_EMPTY_PROPERTIES_KEY) !=null){
			_emptyPropertiesCheckBox.setSelection(publishDialogSettings.getBoolean(DISPLAY_EMPTY_PROPERTIES_KEY));	
		}
		
	}
	public void rememberOptions(IDialogSettings publishDialogSettings) {
		publishDialogSettings.put(DISPLAY_EMPTY_PROPERTIES_KEY, _emptyPropertiesCheckBox.getSelection());
	}

	public boolean isDisplayEmptyPropertiesSelected(){
		return _emptyPropertiesCheckBox.getSelection();
	}
	public HashMap getResults() {
		HashMap result = new HashMap();
		// Boxed as a Boolean because the map holds objects; updateContextWithValues reads this
		// same key back.
		result.put("REMOVE_EMPTY_PROPERTIES", new Boolean (_emptyPropertiesCheckBox.getSelection())); //$NON-NLS-1$
		return result;
	}

	public void updateContextWithValues(IPublisherContext context) {
		HashMap propertiesUIResults = getResults();
		Object value = propertiesUIResults.get("REMOVE_EMPTY_PROPERTIES"); //$NON-NLS-1$
		// getResults always stores a Boolean under this key, so the property is set on every call.
		if(value != null) {
			context.setPropertyValue("REMOVE_EMPTY_PROPERTIES", value); //$NON-NLS-1$
		}
	}

}
