package com.ibm.xtools.modeler.ui.pde.internal.wizards.templates;

import com.ibm.xtools.modeler.ui.pde.internal.IHelpContextIds;
import com.ibm.xtools.modeler.ui.pde.internal.PluginReference;
import com.ibm.xtools.modeler.ui.pde.internal.l10n.ModelerUIPDEResourceManager;

import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.pde.core.plugin.IExtensionsModelFactory;
import org.eclipse.pde.core.plugin.IPluginBase;
import org.eclipse.pde.core.plugin.IPluginElement;
import org.eclipse.pde.core.plugin.IPluginExtension;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.IPluginReference;
import org.eclipse.pde.ui.IFieldData;

/**
 * A template providing basic functionality of counting the number of requests.
 * 
 */
public class CounterTemplateSection extends ModelerTemplateSection {
	// wizard page content
	private static final String WIZARD_PAGE_CONTENT_TITLE = ModelerUIPDEResourceManager.CounterTemplate_wizard_title;
	private static final String WIZARD_PAGE_CONTENT_DESC = ModelerUIPDEResourceManager.CounterTemplate_wizard_desc;
	private static final String KEY_JAVA_CLASS_NAME = "className"; //$NON-NLS-1$
	private static final String JAVA_PACKAGE_NAME_LABEL = ModelerUIPDEResourceManager.CounterTemplate_wizard_optionName_javaPackageNameLabel;
	private static final String JAVA_CLASS_NAME_LABEL = ModelerUIPDEResourceManager.CounterTemplate_wizard_optionName_javaClassNameLabel;
	private static final String DEFAULT_JAVA_CLASS_NAME = ModelerUIPDEResourceManager.CounterTemplate_wizard_optionName_defaultJavaClassName;

	// the action set
	private static final String DOT_ACTIONSET = ".actionSet"; //$NON-NLS-1$
	private static final String COUNTER_ACTION_SET = ModelerUIPDEResourceManager.CounterTemplate_extensions_actionSetName;
	private static final String KEY_COUNT_MENU_LABEL = ModelerUIPDEResourceManager.CounterTemplate_extensions_menuLabel;

	// the menu
	private static final String MENU_ID = "com.ibm.xtools.modeler.ui.pde.examples.counter.menu"; //$NON-NLS-1$

	// the count action
	private static final String KEY_COUNT_ACTION_LABEL = ModelerUIPDEResourceManager.CounterTemplate_extensions_countActionLabel;
	private static final String KEY_COUNT_ACTION_TOOLTIP = ModelerUIPDEResourceManager.CounterTemplate_extensions_countActionTooltip;
	private static final String ICONS_COUNTER_GIF = "icons/counter.gif"; //$NON-NLS-1$

	// menu path to put the counter action
	private static final String MENU_PATH = MENU_ID + "/additions"; //$NON-NLS-1$

	// strings for extension mechanism
	private static final String ORG_ECLIPSE_UI_ACTIONSETS = "org.eclipse.ui.actionSets"; //$NON-NLS-1$
	private static final String ACTIONSET = "actionSet"; //$NON-NLS-1$
	private static final String MENU = "menu"; //$NON-NLS-1$
	private static final String ACTION = "action"; //$NON-NLS-1$
	private static final String CLASS = "class"; //$NON-NLS-1$
	private static final String TOOLTIP = "tooltip"; //$NON-NLS-1$
	private static final String ICON = "icon"; //$NON-NLS-1$
	private static final String MENUBARPATH = "menubarPath"; //$NON-NLS-1$
	private static final String VISIBLE = "visible"; //$NON-NLS-1$
	private static final String LABEL = "label"; //$NON-NLS-1$
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String DOT = "."; //$NON-NLS-1$
	private static final String TRUE = "true"; //$NON-NLS-1$
	private static final String ACTIONS_PACKAGE_NAME = ".actions";  //$NON-NLS-1$
	private static final String SECTION_ID = "counter"; //$NON-NLS-1$
	
	/**
	 * Default constructor initializes the basic wizard elements
	 */
	public CounterTemplateSection() {
		setPageCount(1);
		// create options
		addOption(KEY_PACKAGE_NAME, JAVA_PACKAGE_NAME_LABEL, null, 0);
		addOption(KEY_JAVA_CLASS_NAME, JAVA_CLASS_NAME_LABEL,
			DEFAULT_JAVA_CLASS_NAME, 0);
	}

	/**
	 * Add wizard pages specific to this type of plug-in
	 * 
	 * @param wizard
	 *            The wizard thould contain any added pages
	 * 
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#addPages(Wizard)
	 */
	public void addPages(Wizard wizard) {
		WizardPage page = createPage(0, IHelpContextIds.DEFAULT_CS_HELP);
		page.setTitle(WIZARD_PAGE_CONTENT_TITLE);
		page.setDescription(WIZARD_PAGE_CONTENT_DESC);
		wizard.addPage(page);
		markPagesAdded();
	}

	/**
	 * Initializes wizard fields with default values
	 * 
	 * @param data
	 *            The data from the wizard pages contining the necessary fields
	 *            to initialize the field data
	 * 
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#initializeFields(IFieldData)
	 */
	protected void initializeFields(IFieldData data) {
		String id = data.getId().toLowerCase(Locale.ENGLISH);
		initializeOption(KEY_PACKAGE_NAME, id + ACTIONS_PACKAGE_NAME); //$NON-NLS-1$
		super.initializeFields(data);
	}

	/**
	 * Initializes model 
	 * 
	 * @param model
	 *            The hierarchical parent of this wizard
	 * 
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#initializeFields(IPluginModelBase)
	 */
	public void initializeFields(IPluginModelBase model) {
		String id = model.getPluginBase().getId().toLowerCase(Locale.ENGLISH);
		initializeOption(KEY_PACKAGE_NAME, id + ACTIONS_PACKAGE_NAME); //$NON-NLS-1$
		super.initializeFields(model);
	}
	/**
	 * Add dependencies for required plug-ins
	 * 
	 * @param schemaVersion
	 *            The schema version (e.g. 3.0 or 2.0), or null if default
	 *            version should be used
	 *            
	 * @see org.eclipse.pde.ui.templates.ITemplateSection#getDependencies(String)
	 */
	public IPluginReference[] getDependencies(String schemaVersion) {
		return new IPluginReference[] {
				// the UI plugin
				new PluginReference("com.ibm.xtools.modeler.ui", null, 0) //$NON-NLS-1$
			};
	}

	/**
	 * Updates the model with extensions for this plug-in
	 * 
	 * @param monitor
	 *            The progress monitor of this operation
	 * @throws CoreException
	 *             If an error occurs while processing any of the elements, this
	 *             exception thrown
	 *             
	 * @see AbstractTemplateSection#updateModel(IProgressMonitor)
	 */
	protected void updateModel(IProgressMonitor monitor) throws CoreException {
		IPluginBase plugin = model.getPluginBase();
		IExtensionsModelFactory factory = model.getFactory();
		IPluginExtension extension =
			createExtension(ORG_ECLIPSE_UI_ACTIONSETS, true);

		// create the plug-in element
		IPluginElement element = factory.createElement(extension);
		element.setName(ACTIONSET);
		element.setAttribute(ID, plugin.getId() + DOT_ACTIONSET);
		element.setAttribute(LABEL, COUNTER_ACTION_SET);
		element.setAttribute(VISIBLE, TRUE);
		extension.add(element);

		// create a menu element
		IPluginElement menu = factory.createElement(element);
		menu.setName(MENU);
		menu.setAttribute(LABEL, KEY_COUNT_MENU_LABEL);
		menu.setAttribute(ID, MENU_ID);
		element.add(menu);

		// create the action element
		String fullClassName = getStringOption(KEY_PACKAGE_NAME) + DOT 
		+ getStringOption(KEY_JAVA_CLASS_NAME); //$NON-NLS-1$
		IPluginElement actionElement = factory.createElement(element);
		actionElement.setName(ACTION);
		actionElement.setAttribute(ID, fullClassName);
		actionElement.setAttribute(LABEL, KEY_COUNT_ACTION_LABEL);
		actionElement.setAttribute(ICON, ICONS_COUNTER_GIF);
		actionElement.setAttribute(MENUBARPATH, MENU_PATH);
		actionElement.setAttribute(TOOLTIP, KEY_COUNT_ACTION_TOOLTIP);
		actionElement.setAttribute(CLASS, fullClassName);
		element.add(actionElement);

		if (!extension.isInTheModel())
			plugin.add(extension);
	}

	/**
	 * @see org.eclipse.pde.ui.templates.OptionTemplateSection#getTemplateDirectory()
	 */
	protected String getTemplateDirectory() {
		return "templates_3.0"; //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.pde.ui.templates.TemplateSection#getSectionId()
	 */
	public String getSectionId() {
		return SECTION_ID;
	}

	/**
	 * @see org.eclipse.pde.ui.templates.AbstractTemplateSection#getUsedExtensionPoint()
	 */
	public String getUsedExtensionPoint() {
		return ORG_ECLIPSE_UI_ACTIONSETS;
	}

	/**
	 * @see org.eclipse.pde.ui.templates.TemplateSection#getNewFiles()
	 */
	public String[] getNewFiles() {
		return new String[] { "/icons/*.gif" };
	}

}
