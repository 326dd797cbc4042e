/*
 * Connects the report framework to a shared static report-data generator, which turns a selected
 * UML model into XML that an XSLT report then consumes. The framework calls preReportGeneration
 * first: it points the generator at the output folder, file name, XSLT file and model, applies
 * optional property overrides, runs it on the UI thread, and returns the path of the generated
 * root XML. postReportGeneration then opens the finished output in a browser. The other methods
 * decide when the menu entry is enabled and show the run-report wizard.
 */
package com.ibm.xtools.publish.ui.internal;

import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.ccl.erf.ui.dialogs.ERFWizardDialog;
import com.ibm.ccl.erf.ui.services.impl.IntegratingClientImpl;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.wizards.ReportExplorerRunReportWizard;
import com.ibm.xtools.publish.ui.actions.ReportDataGenerator;
import com.ibm.xtools.uml.navigator.ModelServerElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.uml2.uml.Model;

public class XSL_UML2XML_IntegratingClient extends IntegratingClientImpl {
	
	/**
	 * Static, so every instance and every run reuses one generator and its settings; anything set
	 * by one run stays set unless the next run overwrites it.
	 */
	private static ReportDataGenerator _generator = new ReportDataGenerator(PublishMode.REPORT);
	public static String ClientID = "com.ibm.xtools.publish.uml2";
	public static final String XSLT_CATEGORY_IMG = "xslt_category_image";

	static {
		// Register the category image in the JFace image registry
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(ClientID, "images/category.gif");
		// Done once at class load, so getIcon can fetch the image from the registry by key without
		// loading it again.
		JFaceResources.getImageRegistry().put(XSLT_CATEGORY_IMG, descriptor);
	}	
	
	public Image getIcon() {
		return JFaceResources.getImageRegistry().get(XSLT_CATEGORY_IMG);
	}

	public String preReportGeneration(IRunReportConfiguration config, HashMap properties, IProgressMonitor monitor){
		
		String newXMLSourceLocation = null;
		
		try {
		// init report data generator
		String outLocation = config.getOutLocation();
		String reportPath = config.getReport();
		
		// Splits the output location into folder and file name, e.g. "/out/site/index.html" gives
		// folder "/out/site" and file name "index.html".
		IPath p = new Path(outLocation).removeLastSegments(1);
		String outFolder = p.toOSString();
		_generator.setOutputFolder(outFolder);
		String filename = new Path(outLocation).toFile().getName();
		_generator.setOutputFilename(filename);
		_generator.setXSLTFilePath(reportPath);
		String modelURI = config.getModelLocation();
		// With no model location the generator keeps whatever model URI it already had.
		if (modelURI!=null) _generator.setModelElementURI(modelURI);
		
		processProperties(_generator,properties);


		
		final IProgressMonitor fMonitor = monitor;
		// syncExec blocks this thread until the generator has finished on the UI thread, so its
		// output path and GUID are ready on the next lines.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				_generator.run(fMonitor);
			}
		});

		// build the path to the generated root XML file
		newXMLSourceLocation = _generator.getOutputXMLFilePath();
		
		String mainGUID = _generator.getTopLevelGUID();
		// The root file sits in a "content" subfolder and is named after the top-level GUID, e.g.
		// GUID "abc" gives "<xml dir>/content/abc_root.xml".
		newXMLSourceLocation = newXMLSourceLocation + File.separator + "content" + File.separator + mainGUID + "_root.xml";
		
		} finally {
			// Runs even when generation throws, so an ANT_MODE flag set through the properties
			// lasts for one run only on the shared generator; any exception still reaches the
			// caller.
			_generator.setAntMode(false);
		}
		
		return newXMLSourceLocation;		
	}
	
	private void processProperties(ReportDataGenerator generator,HashMap properties){
		
		// Null or empty properties leave the generator settings unchanged.
		if (properties==null || properties.size()<=0) return;
		
		Iterator keys = properties.keySet().iterator();
		while (keys.hasNext()){
			// Keys are cast to String, so a key of another type throws ClassCastException.
			String name = (String)keys.next();
			Object temp = properties.get(name); 
			
			// Values are matched by runtime type and then by key name; a name or type not listed
			// here is ignored without error.
			if (temp instanceof String){
				Object value = properties.get(name);

				if (name.equals("USING_ICONS")){
					generator.setUsingIcons((String)value);
				}		
				else if (name.equals("EXTRACTING_DIAGRAMS")){
					generator.setExtractingDiagrams((String)value);
				}
				else if (name.equals("DIAGRAM_FORMAT")){
					generator.setDiagramFormat((String)value);
				}
				else if (name.equals("DETAIL_LEVEL")){
					generator.setDetailLevel((String)value);
				} 
				else if (name.equals("oclQuery")){
					generator.setOCLQuery((String)value);
				}
				else if (name.equals("oclSelfType")){
					generator.setOCLSelfType((String)value);
				}
				else if (name.equals("ANT_ERROR_HANDLING_MODE")){
					generator.setAntErrorHandling((String)value);
				}
				else if (name.equals("ANT_ERROR_HANDLING_MODE")){
					generator.setAntErrorHandling((String)value);
				}				
				
			}
			else if (temp instanceof Boolean){
				
				if (name.equals("ANT_MODE")){
					generator.setAntMode((Boolean)temp);		
				}

				
			}

			else if (temp instanceof ArrayList){

				ArrayList value = (ArrayList)temp;
				if (name.equals("ANT_SELECTION")){
					generator.setAntSelection(value);
				}

			}
		}
		
	}

	
	public void postReportGeneration(IRunReportConfiguration config){


		final String fOutPath = config.getOutLocation();
		// Opening the browser has to happen on the UI thread, and syncExec waits for it.
		Display.getDefault().syncExec(new Runnable() { 
			public void run() {
				Path path = new Path(fOutPath);
				AbstractStartPublisher.showInBrowser(path);
			}
		});
		
	}
	
	
	public boolean isGenerateReportMenuEnabled(){
		boolean result = false;
		IStructuredSelection selection = MSLResourceUtils.determineSelection();

		// Enabled only when exactly one element is selected and it wraps a UML Model or Package;
		// an empty or multiple selection disables the entry.
		if (selection != null && selection.size() == 1) {
			Object first = selection.getFirstElement();
			if (first instanceof ModelServerElement) {
				ModelServerElement element = (ModelServerElement) first;
				if ((element.getElement() instanceof Model) ||
						(element.getElement() instanceof org.eclipse.uml2.uml.Package) ) {
					result = true;
				}
			}
		}
		return result;		
	}


	public boolean runGenerateReportDialog(Shell shell, Object data){


		ReportExplorerRunReportWizard wizard = new ReportExplorerRunReportWizard(data);
		ERFWizardDialog dialog = new ERFWizardDialog(shell, wizard);
		int result = dialog.open();
		// Any result other than OK, such as Cancel or closing the dialog, gives false.
		if (result == Window.OK) return true;
		return false;

		
	}
	
	public IERFReportHandler getReportHandler(){
		return new LegacyReportHandler();
	}
	
	public String getSelectionDescription(){
		return MSLResourceUtils.getSelectionModelElementDescription();
	}

}
