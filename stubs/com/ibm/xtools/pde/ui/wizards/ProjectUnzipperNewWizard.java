/*
 * Stand-in for com.ibm.xtools.pde.ui.wizards.ProjectUnzipperNewWizard (IBM PDE UI
 * wizards plug-in, not served by any registry): the new-example wizard that the
 * modeler PDE examples extend. One page (project name and location); finish
 * creates the project and unzips the example's zip into it. With a running
 * workspace it goes through the Eclipse resources API (IProject, IFolder, IFile);
 * without one (ResourcesPlugin.getWorkspace() needs the running platform) it makes
 * the project folder under the page's location and unzips into it with java.io.
 */
package com.ibm.xtools.pde.ui.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ProjectUnzipperNewWizard extends Wizard implements INewWizard {

	private final ProjectPage page;

	private final URL zipLocation;

	/**
	 * @param pageName the name of the project page
	 * @param pageTitle its title
	 * @param pageDescription its description
	 * @param zipLocation the zipped project that finish unzips into the new project
	 */
	public ProjectUnzipperNewWizard(String pageName, String pageTitle, String pageDescription, URL zipLocation) {
		this.zipLocation = zipLocation;
		page = new ProjectPage(pageName);
		page.setTitle(pageTitle);
		page.setDescription(pageDescription);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// nothing to take from the selection
	}

	public void addPages() {
		addPage(page);
	}

	public boolean performFinish() {
		String name = page.name.getText().trim();
		try (ZipInputStream zip = new ZipInputStream(zipLocation.openStream())) {
			IWorkspace workspace = workspace();
			if (workspace != null) {
				unzip(zip, createProject(workspace, name, page.location.getText().trim()));
			} else {
				unzip(zip, new File(page.location.getText().trim(), name));
			}
			return true;
		} catch (IOException | CoreException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	private static IWorkspace workspace() {
		try {
			return ResourcesPlugin.getWorkspace();
		} catch (IllegalStateException e) {
			return null; // no running platform
		}
	}

	private static IProject createProject(IWorkspace workspace, String name, String location) throws CoreException {
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		Path parent = new Path(location);
		if (!parent.equals(workspace.getRoot().getLocation())) {
			description.setLocation(parent.append(name));
		}
		project.create(description, null);
		project.open(null);
		return project;
	}

	private static void unzip(ZipInputStream zip, IProject project) throws IOException, CoreException {
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			Path path = new Path(entry.getName());
			if (entry.isDirectory()) {
				createFolders(project.getFolder(path));
				continue;
			}
			createFolders(project.getFile(path).getParent());
			IFile file = project.getFile(path);
			InputStream contents = new ByteArrayInputStream(zip.readAllBytes());
			if (file.exists()) {
				file.setContents(contents, true, false, null);
			} else {
				file.create(contents, true, null);
			}
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	private static void unzip(ZipInputStream zip, File folder) throws IOException {
		if (folder.exists()) {
			throw new IOException(folder + " already exists"); //$NON-NLS-1$
		}
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			File file = new File(folder, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		folder.mkdirs();
	}

	/** The project page: the project's name and the folder it goes in. */
	private static class ProjectPage extends WizardPage {

		Text name;

		Text location;

		ProjectPage(String pageName) {
			super(pageName);
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Project name:"); //$NON-NLS-1$
			name = new Text(composite, SWT.BORDER);
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			name.addModifyListener(e -> setPageComplete(name.getText().trim().length() > 0));
			new Label(composite, SWT.NONE).setText("Location:"); //$NON-NLS-1$
			location = new Text(composite, SWT.BORDER);
			location.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			IWorkspace workspace = workspace();
			location.setText(workspace != null ? workspace.getRoot().getLocation().toOSString()
					: System.getProperty("user.dir")); //$NON-NLS-1$
			setControl(composite);
		}
	}
}
