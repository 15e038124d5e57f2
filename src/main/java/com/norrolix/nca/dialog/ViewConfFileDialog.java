/*
 * Read-only dialog that shows a given configuration text in one wrapped, vertically scrolling
 * multi-line field filling the dialog. The constructor stores the text, and createDialogArea
 * places it in the field.
 */
package com.norrolix.nca.dialog;

import com.norrolix.common.gui.dialog.AbstractDialog;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.tool.help.HelpSystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ViewConfFileDialog extends AbstractDialog {
	
	/**
	 * dm_svc.conf文件内容字符串
	 */
	private String dmSvcConfFileStr;

	public ViewConfFileDialog(Shell parent,String dmSvcConfFileStr) {
		super(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
		// The stored text is shown as is in createDialogArea; SWT Text.setText throws on null.
		this.dmSvcConfFileStr = dmSvcConfFileStr;

	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(550, 330);

		newShell.setText(Messages.getMessage("nca.dialog.view_conf_file_dialog.title"));
		HelpSystem.setHelp(newShell, "com.norrolix.nca.dialog.ViewConfFileDialog");
		SWTUtility.centerShell(newShell);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite rootContainer = (Composite) super
				.createDialogArea(parent);
		// Replaces the container's layout with a single column so the text field can fill it.
		GridLayout gridLayout = new GridLayout(1, true);
		rootContainer.setLayout(gridLayout);
		// Wrapping is on, so only a vertical scroll bar is needed; READ_ONLY still allows
		// selecting and copying.
		Text contentText = new Text(rootContainer, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		contentText.setLayoutData(gridData);
		contentText.setText(dmSvcConfFileStr);

		return rootContainer;
	}


	@Override
	public boolean isHelpAvailable() {
		// Enables the help button; the help context id is set in configureShell.
		return true;
	}
}
