/*
 * Connects UML model selection to BIRT report generation: it supplies the category icon, resolves
 * the selected model to a file URL, opens the run-report wizard and copies report templates.
 * getSelectedModelLocation reads the selection on the UI thread and then converts the path.
 * preReportGeneration falls back on getSelectedModelLocation when the configuration has no model,
 * and stores the result back into it. _resourcePath is state shared between the UI-thread runnable
 * and the calling thread.
 */
package com.ibm.ccl.erf.rsa.report.ic.internal;

import com.ibm.ccl.erf.birt.generate.BIRTReportHandler;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.ccl.erf.ui.dialogs.ERFWizardDialog;
import com.ibm.ccl.erf.ui.services.impl.IntegratingClientImpl;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.wizards.ReportExplorerRunReportWizard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class BIRT_UML_IntegratingClient extends IntegratingClientImpl {
	
	public static final String RSA_CATEGORY_IMG = "rsa_category_image";

	public static String ClientID = "com.ibm.ccl.erf.rsa.report.ic";
	
	/**
	 * Set inside the UI-thread runnable so the calling thread can read it after syncExec returns;
	 * it is then overwritten with its URL form.
	 */
	private String _resourcePath = null;

	@Override
	public Image getIcon() {
		return JFaceResources.getImageRegistry().get(RSA_CATEGORY_IMG);
	}

	static {
		// Registers the icon once, when the class loads, so getIcon can fetch it from the shared
		// JFace image registry by key.
		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(
				ICPlugin.PLUGIN_ID, "images/modelexplorer.gif"); //$NON-NLS-1$
		JFaceResources.getImageRegistry().put(RSA_CATEGORY_IMG, desc);
	}

	@Override
	public String getSelectedModelLocation() {
		// syncExec blocks until the runnable has finished, so _resourcePath is already set when
		// the File is built below.
		Display.getDefault().syncExec(new Runnable(){
			@Override
			public void run() {
				_resourcePath = MSLResourceUtils.getSelectedResourceFullPath();
			}
		});
		
		// A null path from the selection makes this constructor throw NullPointerException.
		File f = new File(_resourcePath);
		try {
			// For example, /models/a.emx becomes file:/models/a.emx; if conversion fails, the
			// plain path is returned unchanged.
			_resourcePath = f.toURI().toURL().toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return _resourcePath;
		
	}

	@Override
	public boolean isGenerateReportMenuEnabled() {
		// Enabled exactly when some selected resource has a full path.
		if (MSLResourceUtils.getSelectedResourceFullPath() != null){
			return true;
		}
		return false;
	}

	@Override
	public boolean runGenerateReportDialog(Shell shell, Object customObject) {
		ReportExplorerRunReportWizard wizard = new ReportExplorerRunReportWizard(customObject);
		boolean isAccept = false;
		ERFWizardDialog dialog = new ERFWizardDialog(shell, wizard);
		int status = dialog.open();
		// Status 0 is the JFace OK return code, so only a finished wizard counts as accepted.
		if (status == 0) isAccept = true;
		return isAccept;
	}
	
	public IERFReportHandler getReportHandler(){
		return new BIRTReportHandler();
	}
	
	public String preReportGeneration(IRunReportConfiguration config,
			HashMap modelReferences, IProgressMonitor monitor) {
		String modelLocation = config.getModelLocation();
		// The current selection is used only when the caller chose no model; writing it back lets
		// later steps see the same location.
		if (modelLocation == null){
			modelLocation = getSelectedModelLocation();
			config.setModelLocation(modelLocation);
		}
		
		return modelLocation;
	}

	@Override
	public void copyReport(URL reportTemplate, String outputFolder,
			String targetReportName) {
		// Ensures a trailing separator for the path built below: outputFolder "out" and name "r"
		// give "out/r.rptdesign" where the separator is "/".
		if (!outputFolder.endsWith(File.separatorChar + "")) outputFolder += File.separatorChar;
		boolean modified = FileUtility.copyReportWithProperties(reportTemplate, outputFolder, targetReportName);
		// The design is reopened only when the copy reports a change; its include-resource
		// property is then set to targetReportName and saved.
		if (modified){
			try {
				IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
				IReportEngine engine = factory.createReportEngine(new EngineConfig());
				IReportRunnable design = engine.openReportDesign(outputFolder + targetReportName + ".rptdesign");
				ReportDesignHandle reportHandle = (ReportDesignHandle) design.getDesignHandle();
				reportHandle.setProperty(ReportDesignHandle.INCLUDE_RESOURCE_PROP,
						targetReportName);
				reportHandle.save();
				reportHandle.close();
			} catch (Exception e) {
				System.err.println("Failed to modify .properties location.");
				e.printStackTrace();
			}
			
		}
		
	}

}
