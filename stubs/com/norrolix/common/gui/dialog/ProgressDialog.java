/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves; hands on to
 * JFace's ProgressMonitorDialog.
 */
package com.norrolix.common.gui.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog {

	/**
	 * Work run under the progress dialog.
	 */
	public static abstract class Task {

		public abstract void run();

		/**
		 * Called on the UI thread with what run() threw.
		 */
		public abstract void handleException(Throwable t);

		public abstract String getTitle();

		public abstract String getName();

		/**
		 * Called with true when the user cancels the run; a task overrides it to stop.
		 */
		public void setCanceled(boolean canceled) {
		}
	}

	/**
	 * Runs the task outside the UI thread under a cancelable progress dialog, and returns when it
	 * ends.
	 */
	public static void runWithProgress(Shell shell, final Task task) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell) {
			@Override
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(task.getTitle());
			}

			@Override
			protected void cancelPressed() {
				super.cancelPressed();
				task.setCanceled(true);
			}
		};
		try {
			dialog.run(true, true, monitor -> {
				monitor.beginTask(task.getName(), IProgressMonitor.UNKNOWN);
				task.run();
				monitor.done();
			});
		} catch (InvocationTargetException e) {
			task.handleException(e.getCause());
		} catch (InterruptedException e) {
			task.setCanceled(true);
		}
	}
}
