package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public abstract class PublishDialogBase extends TrayDialog {
	
	/**
	 * The title of the Dialog to be used by subclasses
	 */
	protected final String title;
	
	/**
	 * The workbench to be used by subclasses
	 */
	protected IWorkbench _workbench;
	
	/**
	 * The parent shell to be used by subclasses
	 */
	protected Shell _parentShell = null;
	
	protected PublishDialogBase(Shell parentShell) {
		super(parentShell);
		
		this.title = this.getTitle();
		this._workbench = PlatformUI.getWorkbench();
		this._parentShell = parentShell;
	}
	
	public Shell getParentShell(){
		return _parentShell;
	}
	/**
	 * Returns a String containing the title of the Dialog
	 * 
	 * @return String containing the title of the Dialog
	 */
	protected abstract String getTitle();

	/*
	 * Checks the directory to make sure it is ok to go in it. If it is empty it
	 * is ok.
	 * <p> if it is not ok and cleanAndDoNotAsk is set, then it will clean it up
	 * by calling cleanFiles()
	 * </p> <p>If at least one is found, a prompt is issued: "Do you want you
	 * delete them?"</p> <p>If yes then all files as well as directories
	 * contents are deleted</p> <p>If no then nothing is deleted and true
	 * is returned</p>
	 * <p>If the user cancels, nothing is deleted and false is returned
	 * so the dialog is brought up again</p>
	 * 
	 * @param dirPath
	 * the path of the directory to be checked, assumed to actually
	 * be a directory
	 * @param cleanAndDoNotAsk
	 * should the files just be cleaned up in the directory with no
	 * user prompting
	 * @return true if the dir is ok to use, false if the user cancels
	 */
	protected boolean checkDestDir(String dirPath, boolean cleanAndDoNotAsk) {
		
		File outDir = new File(dirPath);
		Assert.isTrue(outDir.isDirectory());
		
		File[] files = outDir.listFiles(new FileFilter() {
		
			public boolean accept(File pathname) {
				String name = pathname.getName();
				if (pathname.isDirectory()) {
					String tmp = new StringBuilder(name).append('/').toString();
					// content
					if (tmp.compareTo("content/") == 0 || tmp.compareTo("images/") == 0) {  //$NON-NLS-1$//$NON-NLS-2$
						return true;
					}
				}
				if (name.compareTo("index.html") != 0 && name.compareTo("index.xml") != 0) {  //$NON-NLS-1$//$NON-NLS-2$
					return false;
				}
				return true;
			}
		});
		
		if (files == null || files.length == 0) {
			return true;
		} else if (cleanAndDoNotAsk){
			cleanFiles(files);
			return true;
		} else {		
			final MessageBox messageBox = new MessageBox(getParentShell(), SWT.YES | SWT.NO
				| SWT.CANCEL | SWT.ICON_QUESTION);
			messageBox.setMessage(Messages.NON_EMPTY_DEST_DIR);
			messageBox.setText(title);
		
			int result = messageBox.open();
		
			if (SWT.CANCEL == result) {
				/* user canceled so continue with dialog */
				return false;
			} else if (SWT.YES == result) {
				/* "yes" so user wants to overwite */
				cleanFiles(files);
			} /* else "no" then do nothing, just proceed. Carry on */
		}
		return true;
	}

	/**
	 * Cleans up files in the folder and empties out all
	 * directories. It does not delete any directory
	 * 
	 * @param files
	 * array containing files to potentionally be removed
	 */
	protected void cleanFiles(File[] files) {
		for (int i = 0; i < files.length; i++) {
			// clean up content and images folders, do not remove the folder
			if (files[i].isDirectory()) {
				cleanDir(files[i]);
			} else {
				files[i].delete();
			}
		}
	}

	/**
	 * Cleans up a folder of all its contents
	 * It does not delete any directories
	 * 
	 * @param pathname
	 * the path of the directory to clean up
	 */
	protected void cleanDir(File pathname) {
		File[] files = pathname.listFiles();
		for (int i = 0; i < files.length; i++) {
			// only files are removed, sub folders are kept
			if (!files[i].isDirectory()) {
				files[i].delete();
			}
		}
	}
}
