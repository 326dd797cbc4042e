/*
 * Builds the Overview tab of the web publish dialog. The tab holds the author, title, company,
 * date and banner options, plus an optional external link with a name and a location. createUI
 * must run before any other method, because each of them reads the widgets it creates.
 * restoreOptions and rememberOptions load and save the widget values in dialog settings under
 * fixed keys. updateContextWithValues gathers the values through getResults and copies them into
 * the publisher context only while the overview checkbox is selected. Enabling works on two
 * levels: the overview checkbox governs every field, the link checkbox included, and the link
 * fields are enabled only when the link checkbox is both selected and enabled.
 */
package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.ui.dialogs.FolderSelectionUIComponent;
import com.ibm.ccl.erf.ui.factories.WidgetFactory;
import com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class OverviewUIComponent
    implements IWebPublishTabProvider
{

    /**
     * These keys are read in restoreOptions and written in rememberOptions. The choices/index
     * pairs below are instead handed to the two folder selection components in createUI.
     */
    private static final String OVERVIEW_ENABLED_KEY = "OverviewEnabled"; //$NON-NLS-1$

    private static final String LINK_ENABLED_KEY = "ExternalLinkOption"; //$NON-NLS-1$

    private static final String LINK_PATH_CHOICES_KEY = "LinkPathChoices"; //$NON-NLS-1$

    private static final String LINK_PATH_INDEX_KEY = "LinkPathIndex"; //$NON-NLS-1$

    private static final String BANNER_PATH_CHOICES_KEY = "BannerPathChoices"; //$NON-NLS-1$

    private static final String BANNER_PATH_INDEX_KEY = "BannerPathIndex"; //$NON-NLS-1$

    /**
     * Both folder components stay null until createUI constructs them. restoreOptions,
     * rememberOptions, getResults and the enable updates all call them, so none of these may run
     * before the tab is built.
     */
    private FolderSelectionUIComponent _linkPathComponent = null;

    private FolderSelectionUIComponent _bannerPathComponent = null;

    private Button _overviewCheckBox;

    private Label _authorLabel;

    private Text _authorEditBox;

    private Label _titleLabel;

    private Text _titleEditBox;

    private Label _companyLabel;

    private Text _companyEditBox;

    private Button _dateCheckBox;

    private Button _extLinkCheckBox;
    
    private String _extLinkPath = null;

    private String _linkName = null;
    
    /**
     * Passed to the banner component as its initial value once its widgets exist in createUI.
     */
    private String _defaultBannerPath = null;

    private Label _linkNameLabel;

    private Text _linkNameEdit;

    /**
     * The owning dialog, used only to parent and title the error boxes in validateExternalLink.
     */
    private PublishDialogBase _parent;

    public OverviewUIComponent(PublishDialogBase parent, String defaultBannerPath)
    {
        // No widgets exist yet at this point, so createUI must be called before any other method.
        _parent = parent;
        _defaultBannerPath = defaultBannerPath;
    }

    
    /*
     * (non-Javadoc)
     * @see com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider#createUI(org.eclipse.swt.widgets.TabFolder, com.ibm.ccl.erf.core.IPublisherContext)
     */
    public Composite createUI(final TabFolder tabFolder, IPublisherContext context)
    {

        // The factory's display is set from the tab folder before any label, text or button below
        // is made through WidgetFactory.getInstance().
        WidgetFactory.setDisplay(tabFolder.getParent().getDisplay());

        // Nesting: parent is the tab's control and holds a vertically scrolling composite. Its
        // content composite holds the one-row header and the indented option area.
        Composite parent = new Composite(tabFolder, SWT.NONE);
        parent.setLayout(new GridLayout());
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));

        final ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);

        final Composite composite = new Composite(sc, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        sc.setContent(composite);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        // On each resize this recomputes the content's minimum height for the current client
        // width. The vertical scrollbar therefore appears only when the content is taller than the
        // visible area.
        sc.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e)
            {
                Rectangle r = sc.getClientArea();
                sc.setMinSize(composite.computeSize(r.width, SWT.DEFAULT));
            }
        });
        sc.setLayout(new GridLayout());
        sc.setLayoutData(new GridData(GridData.FILL_BOTH));

        // This composite holds only the overview checkbox, which spans both columns. It is also
        // the composite this method returns, while parent is what the tab shows.
        Composite result = new Composite(composite, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 5;
        layout.marginHeight = 0;
        result.setLayout(layout);

        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        result.setLayoutData(data);

        _linkPathComponent =
            new FolderSelectionUIComponent(composite.getShell(), true, LINK_PATH_CHOICES_KEY,
                LINK_PATH_INDEX_KEY);

        _bannerPathComponent =
            new FolderSelectionUIComponent(composite.getShell(), true, BANNER_PATH_CHOICES_KEY,
                BANNER_PATH_INDEX_KEY);
        
        _overviewCheckBox = WidgetFactory.getInstance().createButton(result,
            Messages.OverviewUIComponent_overviewCheckBoxTitle, SWT.CHECK);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        data.horizontalSpan = 2;
        _overviewCheckBox.setLayoutData(data);
        // Toggling this checkbox reruns updateAllControls, which enables or disables every field
        // under it.
        _overviewCheckBox.addSelectionListener(new EnableOverviewButtonSelectionListener());
        
        // Pixel indent that places the dependent fields under the overview checkbox.
        final int indentMAIN = 20;
        
        // Two columns, with labels on the left and text fields filling the right. The date
        // checkbox and the two groups span both columns, so each takes a full row.
        final Composite indentedComposite = new Composite(composite, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 5;
        layout.marginHeight = 0;
        indentedComposite.setLayout(layout);

        data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalIndent = indentMAIN;
        indentedComposite.setLayoutData(data);

        // Author Label
        _authorLabel = WidgetFactory.getInstance().createLabel(indentedComposite,
            Messages.OverviewUIComponent_authorLabel, SWT.LEFT);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        data.horizontalSpan = 1;
        _authorLabel.setLayoutData(data);

        // Author Edit Box
        _authorEditBox = WidgetFactory.getInstance().createText(indentedComposite, null,
            SWT.BORDER | SWT.DROP_DOWN);
        data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = 1;
        _authorEditBox.setLayoutData(data);
        // Title label
        _titleLabel = WidgetFactory.getInstance().createLabel(indentedComposite,
            Messages.OverviewUIComponent_titleLabel, SWT.LEFT);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        data.horizontalSpan = 1;
        _titleLabel.setLayoutData(data);
        // Title edit box
        _titleEditBox = WidgetFactory.getInstance().createText(indentedComposite, null,
            SWT.BORDER | SWT.DROP_DOWN);
        data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = 1;
        _titleEditBox.setLayoutData(data);
        // Company Label
        _companyLabel = WidgetFactory.getInstance().createLabel(indentedComposite,
            Messages.OverviewUIComponent_companyLabel, SWT.LEFT);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        data.horizontalSpan = 1;
        _companyLabel.setLayoutData(data);
        // Company edit box
        _companyEditBox = WidgetFactory.getInstance().createText(indentedComposite, null,
            SWT.BORDER | SWT.DROP_DOWN);
        data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = 1;
        _companyEditBox.setLayoutData(data);
        
        // Date check box
        _dateCheckBox = WidgetFactory.getInstance().createButton(indentedComposite,
            Messages.OverviewUIComponent_dateCheckBoxLabel, SWT.CHECK);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        data.horizontalSpan = 2;
        _dateCheckBox.setLayoutData(data);
        
        // START banner path group
        Group bannerGroup = new Group(indentedComposite, SWT.NONE);
        bannerGroup.setText(Messages.OverviewUIComponent_bannerGroupLabel);
        bannerGroup.setLayout(new GridLayout(2, false));
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 2;
        bannerGroup.setLayoutData(data);
        
        // Banner
        Composite bannerSelectionArea =
            _bannerPathComponent.createUI(bannerGroup,
                Messages.OverviewUIComponent_folderBrowseMessage,
                Messages.OverviewUIComponent_folderBrowseTitle,
                Messages.OverviewUIComponent_folderBrowseButton, SWT.NONE);
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.horizontalSpan = 2;
        bannerSelectionArea.setLayoutData(data);
        // Set right after the component creates its widgets. restoreOptions, which runs later,
        // reads saved settings into the same component.
        _bannerPathComponent.setInitialValue(_defaultBannerPath);  

        // END banner path group

        
        Font font = parent.getFont();
        
        // START external link
        Group extLinkGroup = new Group(indentedComposite, SWT.NONE);
        extLinkGroup.setText(Messages.PUB_DLG_EXTERNAL_LINK);
        extLinkGroup.setLayout(new GridLayout(2, false));
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 2;
        extLinkGroup.setLayoutData(data);
        
        _extLinkCheckBox =
            WidgetFactory.getInstance().createButton(extLinkGroup,
                Messages.OverviewUIComponent_extLinkCheckBoxLabel, SWT.CHECK);
        // The outer parent's font is applied to the link checkbox, name label and name box so that
        // the three match.
        _extLinkCheckBox.setFont(font);
        
        _extLinkCheckBox
            .addSelectionListener(new ExternalLinkButtonSelectionListener());

        // Link name label
        _linkNameLabel =
            WidgetFactory.getInstance().createLabel(extLinkGroup, Messages.PUB_DLG_LINK_NAME,
                SWT.NONE);
        _linkNameLabel.setFont(font);

        // Link name edit box
        _linkNameEdit =
            WidgetFactory.getInstance()
                .createText(extLinkGroup, null, SWT.BORDER | SWT.DROP_DOWN);
        _linkNameEdit.setFont(font);

        // External link path component
        Composite folderSelectionArea =
            _linkPathComponent.createUI(extLinkGroup, Messages.PUB_DLG_LINK_LOCATION,
                Messages.OverviewUIComponent_extLinkFolderBrowseMessage,
                Messages.OverviewUIComponent_extLinkFolderBrowseButton, 20);
        data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.horizontalSpan = 2;
        folderSelectionArea.setLayoutData(data);

        // Layout data for the link checkbox, name label and name box is assigned only after all
        // three exist. The checkbox spans both columns, so the label and the box share the next
        // row.
        data = new GridData();
        data.horizontalSpan = 2;
        _extLinkCheckBox.setLayoutData(data);

        data = new GridData();
        // Indents the name label by 20 pixels, the same as indentMAIN, so it sits under the link
        // checkbox.
        data.horizontalIndent = 20;
        _linkNameLabel.setLayoutData(data);

        data = new GridData(GridData.FILL_HORIZONTAL);
        // The small width hint stops long saved text from widening the group. FILL_HORIZONTAL
        // still stretches the box to the space available.
        data.widthHint = 50;
        _linkNameEdit.setLayoutData(data);

        // The browse filter for the link location accepts any file.
        _linkPathComponent.setFileBrowseExtensions(new String[] {
            "*.*" //$NON-NLS-1$
        });

        // Banner browsing offers an image-only filter first and all files second.
        _bannerPathComponent.setFileBrowseExtensions(new String[] {
            "*.jpeg;*.jpg;*.bmp;*.gif", "*.*" //$NON-NLS-1$ //$NON-NLS-2$
        });
        
        // Define the tab item
        TabItem overviewTab = new TabItem(tabFolder, SWT.NULL);
        overviewTab.setText(Messages.PUB_DLG_OVERVIEW_TAB_NAME);
        // The outer parent, not result, becomes the tab's control, so the tab shows the scrolled
        // area.
        overviewTab.setControl(parent); 
        return result;
    }

    /**
     * Adds no buttons to the dialog and returns a new empty array rather than null.
     */
    public Button[] getButtons()
    {
        return new Button[0];
    }
    
    /**
     * Sets each widget only when its key is present, so a first run keeps the defaults from
     * createUI. Only the title falls back to a stored default when no value is saved.
     */
    public void restoreOptions(IDialogSettings publishDialogSettings)
    {
        // The key is tested first because IDialogSettings.getBoolean returns false for an absent
        // key, which would clear a default selection.
        if (publishDialogSettings.get(OVERVIEW_ENABLED_KEY) != null)
        {
            _overviewCheckBox
                .setSelection(publishDialogSettings.getBoolean(OVERVIEW_ENABLED_KEY));
        }
        
        String authorName = publishDialogSettings.get("Author"); //$NON-NLS-1$
        if (authorName != null)
        {
            _authorEditBox.setText(authorName);
        }
        
        String docTitle = publishDialogSettings.get("DocTitle"); //$NON-NLS-1$
        if(docTitle != null)
        {
            _titleEditBox.setText(docTitle);
        }
        else {
            // Copies the localized default project title into a new String.
            _titleEditBox.setText(new String(com.ibm.ccl.erf.core.internal.l10n.Messages.DEFAULT_PROJ_TITLE));
        }
        
        String companyName = publishDialogSettings.get("Company"); //$NON-NLS-1$
        if (companyName != null)
        {
            _companyEditBox.setText(companyName);
        }
        
        if (publishDialogSettings.get("GenDate") != null) //$NON-NLS-1$
        {
            _dateCheckBox.setSelection(publishDialogSettings.getBoolean("GenDate")); //$NON-NLS-1$
        }
        
        // restore the link path
        _linkPathComponent.restoreOptions(publishDialogSettings);
        // restore the banner path 
        _bannerPathComponent.restoreOptions(publishDialogSettings);
        
        if (publishDialogSettings.get(LINK_ENABLED_KEY) != null)
        {
            _extLinkCheckBox
                .setSelection(publishDialogSettings.getBoolean(LINK_ENABLED_KEY));
        }
        
        // This string must match the key which is saved in rememberOptions()
        // of this class
        String linkName =
            publishDialogSettings.get("EXTERNAL_LINK_NAME");//$NON-NLS-1$
        if (linkName != null)
        {
            _linkNameEdit.setText(linkName);
        }
        
        // The link controls are updated first. updateAllControls then applies the overview
        // checkbox and updates them again, so a link box saved as selected still leaves the link
        // fields disabled while the overview box is off.
        updateExternalLinkControls();
        updateAllControls();
    }

    /**
     * Every value is saved whatever the checkbox states are, so the text in disabled fields
     * carries over to the next session. These keys must match the ones in restoreOptions.
     */
    public void rememberOptions(IDialogSettings publishDialogSettings)
    {
        // overview
        
        publishDialogSettings.put(OVERVIEW_ENABLED_KEY, _overviewCheckBox.getSelection());
        publishDialogSettings
            .put("Author", _authorEditBox.getText());//$NON-NLS-1$
        publishDialogSettings.put("Company", _companyEditBox.getText());//$NON-NLS-1$
        publishDialogSettings.put("DocTitle", _titleEditBox.getText());//$NON-NLS-1$
        publishDialogSettings.put("GenDate", _dateCheckBox.getSelection());//$NON-NLS-1$
        
        // external link
        
        publishDialogSettings.put(LINK_ENABLED_KEY, _extLinkCheckBox.getSelection());
        // Must use the same key string that restoreOptions reads.
        publishDialogSettings.put("EXTERNAL_LINK_NAME", _linkNameEdit.getText());//$NON-NLS-1$
        _linkPathComponent.rememberOptions(publishDialogSettings);
        
        _bannerPathComponent.rememberOptions(publishDialogSettings);
    }
    
    public boolean isExternalLinkSelected()
    {
        return _extLinkCheckBox.getSelection();
    }

    public boolean isOverviewCustomizationEnabled()
    {
        return _overviewCheckBox.getSelection();
    }

    /*
     * update all controls used by the overview ui
     */
    private void updateAllControls()
    {
        // Turning the overview off also disables the link checkbox. The final
        // updateExternalLinkControls call is needed because it reads that checkbox's enabled
        // state, which has only just been set.
        boolean enabled = _overviewCheckBox.getSelection();
        _authorLabel.setEnabled(enabled);
        _authorEditBox.setEnabled(enabled);
        _titleLabel.setEnabled(enabled);
        _titleEditBox.setEnabled(enabled);
        _companyLabel.setEnabled(enabled);
        _companyEditBox.setEnabled(enabled);
        _dateCheckBox.setEnabled(enabled);
        _bannerPathComponent.setEnabled(enabled);
        _extLinkCheckBox.setEnabled(enabled);
        updateExternalLinkControls();
    }
    
    /*
     * This method ensures that the external link folder widgets are enabled and disabled
     * when the _extLinkCheckBox is selected or deselected respectively.
     */
    private void updateExternalLinkControls()
    {
        // Both conditions must hold. For example, with the overview off and the link box selected,
        // true && false gives false, so the link fields are disabled.
        boolean enabled = ((_extLinkCheckBox.getSelection()) && (_extLinkCheckBox.getEnabled()));
        _linkNameEdit.setEnabled(enabled);
        _linkNameLabel.setEnabled(enabled);
        _linkPathComponent.setEnabled(enabled);
    }

    
    /**
     * return a hashmap with key value pairs extracted from the ui 
     */
    public HashMap getResults()
    {
        // Every key is a string. GenDate is stored as a Boolean, and the others hold the text from
        // the widgets or folder components.
        HashMap result = new HashMap();
        
        // The link path is turned into a file URL string. On MalformedURLException the stack trace
        // is printed and EXTERNAL_LINK_PATH is left out of the map, while the remaining keys are
        // still added.
        try {
            
            _extLinkPath = _linkPathComponent.getResult();
            File f = new File(_extLinkPath);
            // For example, a path such as /tmp/links becomes file:/tmp/links, and File.toURL adds
            // a trailing slash when the path is an existing directory.
            String urlString = f.toURL().toString();
            result.put("EXTERNAL_LINK_PATH", urlString); //$NON-NLS-1$
            
        } catch (MalformedURLException e){
            e.printStackTrace();
        }
        
        _linkName = _linkNameEdit.getText();
        result.put("EXTERNAL_LINK_NAME", _linkName); //$NON-NLS-1$
        result.put("Author", _authorEditBox.getText()); //$NON-NLS-1$
        result.put("BannerPath", _bannerPathComponent.getResult()); //$NON-NLS-1$
        result.put("Company", _companyEditBox.getText()); //$NON-NLS-1$
        // Boxed, so the context receives a Boolean object rather than a primitive.
        result.put("GenDate", Boolean.valueOf(_dateCheckBox.getSelection())); //$NON-NLS-1$
        result.put("DocTitle", _titleEditBox.getText()); //$NON-NLS-1$
        
        return result;
    }
    
    
    private final class EnableOverviewButtonSelectionListener
        extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {

           // Reapplies enabling for all fields each time the overview checkbox changes.
           updateAllControls();
        }

    }

    /**
     * When the external link option is enabled the corresponding
     * text fields must be enabled. The link path text 
     * field must not be empty.
     */
    public boolean validateExternalLink()
    {
        // With the link option off the check passes, even if the link fields are empty.
        if( !_extLinkCheckBox.getSelection() ) {
            return true;
        }
        
        String extLinkPath = _linkPathComponent.getResult();
        
        // Text made only of spaces counts as empty, since "  " trims to length 0. The path is
        // checked before the name, so each call shows at most one error box.
        if( extLinkPath == null || extLinkPath.trim().length() == 0 )
        {
            MessageBox messageBox = new MessageBox( _parent.getParentShell(), SWT.ICON_ERROR
                | SWT.OK );
            messageBox.setMessage( Messages.PUB_DLG_EMPTY_LINK_PATH );
            messageBox.setText( _parent.getTitle() );
            messageBox.open();
            // MessageBox.open blocks until the user dismisses the box, and false is returned after
            // that.
            return false;
        }
        
        String linkName = _linkNameEdit.getText();
        if( linkName == null 
            || linkName.trim().length() == 0 )
        {
            MessageBox messageBox = new MessageBox( _parent.getParentShell(), SWT.ICON_ERROR | SWT.OK );
            messageBox.setMessage( Messages.PUB_DLG_EMPTY_LINK_NAME );
            messageBox.setText( _parent.getTitle() );
            messageBox.open();
            return false;
        }
                        
        return true;
    }

    private final class ExternalLinkButtonSelectionListener
        extends SelectionAdapter
    {
        public void widgetSelected(SelectionEvent e)
        {
            // Updates the link fields whenever the link checkbox changes; the overview checkbox
            // state is still taken into account through getEnabled.
            updateExternalLinkControls();
        }

    }


    /*
     * (non-Javadoc)
     * @see com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider#updateContextWithValues(com.ibm.ccl.erf.core.IPublisherContext)
     */
    public void updateContextWithValues(IPublisherContext context)
    {
        // The results are gathered even when customization is off. In that case nothing is
        // written, and the context keeps whatever values it already had.
        HashMap overviewUIResults = getResults();
        ArrayList keys = new ArrayList(); 
        
        if(isOverviewCustomizationEnabled())
        {
            // custom overview page enabled
            // use getResults() to selectively override
            // existing defaults
            
            keys.clear();
                    
            // adding the external link properties to the key set
            if(isExternalLinkSelected()){
                keys.add("EXTERNAL_LINK_NAME"); //$NON-NLS-1$
                keys.add("EXTERNAL_LINK_PATH"); //$NON-NLS-1$
            }
                
            keys.add("Author"); //$NON-NLS-1$
            keys.add("DocTitle"); //$NON-NLS-1$
            keys.add("BannerPath"); //$NON-NLS-1$
            keys.add("Company"); //$NON-NLS-1$
            keys.add("GenDate"); //$NON-NLS-1$
                           
            for(int i=0; i<keys.size(); i++){
                Object value = overviewUIResults.get( (String) keys.get(i));
                // Null values are skipped, so a missing entry such as EXTERNAL_LINK_PATH after a
                // URL failure does not overwrite an existing context property.
                if(value != null)
                    context.setPropertyValue( (String) keys.get(i), value);
            }
        }
    }
    
}
