/*
 * Stand-in for the maker's library (com.norrolix.tool), which no registry serves.
 */
package com.norrolix.tool.dialog;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExceptionDialog {

	/**
	 * An error dialog with the message and the throwable's stack trace.
	 */
	public static void showException(Shell shell, String message, final Throwable t) {
		new MessageDialog(shell, "Error", null, message, MessageDialog.ERROR, 0, IDialogConstants.OK_LABEL) {
			@Override
			protected Control createCustomArea(Composite parent) {
				Text trace = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
				trace.setText(ExceptionUtils.getStackTrace(t));
				GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
				gridData.widthHint = 500;
				gridData.heightHint = 200;
				trace.setLayoutData(gridData);
				return trace;
			}
		}.open();
	}
}
