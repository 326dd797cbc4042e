/*
 * Integrating client for BIRT reports that supplies an icon, a report-running wizard, a BIRT
 * report handler and the model file to report on. The model file is resolved from the Project
 * Explorer selection. getSelectedModelFile reads that selection on the UI thread and backs menu
 * enablement, the platform resource location and the selection description. preReportGeneration
 * uses that location only when the run configuration has none of its own, and writes it back into
 * the configuration.
 */
package com.ibm.ccl.erf.birt.report.ic.internal;

import com.ibm.ccl.erf.birt.generate.BIRTReportHandler;
import com.ibm.ccl.erf.ui.dialogs.ERFWizardDialog;
import com.ibm.ccl.erf.ui.services.impl.IntegratingClientImpl;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.wizards.ReportExplorerRunReportWizard;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BIRT_IntegratingClient extends IntegratingClientImpl {

  /**
   * Key under which the static initializer registers the category image in the shared JFace image
   * registry.
   */
  public static final String BIRT_CATEGORY_IMG = "birt_category_image"; //$NON-NLS-1$

  static{
    // Runs once when the class initializes, so the key is put into the registry only once; the
    // registry builds the Image from this descriptor on the first get.
    ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "images/report_view.gif"); //$NON-NLS-1$
    JFaceResources.getImageRegistry().put(BIRT_CATEGORY_IMG, descriptor);
  }
  
  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient#getIcon()
   */

  public Image getIcon() {
    return JFaceResources.getImageRegistry().get(BIRT_CATEGORY_IMG);
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient#isGenerateReportMenuEnabled()
   */

  public boolean isGenerateReportMenuEnabled() {

    // The menu is enabled only when the selection resolves to a file, either directly or through
    // an IFile adapter.
    if (getSelectedModelFile() != null){
      return true;
    }
    
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient#runGenerateReportDialog(org.eclipse.swt.widgets.Shell, java.lang.Object)
   */

  public boolean runGenerateReportDialog(Shell shell, Object data) {

    ReportExplorerRunReportWizard wizard = new ReportExplorerRunReportWizard(data);
    
    ERFWizardDialog dialog = new ERFWizardDialog(shell, wizard);
    
    int result = dialog.open();
    // Only the wizard's OK result counts as success; cancel or closing the dialog yields false.
    if(result == Window.OK){
      return true;
    }
    
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.impl.IntegratingClientImpl#getReportHandler()
   */

  public IERFReportHandler getReportHandler() {

    // A new handler is created on every call, so no handler state is shared between runs.
    return new BIRTReportHandler();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.impl.IntegratingClientImpl#preReportGeneration(com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration, java.util.HashMap, org.eclipse.core.runtime.IProgressMonitor)
   */

  public String preReportGeneration(IRunReportConfiguration config,
      HashMap properties, IProgressMonitor monitor) {
    
    String result = config.getModelLocation();
    
    // Falls back to the current selection only when the configuration has no location, and stores
    // the result so later steps see it; with no file selected both stay null.
    if(result == null){
      result = getSelectedModelLocation();
      config.setModelLocation(result);
    }
    
    return result;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient#getSelectedModelLocation()
   */

  public String getSelectedModelLocation() {
    String location = null;
    IFile file = getSelectedModelFile();
    if (file != null) {
      // A full path such as /proj/models/a.emx becomes platform:/resource/proj/models/a.emx.
      location = "platform:/resource" + file.getFullPath().toString(); //$NON-NLS-1$
    }
    
    return location;
    
  }
  
  private IFile getSelectedModelFile() {
    
    // A one-element array lets the anonymous Runnable pass its result out, since it cannot assign
    // a local variable; syncExec blocks until run finishes, so the slot is filled before it is
    // read.
    final IFile[] iFile = new IFile[1];
    
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        IStructuredSelection sel = determineSelection();
        Object selected = sel.getFirstElement();
        IFile file = null;
        // An empty selection gives a null first element, and selections that are neither IFile nor
        // adaptable to one leave the slot null.
        if (selected instanceof IFile) {
          iFile[0] = (IFile) selected; 
        } else if (selected instanceof IAdaptable) {
          file = (IFile) ((IAdaptable)selected).getAdapter(IFile.class);
          if (file != null) {
            iFile[0] = file;
          }
        }
      }
  });
  
    
    return iFile[0];
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient#getSelectionDescription()
   */

  public String getSelectionDescription() {
    IFile file = getSelectedModelFile();
    
    // Returns the workspace-relative full path, or null when no file is selected.
    return file != null ? file.getFullPath().toString() : null;
  }

  
  private static IStructuredSelection determineSelection() {
    IStructuredSelection selectionToPass = null;

    IWorkbench workbench = PlatformUI.getWorkbench();
    IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
    IWorkbenchPage page = window.getActivePage();

    // Queries the selection of the Project Explorer view by its ID on the active page, not the
    // page's current selection.
    ISelection selection = page
        .getSelection("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
    Object o = StructuredSelection.EMPTY;

    // Any selection that is null or not structured is replaced by StructuredSelection.EMPTY, so
    // callers can call getFirstElement without a null check.
    if (selection instanceof IStructuredSelection) {
      o = (IStructuredSelection) selection;
    }

    return (IStructuredSelection) o;
  }
}
