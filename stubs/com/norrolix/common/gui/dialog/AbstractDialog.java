/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves: a JFace
 * TrayDialog with the OK and Cancel buttons of JFace, so open() returns 0 after OK.
 */
package com.norrolix.common.gui.dialog;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractDialog extends TrayDialog {

	protected AbstractDialog(Shell parent, int shellStyle) {
		super(parent);
		setShellStyle(shellStyle);
	}
}
