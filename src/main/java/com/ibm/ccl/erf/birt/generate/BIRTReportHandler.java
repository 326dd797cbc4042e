package com.ibm.ccl.erf.birt.generate;

import com.ibm.ccl.erf.birt.internal.generate.BIRTReportRenderer;
import com.ibm.ccl.erf.birt.internal.generate.ReportOutputFormatUtil;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;

import java.io.File;
import java.net.URL;
import java.util.Collections;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * The report handler of the BIRT clients: runs BIRT report designs with the BIRT report engine
 * (HTML or PDF) and opens reports in the workbench's editors.
 */
public class BIRTReportHandler implements IERFReportHandler {

	private String displayName;
	private String description;
	private String modelLocation;

	public void open(URL reportLocation, int outputMode) throws Exception {
		File report;
		try {
			// toURI throws for a URL that is not a valid URI, such as one with unescaped spaces;
			// the fallback then takes the URL's file part as the path, as it stands.
			report = new File(reportLocation.toURI());
		} catch (Exception e) {
			report = new File(reportLocation.getFile());
		}
		openInEditor(report);
	}

	public void openInEditor(File report) {
		try {
			IDE.openEditorOnFileStore(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
					EFS.getLocalFileSystem().getStore(report.toURI()));
		} catch (Exception e) {
			// the report is not opened
		}
	}

	/**
	 * Runs the design; the report is written to outputLocation, or, when that is a folder, to
	 * the file reportName in it.
	 */
	public String runReport(String reportName, String templateFile, String outputLocation, int outputFormat) {
		// Any mode other than PDF renders HTML.
		String format = outputFormat == PDF_OUTPUT_MODE ? "pdf" : "html"; //$NON-NLS-1$ //$NON-NLS-2$
		File output = new File(outputLocation);
		// For a folder, the file name is reportName plus the extension of the format, as in
		// "summary.pdf".
		if (output.isDirectory()) {
			output = new File(output, reportName + '.' + ReportOutputFormatUtil.getFileExtension(format));
		}
		String design = templateFile;
		try {
			// templateFile may be a URL or a plain path; a plain path fails here and is kept as
			// given, as is any URL that does not name a local file.
			design = new File(new URL(templateFile).toURI()).getPath();
		} catch (Exception e) {
			// a file path
		}
		IStatus status = BIRTReportRenderer.runReport(design, output.getPath(),
				Collections.singletonMap(BIRTReportRenderer.OVERRIDE_FIRST_DATA_SOURCE, modelLocation), format, null);
		// A failed run returns null rather than the path of a file that may be partial or missing.
		return status.isOK() ? output.getPath() : null;
	}

	/**
	 * The model the reports read (a file or URL), in place of the file of the design's first
	 * data source; null for the design's own.
	 */
	public void setModelLocation(String modelLocation) {
		this.modelLocation = modelLocation;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean isOutputModeSupported(int outputMode) {
		return outputMode == HTML_OUTPUT_MODE || outputMode == PDF_OUTPUT_MODE;
	}

	public void save() {
		// reports are written when they run
	}

	public void close() {
		// nothing held open
	}
}
