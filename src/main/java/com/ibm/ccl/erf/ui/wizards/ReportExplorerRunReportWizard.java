/*
 * A one-page wizard whose page lists every report of the default model, preselects the one passed
 * in, and takes an output path. The page is complete only with a selected row and an output path
 * that has a parent folder. On finish, a run configuration is filled from the chosen report and
 * path, and the report's client supplies the model location. The run-report manager then executes
 * that configuration.
 */
package com.ibm.ccl.erf.ui.wizards;

import com.ibm.ccl.erf.repository.factory.ConfigurationFactory;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.ui.factories.ManagerFactory;
import com.ibm.ccl.erf.ui.factories.WidgetFactory;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;

import java.io.File;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Runs a report of the report explorer: the user picks the report (the one given is chosen
 * first) and the output file; finish runs it with the run-report manager, as PDF or HTML after
 * the output's extension.
 */
public class ReportExplorerRunReportWizard extends Wizard {

	/**
	 * Compared by identity with each listed report. Anything else, null included, leaves no row
	 * preselected.
	 */
	private final Object data;

	private RunReportPage page;

	/**
	 * @param data the report to run (an IERFReportDefinition) or the client's object; may be null
	 */
	public ReportExplorerRunReportWizard(Object data) {
		this.data = data;
		setWindowTitle("Run Report"); //$NON-NLS-1$
	}

	public void addPages() {
		page = new RunReportPage();
		addPage(page);
	}

	public boolean performFinish() {
		// Reached once the page is complete, so a row is selected. The report's client is used
		// below without a null check.
		IERFReportDefinition report = page.getReport();
		IRunReportConfiguration config = ConfigurationFactory.getInstance().createRunReportConfiguration();
		config.setReport(report.getFileLocationAsString());
		String out = page.getOutput();
		config.setOutLocation(out);
		// Example: "Out.PDF" lowercases to "out.pdf" and gives PDF, while "out.htm" or "report"
		// gives HTML.
		config.setFormat(out.toLowerCase().endsWith(".pdf") //$NON-NLS-1$
				? IERFReportHandler.PDF_OUTPUT_MODE : IERFReportHandler.HTML_OUTPUT_MODE);
		config.setModelLocation(report.getClient().getInternalClient().getSelectedModelLocation());
		// The manager's result, null on failure, is ignored, and returning true always closes the
		// wizard.
		ManagerFactory.getInstance().createRunReportManager().execute(config);
		return true;
	}

	private class RunReportPage extends WizardPage {

		private org.eclipse.swt.widgets.List reportList;
		private Text outputText;
		private List reports;

		RunReportPage() {
			super("runReport"); //$NON-NLS-1$
			setTitle("Run Report"); //$NON-NLS-1$
			setDescription("Choose the report and the file it is written to."); //$NON-NLS-1$
		}

		public void createControl(Composite parent) {
			Composite area = new Composite(parent, SWT.NONE);
			area.setLayout(new GridLayout(1, false));
			WidgetFactory.getInstance().createLabel(area, "Report:", SWT.NONE); //$NON-NLS-1$
			reportList = new org.eclipse.swt.widgets.List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			reportList.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Kept so that getReport can map the selected row index back to its definition, since
			// rows are added in this same order.
			reports = ModelFactory.getInstance().getDefaultModel().getClientManager().getAllReports();
			for (int i = 0; i < reports.size(); i++) {
				IERFReportDefinition report = (IERFReportDefinition) reports.get(i);
				// A report without a name is shown by its file location.
				reportList.add(report.getName() != null ? report.getName() : report.getFileLocationAsString());
				if (report == data) {
					reportList.select(i);
				}
			}
			WidgetFactory.getInstance().createLabel(area, "Output file:", SWT.NONE); //$NON-NLS-1$
			outputText = WidgetFactory.getInstance().createText(area, null, SWT.BORDER);
			outputText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			reportList.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					setPageComplete(isComplete());
				}
			});
			outputText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					setPageComplete(isComplete());
				}
			});
			// Sets the initial state before any listener fires, so a wizard opened with a
			// preselected report still waits for an output path.
			setPageComplete(isComplete());
			setControl(area);
		}

		private boolean isComplete() {
			String out = outputText.getText().trim();
			// getParentFile is null for a bare name such as "out.pdf", so a path with a folder,
			// such as "reports/out.pdf", is required.
			return reportList.getSelectionIndex() >= 0 && out.length() > 0 && new File(out).getParentFile() != null;
		}

		IERFReportDefinition getReport() {
			return (IERFReportDefinition) reports.get(reportList.getSelectionIndex());
		}

		String getOutput() {
			return outputText.getText().trim();
		}
	}
}
