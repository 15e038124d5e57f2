/*
 * Modal dialog to create (actionType 1), modify (2) or view (3) a net service made of a name and
 * an ordered host/port table; a protocol combo appears only when creating. Edits go to
 * newNetServiceModel, a clone of the given model or a fresh one, never to the original.
 * createDialogArea builds the controls, creates the table and then calls initDialog to fill it.
 * okPressed validates with checkField and then saves through NCAUtil.addNetServiceModel, or
 * through NCAUtil.modifyNetServiceModel when hasModify reports a change. View mode closes without
 * checking or saving.
 */
package com.norrolix.nca.dialog;

import com.norrolix.common.gui.common.GUIConstant;
import com.norrolix.common.gui.dialog.AbstractDialog;
import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.gui.util.SWTUtility;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.nca.model.HostPortModel;
import com.norrolix.nca.model.NetServiceModel;
import com.norrolix.nca.util.NCAUtil;
import com.norrolix.nca.view.HostPortTableViewer;
import com.norrolix.tool.help.HelpSystem;
import com.norrolix.tool.resource.image.Images;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NetServiceDialog extends AbstractDialog {
	/**
	 * dmsvc对象
	 */
	private NetServiceModel netServiceModel;
	
	/**
	 * 新的dmsvc对象
	 */
	private NetServiceModel newNetServiceModel;
	
	/**
	 * dmsvc的名字列表
	 */
	private List<String> netServiceNameList;
	
	/**
	 * dmsvc名字text
	 */
	private Text netServiceNameText;
	
	/**
	 * 协议下拉框
	 */
	private Combo netServiceProtocolCombo;
		
	/**
	 * 操作行为（1：新建，2：修改，3：查看）
	 */
	private int actionType;
	
	/**
	 * dmsvc的主机端口列表
	 */
	private HostPortTableViewer hostPortTableViewer;
	
	/**
	 * 构造函数
	 * @param parent
	 * @param actionType
	 * @param netServiceModel
	 * @param netServiceNameList
	 */

	public NetServiceDialog(Shell parent, int actionType,
			NetServiceModel netServiceModel, List<String> netServiceNameList) {
		// Primary modal, resizable dialog with a title bar.
		super(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);

		this.actionType = actionType;
		this.netServiceNameList = netServiceNameList;
		// A null model means creation. netServiceModel then stays null, which is fine because only
		// actionType 2 reads it, in okPressed.
		if (netServiceModel != null) {
			this.netServiceModel = netServiceModel;
			this.newNetServiceModel = netServiceModel.clone();
		} else {
			this.newNetServiceModel = new NetServiceModel();
		}

	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Fixed initial size of 550 by 330, centred below.
		newShell.setSize(550, 330);
		// For any actionType other than 1, 2 or 3 the prefix stays empty and the title starts with
		// a space.
		String actionStr = "";
		if (actionType == 1) {
			actionStr = Messages
					.getMessage("nca.dialog.net_service_dialog.new");
		} else if (actionType == 2) {
			actionStr = Messages
					.getMessage("nca.dialog.net_service_dialog.modify");
		} else if (actionType == 3) {
			actionStr = Messages
					.getMessage("nca.dialog.net_service_dialog.view");
		}
		newShell.setText(actionStr + " "
				+ Messages.getMessage("nca.dialog.net_service_dialog.title"));
		HelpSystem.setHelp(newShell,
				"com.norrolix.nca.dialog.NetServiceDialog");
		SWTUtility.centerShell(newShell);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite rootContainer = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = (GridLayout)rootContainer.getLayout();
		// Reuses the container's GridLayout with three columns: a label, then a control spanning
		// the other two.
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
	
		Label serviceNameLabel = new Label(rootContainer, SWT.NONE);
		serviceNameLabel.setText(Messages
				.getMessage("nca.dialog.net_service_dialog.net_service_name"));

		netServiceNameText = new Text(rootContainer, SWT.BORDER);
		netServiceNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1));


		// The protocol row exists only in create mode; elsewhere netServiceProtocolCombo stays
		// null.
		if (actionType == 1) {
			Label serviceProtocolLabel = new Label(rootContainer, SWT.NONE);
			serviceProtocolLabel.setText(Messages
					.getMessage("nca.dialog.net_service_dialog.net_service_protocol"));

			netServiceProtocolCombo = new Combo(rootContainer, SWT.READ_ONLY | SWT.BORDER);
			netServiceProtocolCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					false, 2, 1));
			netServiceProtocolCombo.setItems(new String[] { "TCP", "UDP" });
			// Index 1 selects "UDP" by default.
			netServiceProtocolCombo.select(1);
		}


		createHostPortTableViewer(rootContainer);

		// This must run after createHostPortTableViewer, because initDialog uses hostPortTableViewer.
		// The table is first set empty there, then filled here for modify and view.
		initDialog();

		return rootContainer;
	}
	
	/**
	 * 初始化内容
	 */
	private void initDialog(){
		// View mode makes both the name field and the host/port table read-only.
		if (actionType == 3) {
			netServiceNameText.setEditable(false);
			hostPortTableViewer.setEditableFlag(false);
		}

		if (actionType != 1) {
			// Fills the name from the copy. SWT Text.setText throws on null, so a model being
			// modified or viewed needs a non-null name.
			netServiceNameText.setText(newNetServiceModel.getNetServiceName());
			// Replaces the empty input set in createHostPortTableViewer with the copy's host/port
			// rows.
			hostPortTableViewer.setElements(newNetServiceModel.getHostPortModelList().toArray());

		}

	}

	
	/**
	 * 创建主机端口列表及其操作按钮
	 * @param parent
	 * @return
	 */
	private HostPortTableViewer createHostPortTableViewer(Composite parent) {

		// Creates the table and, in editable modes, an add/delete/up/down button column. Returns
		// the viewer, which is also stored in the field.
		hostPortTableViewer = new HostPortTableViewer(parent);
		
		// The table spans two columns when the button column takes the third, and all three in
		// view mode.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, ((actionType != 3) ? 2 : 3), 1);
		hostPortTableViewer.getTable().setLayoutData(gridData);

		// Buttons and their enabling logic exist only for create and modify.
		if (actionType != 3) {
			// 右侧按钮
			Composite btnComp = new Composite(parent, SWT.NONE);
			btnComp.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

			GridLayout gridLayout = new GridLayout(1, true);
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			gridLayout.verticalSpacing = GUIConstant.BUTTON_VERTICAL_SPACING;
			gridLayout.horizontalSpacing = GUIConstant.BUTTON_HORIZONTAL_SPACING;

			btnComp.setLayout(gridLayout);

			gridData = new GridData();
			// One GridData with a minimum width is shared by all four buttons.
			gridData.minimumWidth = GUIConstant.BUTTON_MIN_WIDTH;

			// 创建添加、删除、向上、向下4个按钮
			final Button addButton = new Button(btnComp, SWT.PUSH);
			addButton.setImage(ImageFactory.getImage(Images.ADD));
			addButton.setToolTipText(Messages.getMessage("nca.dialog.net_service_dialog.add"));
			addButton.setLayoutData(gridData);

			final Button deleteButton = new Button(btnComp, SWT.PUSH);
			deleteButton.setImage(ImageFactory
					.getImage(Images.DELETE_ROW));
			deleteButton.setToolTipText(Messages
					.getMessage("nca.dialog.net_service_dialog.del"));
			deleteButton.setLayoutData(gridData);

			final Button upButton = new Button(btnComp, SWT.PUSH);
			upButton.setImage(ImageFactory.getImage(Images.UP));
			upButton.setToolTipText(Messages.getMessage("nca.dialog.net_service_dialog.up"));
			upButton.setLayoutData(gridData);

			final Button downButton = new Button(btnComp, SWT.PUSH);
			downButton.setImage(ImageFactory.getImage(Images.DOWN));
			downButton.setToolTipText(Messages
					.getMessage("nca.dialog.net_service_dialog.down"));
			downButton.setLayoutData(gridData);

			addButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					hostPortTableViewer.add();
				}
			});

			deleteButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					hostPortTableViewer.delete();
				}
			});

			upButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					hostPortTableViewer.up();
				}
			});

			downButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					hostPortTableViewer.down();
				}
			});

			hostPortTableViewer
					.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							// 返回选中数目和位置，设置相关控件
							Object[] elements = hostPortTableViewer.getSelectionElements();
							// With no selection, delete, up and down are disabled. With one row,
							// up is enabled unless it is first and down unless it is last; for
							// example, with 3 rows and index 2 selected, up is on and down is off
							// (2 < 2 is false). With several rows, only delete stays enabled.
							if (elements.length == 0) {
								deleteButton.setEnabled(false);
								upButton.setEnabled(false);
								downButton.setEnabled(false);
								return;
							} else if (elements.length == 1) {
								int index = hostPortTableViewer.indexOf(elements[0]);

								upButton.setEnabled(index > 0);
								downButton
										.setEnabled(index < hostPortTableViewer
												.getElementCount() - 1);
							} else {
								upButton.setEnabled(false);
								downButton.setEnabled(false);
							}

							// Always true here, since the empty case returned above.
							deleteButton.setEnabled(elements.length > 0);
						}
					});

			// Until a row is selected, only add is enabled.
			addButton.setEnabled(true);
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}

		// Gives the table an empty input in every mode; initDialog replaces it for modify and
		// view.
		hostPortTableViewer.setElements(new HostPortModel[0]);

		return hostPortTableViewer;
	}

	
	/**
	 * 检测输入是否合法
	 * @param check
	 * @return
	 */
	public boolean checkField(boolean check) {

		// Checks the trimmed name for emptiness, then for illegal characters, then against
		// existing names, then the host/port rows for a non-empty list and duplicates. The first
		// failure shows a warning and returns false. Only when every check passes are the name and
		// rows written into newNetServiceModel.
		String netServiceName = StringUtil.trimToEmpty(netServiceNameText
				.getText());
		if (StringUtil.isEmpty(netServiceName)) {
			SimpleMessageDialog
					.openWarning(
							getShell(),
							Messages
									.getMessage("nca.dialog.net_service_dialog.net_service_name_can_not_empty"));

			return false;
		}


		if (!checkNetServiceName(netServiceName)) {
			SimpleMessageDialog.openWarning(getShell(), Messages.getMessage(
					"nca.dialog.net_service_dialog.net_service_name_is_illegal",
					new Object[] { netServiceName }));

			return false;
		}

		// The match ignores case, so "Svc" is rejected when "svc" is already in
		// netServiceNameList.
		if (netServiceNameList.stream().anyMatch(netServiceName::equalsIgnoreCase)) {
			SimpleMessageDialog.openWarning(getShell(), Messages.getMessage(
					"nca.dialog.net_service_dialog.net_service_name_exist",
					new Object[] { netServiceName }));

			return false;
		}

		// At least one host/port row is required.
		Object[] objArr = hostPortTableViewer.getElements();
		if (objArr.length == 0) {
			SimpleMessageDialog
					.openWarning(
							getShell(),
							Messages
									.getMessage("nca.dialog.net_service_dialog.net_service_host_can_not_empty"));

			return false;
		}

		List<HostPortModel> hostPortModelList = new ArrayList<HostPortModel>();
		// Copies the table rows in display order; each element is cast to HostPortModel.
		for (int i = 0; i < objArr.length; i++) {
			hostPortModelList.add((HostPortModel) objArr[i]);
		}

		// Duplicates are reported through an Exception whose message becomes the warning text.
		try {
			// 是否存在相同的主机端口
			checkSameHostPort(hostPortModelList);
		} catch (Exception e) {
			SimpleMessageDialog.openWarning(getShell(), e.getMessage());
			return false;
		}


		// Reached only after all checks pass, so a rejected OK leaves the copy's name and rows as
		// they were.
		this.newNetServiceModel.setNetServiceName(netServiceName);
		this.newNetServiceModel.setHostPortModelList(hostPortModelList);

		return true;
	}

	@Override
	protected void okPressed() {

		// View mode skips straight to closing. Create always saves; modify saves only when the
		// copy differs from the original. A save failure shows the error and returns, so the
		// dialog stays open.
		if (actionType != 3) {
			if (!checkField(true)) {
				return;
			}

			if (actionType == 1) {
				try {
					NCAUtil.addNetServiceModel(newNetServiceModel);
				} catch (Exception e) {
					SimpleMessageDialog.openError(getShell(), e.getMessage(), e);

					return;
				}
			} else if (actionType == 2) {
				if (hasModify(netServiceModel, newNetServiceModel)) {
					try {
						NCAUtil.modifyNetServiceModel(netServiceModel,
								newNetServiceModel);
					} catch (Exception e) {
						SimpleMessageDialog.openError(getShell(), e
								.getMessage(), e);

						return;
					}
				}
			}
		}

		// Closes the dialog only after the checks and any save have succeeded.
		super.okPressed();
	}
	
	/**
	 * 检测dmsvc名字是否合法（不能以[或#开头，不能包含=和空格）
	 * @param netServiceName
	 * @return
	 */
	public boolean checkNetServiceName(String netServiceName) {
		// Needs a non-empty string because of charAt(0); checkField guarantees this by testing
		// emptiness first. For example, "#svc", "[svc", "my svc" and "a=b" are rejected, and
		// "svc1" is accepted.
		if (netServiceName.charAt(0) != '['
				&& netServiceName.charAt(0) != '#'
				&& !netServiceName.contains(" ")
				&& !netServiceName.contains("=")) {
			return true;
		}

		return false;
	}

	
	/**
	 * 是否存在相同主机和端口，检测主机和端口冲突
	 * @param hostPortModelList
	 * @throws Exception
	 */
	public void checkSameHostPort(List<HostPortModel> hostPortModelList)
			throws Exception {
		// Two rows count as the same when NCAUtil.getHostPortDesc returns equal strings. The first
		// repeated description throws, carrying that description in the message; with rows A, B,
		// A, the exception is thrown at the third row.
		Set<String> hostPortSet = new HashSet<String>();
		for (int i = 0; i < hostPortModelList.size(); i++) {
			HostPortModel hostPortModel = hostPortModelList.get(i);

			String hostPortModelDesc = NCAUtil
					.getHostPortDesc(hostPortModel);

			if (hostPortSet.contains(hostPortModelDesc)) {
				throw new Exception(Messages.getMessage(
						"nca.dialog.net_service_dialog.net_service_host_is_same",
						new Object[] { hostPortModelDesc }));
			}

			hostPortSet.add(hostPortModelDesc);
		}

	}


	@Override
	public boolean isHelpAvailable() {
		// Enables the help button for this dialog, whose help context is set in configureShell.
		return true;
	}

	/**
	 * 检测是否有修改
	 * @param oldNetServiceModel
	 * @param newNetServiceModel
	 */
	public boolean hasModify(NetServiceModel oldNetServiceModel,
			NetServiceModel newNetServiceModel) {
		// The name comparison is case-sensitive, so renaming "Svc" to "svc" counts as a change,
		// even though checkField compares names ignoring case.
		if (!oldNetServiceModel.getNetServiceName().equals(
				newNetServiceModel.getNetServiceName())) {
			return true;
		}


		List<HostPortModel> oldHostPortModelList = oldNetServiceModel
				.getHostPortModelList();
		List<HostPortModel> newHostPortModelList = newNetServiceModel
				.getHostPortModelList();
		// A different row count means a change, and it also keeps the index loop below within both
		// lists.
		if (oldHostPortModelList.size() != newHostPortModelList.size()) {
			return true;
		}
		
		// Rows are compared by position, so reordering the same host/ports is reported as a
		// modification.
		for (int i = 0; i < oldHostPortModelList.size(); i++) {
			String str1 = NCAUtil.getHostPortDesc(oldHostPortModelList.get(i));
			String str2 = NCAUtil.getHostPortDesc(newHostPortModelList.get(i));

			if (!str1.equals(str2)) {
				return true;
			}
		}

		return false;
	}
}
