/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves; hands on to
 * JFace's MessageDialog.
 */
package com.norrolix.common.gui.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class SimpleMessageDialog {

	public static boolean openConfirm(Shell shell, String message) {
		return MessageDialog.openConfirm(shell, "Confirm", message);
	}

	public static boolean openQuestion(Shell shell, String message) {
		return MessageDialog.openQuestion(shell, "Question", message);
	}

	public static void openWarning(Shell shell, String message) {
		MessageDialog.openWarning(shell, "Warning", message);
	}

	public static void openError(Shell shell, String message) {
		MessageDialog.openError(shell, "Error", message);
	}

	/**
	 * The throwable's own message follows the given one, unless it is the same.
	 */
	public static void openError(Shell shell, String message, Throwable t) {
		String cause = t.getMessage();
		openError(shell, cause == null || cause.equals(message) ? message : message + "\n" + cause);
	}
}
