/*
 * Shows the type names offered by WebPublishContributorManager as a checkable, reorderable table,
 * saves their order and checked state, and flags the publisher context when the chosen template
 * list changes. The constructor loads the factory list and a name-to-template map. createUI builds
 * the table and buttons. restoreOptions fills the table and records a baseline template list.
 * Moves and updateContextWithValues rebuild the current list from the checked rows in table order,
 * and updateContextWithValues compares it with the baseline. The order createUI, restoreOptions,
 * updateContextWithValues is required because each step reads state the previous one sets.
 */
package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.ui.services.impl.NameTemplatePair;
import com.ibm.ccl.erf.ui.services.impl.WebPublishContributorManager;
import com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

	public class TypesUIComponent implements IWebPublishTabProvider {
	
	/**
	 * Templates of the checked rows in table order. It stays null until a move or
	 * updateContextWithValues rebuilds it.
	 */
	private List _listOrderedTemplates = null;
	/**
	 * Baseline template list that restoreOptions records only on a real restore;
	 * updateContextWithValues compares the current list against it.
	 */
	private List  _listOldOrderedTemplates  = null;
	private Label sectionListLabel;
	private Composite buttonComposite;
	private Table _tableTypes;
	private Button _upButton, _downButton, _defaultsButton;
	
	private static final String TYPES_OPTIONS_ALL_KEY = "TypesOptionsAll"; //$NON-NLS-1$
	private static final String TYPES_OPTIONS_CHECKED_KEY = "TypesOptionsChecked"; //$NON-NLS-1$
	private List _xslFiles = null;

	/**
	 * Factory name/template pairs in manager order. The list decides which names the table may
	 * ever show and their default order.
	 */
	private List _listFactoryDefaultsTypes = new LinkedList(); 
	/**
	 * Maps a type name to its template so table rows, which hold only names, can be turned into
	 * templates.
	 */
	private Hashtable  _mapName2Template;

	public TypesUIComponent(){
		loadMaps();
		
 	}

	private void loadMaps(){
		WebPublishContributorManager wpcm = WebPublishContributorManager.getInstance();
		
		_xslFiles = wpcm.getXSLTSolutionList();	
	
		
		_listFactoryDefaultsTypes = wpcm.getNamesAndTemplateInformation();
			
		_mapName2Template = new Hashtable();
		
		Iterator it = _listFactoryDefaultsTypes.iterator();
 		// Pairs are read in factory order, so if two pairs share a name the later template wins in
 		// the map.
 		while(it.hasNext()) {
			NameTemplatePair pair = (NameTemplatePair) it.next();
			String key =  pair.getName();
			String value = pair.getTemplate();
			_mapName2Template.put(key, value);
		}
	
		
	}

	public Composite createUI(TabFolder tabFolder, IPublisherContext context) {
		Composite result = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		// The label spans both columns; the table fills the first column and the button column
		// sits in the second.
		layout.numColumns = 2;
		result.setLayout(layout);
		result.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
				
		createSectionOrderList(result, true);
		createListButtons(result, true);
		TabItem typesTab = new TabItem(tabFolder, SWT.NONE);
		typesTab.setText(Messages.PUB_DLG_TYPES_TAB_NAME);
		typesTab.setControl(result);
		return result;
	}
	
	private void createSectionOrderList(Composite composite, boolean enabled) {
		
		Font font = composite.getFont();

		// label for the list box.
		this.sectionListLabel = new Label(composite, SWT.WRAP);
		this.sectionListLabel.setText(Messages.TypesOptionsUI_listDescription); 
		this.sectionListLabel.setEnabled(enabled);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		this.sectionListLabel.setLayoutData(gridData);
		
		this.sectionListLabel.setFont(font);
		
		// list box
		this._tableTypes = new Table(composite, SWT.MULTI | SWT.V_SCROLL |  SWT.H_SCROLL  | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION );
		this._tableTypes.setEnabled(enabled);
 

		GridData data = new GridData(GridData.FILL_BOTH);
		// The height hint is one item high, but FILL_BOTH with grabbing lets the table grow to the
		// space the layout gives it.
		data.heightHint = _tableTypes.getItemHeight();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		_tableTypes.setLayoutData(data);
		
		_tableTypes.setFont(font);
	}

	 
	private void createListButtons(Composite composite, boolean enableComposite) {
		Font font = composite.getFont();

		this.buttonComposite = new Composite(composite, SWT.RIGHT);
		GridLayout  layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		
		this.buttonComposite.setLayout(layout);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		this.buttonComposite.setLayoutData(gridData);
		this.buttonComposite.setFont(font);
		
		this._upButton = new Button(this.buttonComposite, SWT.PUSH | SWT.CENTER);
		this._upButton.setText(Messages.TypesOptionsUI_buttonUp); 
		// Up and Down start disabled and are enabled only by the table listener below, once
		// exactly one row is selected.
		this._upButton.setEnabled(false);
		this._upButton.setFont(font);

		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveSelectionUp();
			}
		};
		this._upButton.addSelectionListener(listener);

		this._downButton = new Button(this.buttonComposite, SWT.PUSH | SWT.CENTER);
		this._downButton.setText(Messages.TypesOptionsUI_buttonDown); 
		this._downButton.setEnabled(false);
		listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveSelectionDown();
			}
		};
		this._downButton.addSelectionListener(listener);
		this._downButton.setFont(font);

		this._defaultsButton = new Button(this.buttonComposite, SWT.PUSH | SWT.CENTER);
		this._defaultsButton.setText(Messages.TypesOptionsUI_restoreDefaults); 
		this._defaultsButton.setEnabled(true);
		listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				restoreDefaults();
			}
		};
		this._defaultsButton.addSelectionListener(listener);
		this._defaultsButton.setFont(font);

		listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Moves act on a single row, so any selection of zero or several rows disables
				// both buttons.
				boolean bEnabled = (_tableTypes.getSelectionCount() == 1);
				_upButton.setEnabled(bEnabled);
				_downButton.setEnabled(bEnabled);
			}
		};
		_tableTypes.addSelectionListener(listener);
	}
	
	public Button[] getButtons() {
		return new Button[]{this._upButton, this._downButton, this._defaultsButton};
	}
	
	/**
	 * SWT tables cannot move a row, so the selected row is removed and recreated one place lower
	 * with its text and check copied. For example, with rows A, B, C and A selected: removing
	 * index 0 leaves B, C; inserting at 1 gives B, A, C, and row 1 is then selected.
	 */
	private void moveSelectionDown() {
		if(this._tableTypes.getSelectionCount() == 1) {
			int currentIndex = this._tableTypes.getSelectionIndex();
			
			// if we are not the last element
			if (currentIndex < this._tableTypes.getItemCount() - 1) {			 
				TableItem elementToMove = this._tableTypes.getItem(currentIndex);
				String text = elementToMove.getText();
				boolean isChecked = elementToMove.getChecked();
				_tableTypes.remove(currentIndex);
				TableItem ti = new TableItem (this._tableTypes, SWT.NONE, currentIndex + 1);
				ti.setText(text);
				ti.setChecked(isChecked);
				_tableTypes.select(currentIndex + 1);
		 
			}
			// This runs even when the last row was selected and nothing moved, so the ordered list
			// is still rebuilt.
			updateAndOrganizeFunctionsList();

		}
	}
	
	private void moveSelectionUp() {
		// getSelectionIndex gives -1 when no row is selected, so the test below also covers an
		// empty selection.
		int currentIndex = this._tableTypes.getSelectionIndex();

		// if not the first element and only one item is selected
		if (currentIndex > 0 && (this._tableTypes.getSelectionCount() == 1)) {
			TableItem elementToMove = this._tableTypes.getItem(currentIndex);
			String text = elementToMove.getText();
			boolean isChecked = elementToMove.getChecked();
			
			this._tableTypes.remove(currentIndex);
			TableItem ti = new TableItem (this._tableTypes, SWT.NONE, currentIndex - 1);
			ti.setText(text);
			ti.setChecked(isChecked);
			this._tableTypes.select(currentIndex - 1);
			
			updateAndOrganizeFunctionsList();
 		}
	}
	
	private void restoreDefaults () {
		// Null settings force the first-time branch, which resets the table to factory order with
		// every row checked. Passing true keeps the baseline unchanged, so a later publish still
		// compares against the last restored state.
		restoreOptions(null, true);
	}

	public void restoreOptions(IDialogSettings publishDialogSettings) {
		restoreOptions(publishDialogSettings, false);
	}
	private void restoreOptions (IDialogSettings publishDialogSettings, boolean restoringDefaults) {
		boolean bFirstTime = true;
		String itemsAllText[] = null;
		String itemsCheckedText[] = null;
		if (publishDialogSettings != null) {
			itemsAllText = publishDialogSettings.getArray(TYPES_OPTIONS_ALL_KEY);
			itemsCheckedText = publishDialogSettings.getArray(TYPES_OPTIONS_CHECKED_KEY);
			// Both arrays must be present; if either one is missing, the table is rebuilt from the
			// factory defaults.
			if ( itemsAllText != null && itemsCheckedText != null) {
				bFirstTime = false;
			}
		}
		 
			// if first time
			if (bFirstTime) {
			    this._tableTypes.removeAll();
				Iterator it = _listFactoryDefaultsTypes.iterator();
				while(it.hasNext()) {
					NameTemplatePair entry  = (NameTemplatePair) it.next();
					TableItem ti = new TableItem (this._tableTypes, SWT.NONE);
					ti.setText(entry.getName());
					ti.setChecked(true);
				}
			} else {
				Set factoryDefaultsTextSet = new HashSet();
				Iterator factoryIt = _listFactoryDefaultsTypes.iterator();
				while(factoryIt.hasNext()) {
					NameTemplatePair pair =(NameTemplatePair) factoryIt.next();
					factoryDefaultsTextSet.add(pair.getName());
				}
				
				// The set gives fast membership tests when deciding each saved row's check state.
				Set itemsCheckedSet = new HashSet(Arrays.asList(itemsCheckedText));

			    // first merge new items with preferences Items
				for (int index = 0; index< itemsAllText.length; index++) {
					// is the element in the factory defaults?
					if (factoryDefaultsTextSet.contains(itemsAllText[index])) {
						// remove item from set of elements that have been resolved 
						factoryDefaultsTextSet.remove(itemsAllText[index]);
						TableItem ti = new TableItem (this._tableTypes, SWT.NONE);
						ti.setText(itemsAllText[index]);
						ti.setChecked(itemsCheckedSet.contains(itemsAllText[index]));
					}
				}
				
				// add rest of "new" items with default checked
				Iterator remainingIt = factoryDefaultsTextSet.iterator();
				while(remainingIt.hasNext()) {
					String name = (String) remainingIt.next();
					TableItem ti = new TableItem (this._tableTypes, SWT.NONE);
					ti.setText(name);
					ti.setChecked(true);
				}
			 
			}
			  // only remember at look  up when actually restoring options and not defaults
			  if (!restoringDefaults ) {
			
				this._listOldOrderedTemplates = new ArrayList();

				TableItem[] items = this._tableTypes.getItems();

				for (int i = 0; i < items.length; i++) {
					if (items[i].getChecked()) {
						String key = items[i].getText();	
						String value = (String)_mapName2Template.get(key);
						if (value != null)
							this._listOldOrderedTemplates.add(value);
					}
				}
			  }
	
	}
	
	
	/**
	 * Saves every row name in table order plus the checked subset, the two arrays restoreOptions
	 * reads back to rebuild order and checks.
	 */
	public void rememberOptions(IDialogSettings publishDialogSettings) {
		TableItem items[] = this._tableTypes.getItems();
		String itemsAllText[] = new String[items.length];
		
		ArrayList  list = new ArrayList();
		
		for (int i = 0; i < items.length; i++) {
		
			itemsAllText[i] = items[i].getText();
			if (items[i].getChecked())
				list.add(itemsAllText[i]);

		}
		
		String itemsCheckedText[] = new String [list.size()];
		
		list.toArray(itemsCheckedText);
		
		
		publishDialogSettings.put(TYPES_OPTIONS_ALL_KEY, itemsAllText);
		publishDialogSettings.put(TYPES_OPTIONS_CHECKED_KEY, itemsCheckedText);
	}

	public HashMap getResults() {
		// This tab returns no result map; it reports its outcome to the context through
		// updateContextWithValues.
		return null;
	}
	
		
	
	/**
	 * Returns null until the list is first rebuilt by a move or by updateContextWithValues.
	 */
	public List getOrderedFunctions () {
		return _listOrderedTemplates;
	} 
	
	public List getXSLFiles () {
		return _xslFiles;
	}
	
	/**
	 * Unchecked rows and names missing from the map add nothing, so the list can be shorter than
	 * the table.
	 */
	private void updateAndOrganizeFunctionsList () {
		// rebuild the ordered list of templates of the checked types
		this._listOrderedTemplates = new ArrayList();

		TableItem[] items = _tableTypes.getItems();
		
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				String key = items[i].getText();	
				String value = (String)_mapName2Template.get(key);
				if (value != null)
					this._listOrderedTemplates.add(value);
			}
		}

	}

	public void updateContextWithValues(IPublisherContext context) {
	
		updateAndOrganizeFunctionsList();
		
		// The property is only ever set to true; when the lists match, the context is left
		// untouched.
		boolean bCacheReset = !areListsEqual(_listOldOrderedTemplates, _listOrderedTemplates);
		if (bCacheReset)
			context.setPropertyValue("xsltCacheClean", new Boolean (bCacheReset)); //$NON-NLS-1$
	}
	
	private boolean areListsEqual (List list1, List list2) {
		boolean result = false;
		// The lists are compared by their text, so the same templates in a different order count
		// as different. For example, [t1, t2] against [t2, t1] gives "[t1, t2]" and "[t2, t1]",
		// which triggers a cache reset.
		String a1 = list1.toString();

		String a2 = list2.toString(); 
		result = a1.equals(a2);
 
		return result;
	}



}
