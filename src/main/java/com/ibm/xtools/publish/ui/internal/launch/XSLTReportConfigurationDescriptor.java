package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.NamedElement;

/**
 * XSLTReportConfigurationDescriptor holds the settings of a report
 * configuration for running a transformation on a model.
 */
public class XSLTReportConfigurationDescriptor {

	public static final String PDF_EXTENSION = "pdf";//$NON-NLS-1$	

	/**
	 * Location of input model
	 */
	private String inputModelLocation;
	
	/**
	 * URI of the uml.Element being processed for which the report will
	 * be run.. Value may be null if no element selected.
	 */
	private String inputModelElementURI;

	/**
	 * Name of the uml.Element being processed for which the report will run.
	 * Value may be null if no element selected.
	 */
	private String inputModelElementName;
	
	/**
	 * Type of report used value is one of
	 * <li>XSLTReportLaunchConstants.REPORT_TYPE_BUILT_IN</li>
	 * <li>XSLTReportLaunchConstants.REPORT_TYPE_WORKSPACE_OR_FILESYSTEM</li>
	 */
	private String reportType;

	/**
	 * Location of report. If built in type, this will be a URL location,
	 * otherwise it is fully qualified path either within the workspace 
	 * (relative path) or on the file system (absolute path)
	 */
	private String reportLocation;
	
	/**
	 * Fully qualified path of filename to which the report output will be written
	 */
	private String outputLocation;
	
	
	/**
	 * Creates a report configuration descriptor based on the working copy of the specified
	 * ILaunchConfiguration
	 */
	public static XSLTReportConfigurationDescriptor createDescriptor(
		ILaunchConfiguration workingCopy) throws CoreException {
		XSLTReportConfigurationDescriptor reportConfig = new XSLTReportConfigurationDescriptor();
		String inputModelLocation = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_LOCATION, ""); //$NON-NLS-1$
		// Must come before the element URI and name are set. On a fresh descriptor, any non-null
		// location counts as a change and clears both.
		reportConfig.setInputModelLocation(inputModelLocation);
		String inputModelElementURI = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_ELEMENT_URI, ""); //$NON-NLS-1$	
		reportConfig.setInputModelElementURI(inputModelElementURI);
		String inputModelElementName = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_ELEMENT_NAME, ""); //$NON-NLS-1$	
		reportConfig.setInputModelElementName(inputModelElementName);
		// Default report type is builtIn.
		String reportType = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_TYPE,
			XSLTReportLaunchConstants.REPORT_TYPE_BUILT_IN);
		reportConfig.setReportType(reportType);
		String reportLocation = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION, ""); //$NON-NLS-1$
		// Must come after setReportType, which clears the report location whenever the type
		// changes. The type always changes on a fresh descriptor.
		reportConfig.setReportLocation(reportLocation);
		// The default is evaluated eagerly, so a temp file is created and deleted even when the
		// attribute is stored.
		String outputLocation = workingCopy.getAttribute(
			XSLTReportLaunchConstants.REPORT_CONFIG_OUTPUT_LOCATION,
			getDefaultReportLocation());
		reportConfig.setOutputLocation(outputLocation);				
		return reportConfig;
	}

	/**
	 * Create a default report output location by creating a temporary
	 * file and using it's name
	 */
	public static String getDefaultReportLocation() {
		// Stays empty if the temp file cannot be created. The error is logged, not thrown.
		String result = ""; //$NON-NLS-1$
		try {
			// The temp file only supplies a unique name in the temp directory, e.g.
			// /tmp/myReport48213.pdf. It is deleted at once, so the returned path names no
			// existing file.
			File tempFile = File.createTempFile("myReport", ".pdf"); //$NON-NLS-1$ //$NON-NLS-2$
			result = tempFile.getAbsolutePath();
			tempFile.delete();
		} catch (IOException ioe) {
			PublishUIPlugin.logException("", Status.ERROR, ioe); //$NON-NLS-1$
		}
		return result;
	}

	
	/**
	 * Gets the URI string of the input element to process
	 */
	public String getInputModelElementURI() {
		return inputModelElementURI;
	}

	
	/**
	 * Sets the URI string of the input element to process. Value may be null.
	 */
	private void setInputModelElementURI(
		String inputModelElementURI) {
		this.inputModelElementURI = inputModelElementURI;
	}
	
	
	/**
	 * Set the input model elementURI.  Also sets the input element name.
	 */
	public void setInputModelElement(NamedElement element) {
		// Calls the private setter directly, so the model location and its clearing logic are
		// untouched. The name is the qualified path built by guessDisplayName.
		setInputModelElementURI(EcoreUtil.getURI(element).toString());
		setInputModelElementName(guessDisplayName(element));
	}

	
	/**
	 * Gets the name of the input element to process
	 */
	public String getInputModelElementName() {
		return inputModelElementName;
	}

	
	/**
	 * Sets the name of the input element to process
	 */
	public void setInputModelElementName(String inputModelElementName) {
		this.inputModelElementName = inputModelElementName;
	}

	
	/**
	 * Gets the location of model
	 */
	public String getInputModelLocation() {
		return inputModelLocation;
	}

	
	/**
	 * Sets the location of model
	 */
	public void setInputModelLocation(String inputModelLocation) {
		// A null argument always clears the element selection. Setting the same location again
		// keeps the selected element. The URI is reset to null but the name to an empty string.
		if (inputModelLocation == null
			|| !inputModelLocation.equals(this.inputModelLocation)) {
			this.inputModelLocation = inputModelLocation;
			// the input model location has changed, so clear the element
			// location
			this.inputModelElementURI = null;
			this.inputModelElementName = ""; //$NON-NLS-1$
		}
	}

	
	/**
	 * Gets the location of report output
	 */
	public String getOutputLocation() {
		return outputLocation;
	}

	
	/**
	 * Gets the absolute location of report output
	 */
	public String getAbsoluteOutputLocation() {
		// A relative output location is taken as a workspace path and
		// expanded into its full file system location
		String absoluteLocation = getOutputLocation();
		// Absolute values are returned unchanged. A relative one such as proj/out/report.pdf
		// becomes that workspace file's location on disk.
		Path path = new Path(absoluteLocation);
		if (!path.isAbsolute()) {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IResource resource = root.getFile(path);
			if (resource != null) {
				absoluteLocation = resource.getLocation().toOSString();
			}
		}
		return absoluteLocation;
	}
	
	
	/**
	 * Sets the report output location
	 */
	public void setOutputLocation(String outputLocation) {
		// Null is stored as empty, so the Path built from it during validation never gets null.
		if (outputLocation == null) {
			this.outputLocation = ""; //$NON-NLS-1$
		} else {
			this.outputLocation = outputLocation;
		}
	}

	
	/**
	 * Gets the location of the report definition file to be run
	 */
	public String getReportLocation() {
		return reportLocation;
	}

	
	/**
	 * Sets the location of the report definition file to be run
	 */
	public void setReportLocation(String reportLocation) {
		this.reportLocation = reportLocation;
	}

	
	/**
	 * Gets the type of report to be run
	 */
	public String getReportType() {
		return reportType;
	}

	
	/**
	 * Sets the type of report to be run
	 */
	public void setReportType(String reportType) {
		// The argument must not be null. Setting the same type again keeps the report location,
		// but any change clears it, so set the location after the type.
		if (!reportType.equals(this.reportType)) {
			this.reportType = reportType;
			// the report type has changed, so clear the report definition file
			this.setReportLocation(""); //$NON-NLS-1$
		}
	}


	/**
	 * Indicates if the current descriptor is for a built-in report.
	 * 
	 * <ul>
	 * <li>A null reportType is considered to inidcate a built in report</li>
	 * <li>Any tested report type of XSLTReportLaunchConstants.REPORT_TYPE_BUILT_IN is
	 * considered to indicate a built in report</li>
	 * <li>All other report types are considered to indicate non-built in reports.</li>
	 * </ul>
	 * 
	 * @return boolean true if the descriptor's report is a built-in. 
	 */
	private boolean isBuiltInReport() {
		boolean builtInReport;
		
		// Treat a null reportType as builtin
		if (reportType == null) {
			builtInReport = true;
		}
		
		// builtin reports will have a type of XSLTReportLaunchConstants.REPORT_TYPE_BUILT_IN
		else if (XSLTReportLaunchConstants.REPORT_TYPE_BUILT_IN.equals(reportType)) {
			builtInReport = true;
		}
				
		// all other cases are considered to represent non-builtin reports
		else {
			builtInReport = false;
		}
		return builtInReport;
	}

	
	/**
	 * Checks if the values in this descriptor are correct
	 */
	public IStatus isValid() {
		// Checks run in this order and stop at the first failure, so the returned status reports
		// only the first problem.
		IStatus status = validateInputModelLocation();
		if (status.isOK()) {
			status = validateInputElement();
			if (status.isOK()) {
				status = validateReportLocation();
				if (status.isOK()) {
					status = validateOuputLocation();
				}	
			}
		}
		return status;
	}
	
	
	/**
	 * Checks if the input model location in this descriptor is correct
	 */
	private IStatus validateInputModelLocation() {
		// Check that the selected input model location is defined and exists
		String errorMessage = null;
		if (inputModelLocation != null
			&& inputModelLocation.length() > 0) {
			Path path = new Path(inputModelLocation);
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// IWorkspaceRoot.getFile needs a project segment plus a file name. A one-segment path
			// is therefore reported as missing instead of being passed on.
			IFile file = path.segmentCount() > 1 ? root.getFile(path) : null;
			if (file != null && file.exists()) {
				file.equals(getInputModelLocation());
			} else {
				errorMessage = Messages.XSLTReportDescriptor_locationDoesNotExist_error;
			}
		} else {
			errorMessage = Messages.XSLTReportDescriptor_noInputLocation_error;
		}
		if (errorMessage == null) {
			return Status.OK_STATUS;
		} else {
			return new Status(IStatus.ERROR, PublishUIPlugin
				.getPluginId(), errorMessage);
		}
	}


	/**
	 * Checks if the input element in this descriptor is correct
	 */
	private IStatus validateInputElement() {
		// Empty counts as missing, matching the empty default read in createDescriptor.
		if (inputModelElementURI == null
			|| inputModelElementURI.length() < 1) {
			return new Status(
				IStatus.ERROR, PublishUIPlugin.getPluginId(), Messages.XSLTReportDescriptor_noInputElement_error);
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Checks if the report location in this descriptor is correct
	 */
	private IStatus validateReportLocation() {
		String errorMessage = null;

		// Report location cannot be empty.	
		if (reportLocation != null
			&& reportLocation.length() > 0) {
			// Determine whether the report must exist in the workspace or in
			// the file system.
			if (isBuiltInReport()) {
				// Report must exist as a file in the file system.
				try {
					// Built-in locations are URLs. FileLocator.resolve turns them into a native
					// URL whose file part is then checked on disk. Any parse or resolve failure is
					// reported as a missing report.
					URL url = new URL(reportLocation);
					URL resolvedURL = FileLocator.resolve(url);
					String filename = resolvedURL.getFile();
					File file = new File(filename);
					if (!file.exists()) {
						errorMessage = Messages.XSLTReportDescriptor_reportDoesNotExist_error;
					}
				} catch (MalformedURLException e) {
					errorMessage = Messages.XSLTReportDescriptor_reportDoesNotExist_error;
				} catch (IOException e) {
					errorMessage = Messages.XSLTReportDescriptor_reportDoesNotExist_error;
				}
			} else {
				// Report must exist either in the workspace as a file or in the filesystem as a file
				Path path = new Path(reportLocation);
				if (!path.isAbsolute()) {
					// Must exist in the workspace as a file.
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					// findMember accepts any resource type, so a folder at this path also passes.
					IResource resource = root.findMember(path);
					if (resource == null) {
						errorMessage = Messages.XSLTReportDescriptor_reportDoesNotExist_error;
					}
				} else {
					// Must exist in the filesystem as a file.
					File file = new File(reportLocation);
					if (!file.exists()) {
						errorMessage = Messages.XSLTReportDescriptor_reportDoesNotExist_error;
					}
				}
			}
		} else {
			errorMessage = Messages.XSLTReportDescriptor_noReportLocation_error;
		}
		if (errorMessage == null) {
			return Status.OK_STATUS;
		} else {
			return new Status(IStatus.ERROR, PublishUIPlugin.getPluginId(),
				errorMessage);
		}
	}
	
	
	/**
	 * Checks if the output location in this descriptor is correct
	 */
	private IStatus validateOuputLocation() {
		IStatus status = Status.OK_STATUS;
		// Absolute paths are accepted without any check. A relative one is rooted, e.g.
		// proj/report.pdf becomes /proj/report.pdf, and then validated as a workspace file path.
		IPath path = new Path(outputLocation);
		if (!path.isAbsolute()) {
			// For relative output location, ensure it is a valid workspace
			// file path
			path = path.makeAbsolute();
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			status = workspace.validatePath(path.toString(),
				IResource.FILE);
		}
		return status;
	}

	
	/**
	 * Applies the attributes inside this descriptor to the specifed
	 * launch configuration working copy
	 */
	public void applyTo(ILaunchConfigurationWorkingCopy workingCopy) {
		// Null values are skipped, not written, so the working copy keeps its earlier attribute.
		// For example, an element URI cleared by a location change leaves the stored URI in place.
		if (getInputModelLocation() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_LOCATION,
				getInputModelLocation());
		}
		if (getInputModelElementURI() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_ELEMENT_URI,
				getInputModelElementURI());
		}
		if (getInputModelElementName() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_ELEMENT_NAME,
				getInputModelElementName());
		}
		if (getReportType() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_TYPE,
				getReportType());
		}
		if (getReportLocation() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION,
				getReportLocation());
		}		
		if (getOutputLocation() != null) {
			workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_OUTPUT_LOCATION,
				getOutputLocation());
		}		
	}
	
	
	/**
	 * Returns a name to display for the element.
	 */
	private String guessDisplayName(EObject proxy) {
		StringBuffer result = new StringBuffer();
		guessDisplayName(proxy, result);
		return result.toString();
	}

	
	/**
	 * Recurses to the root first, so names come out outermost first, joined by ::. For example,
	 * class C in package P in model M gives M::P::C. Containers that are not NamedElements add
	 * nothing.
	 */
	private void guessDisplayName(EObject elem, StringBuffer buf) {
		if (elem.eContainer() != null) {
			guessDisplayName(elem.eContainer(), buf);
		}
		boolean needSeparator = buf.length() > 0;
		if (elem instanceof NamedElement) {
			if (needSeparator) {
				buf.append("::");//$NON-NLS-1$
			}
			buf.append(((NamedElement) elem).getName());
		}
	}
}
