/*
 * Lists net services in a single-selection table with a name column and a host-list column,
 * reloaded from NCAUtil.getNetServiceModelList by doRefresh. A context menu of actions, plus
 * double-click, routes into private add, delete, modify, property and configuration-view methods.
 * add, modify and property open NetServiceDialog with a mode number and the names of the other
 * services, and reload the table only on OK. doRefresh also clears the InfoText held by the
 * Mediator, so that panel must be registered before any refresh runs.
 */
package com.norrolix.nca.view;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.nca.Mediator;
import com.norrolix.nca.dialog.NetServiceDialog;
import com.norrolix.nca.dialog.ViewConfFileDialog;
import com.norrolix.nca.model.NetServiceModel;
import com.norrolix.nca.util.NCAUtil;
import com.norrolix.tool.action.ActionBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

public class NetServiceTableViewer extends CommonTableViewer {
	
	private MenuManager tableMenuManager;
	/**
	 * Exposed through getPropertyAction so the info panel's link opens the same property dialog.
	 */
	private Action propertyAction;
	private Action modifyAction;
	private Action addAction;
	private Action delAction;
	private Action viewConfFileAction;
	private Mediator mediator;

	public NetServiceTableViewer(Composite parent, Mediator mediator) {
		super(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		// Registration lets InfoText reach this table through the mediator.
		mediator.setNetServiceTableViewer(this);
		this.mediator = mediator;
		init();
	}

	public Action getPropertyAction() {
		return propertyAction;
	}
	
	private void init() {
		String[] columnNames = { 
				Messages.getMessage("nca.view.net_service_table_viewer.net_service_name"),
				Messages.getMessage("nca.view.net_service_table_viewer.net_service_host")
		};
		setElements(columnNames, null);

		// Delete, modify and property actions are kept in fields because the menu listener enables
		// and disables them each time the menu opens.
		addAction = new AddAction();
		delAction = new DelAction();
		modifyAction = new ModifyAction();
		propertyAction = new PropertyAction();
		viewConfFileAction = new ViewConfFileAction();
		
		tableMenuManager = new MenuManager();
		tableMenuManager.add(new RefreshAction());
		tableMenuManager.add(new Separator());
		tableMenuManager.add(addAction);
		tableMenuManager.add(delAction);
		tableMenuManager.add(modifyAction);
		tableMenuManager.add(propertyAction);
		tableMenuManager.add(new Separator());
		tableMenuManager.add(viewConfFileAction);
		Menu menu = tableMenuManager.createContextMenu(getTable());
		getTable().setMenu(menu);
		
		tableMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// If nothing is selected when the menu opens, row 0 is selected first. On a
				// non-empty table the three selection-based actions are then enabled for the first
				// row. On an empty table the selection stays empty and they are disabled.
				if (getSelection().isEmpty()) {
					setSelection(0);
				}
				
				if (getSelectionElements().length <= 0) {
					delAction.setEnabled(false);
					modifyAction.setEnabled(false);
					propertyAction.setEnabled(false);
				} else {
					delAction.setEnabled(true);
					modifyAction.setEnabled(true);
					propertyAction.setEnabled(true);
				}
			}
		});
		
		// A double-click opens the property dialog for the current selection; with no selection,
		// property does nothing.
		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				property();
			}
		});
		
	}

	public int getTableType() {
		return 2;
	}

	public boolean isRowHeaderVisible() {
		return false;
	}
	
	@Override
	public boolean isLinesVisible() {
		return false;
	}
	
	@Override
	protected int getColumnStyle(int columnIndex) {
		// Both defined columns are left-aligned; CENTER only applies to indexes above 1.
		return columnIndex <= 1 ? SWT.LEFT : SWT.CENTER;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		NetServiceModel netServiceModel = (NetServiceModel) element;
		if (columnIndex == 0) {
			return netServiceModel.getNetServiceName();
		} else if (columnIndex == 1) {
			// All host/port entries of the service are combined into one cell string by
			// NCAUtil.getHostPortListDesc.
			return NCAUtil.getHostPortListDesc(netServiceModel.getHostPortModelList());
		}
		return "";
	}

	protected int getColumnWidth(int columnIndex) {
		if (columnIndex == 0) {
			return 150;
		} else if (columnIndex == 1) {
			return 300;
		} else {
			return 100;
		}
	}
	
	public void doRefresh() {
		// The whole list is reloaded from NCAUtil instead of patching single rows, and the info
		// panel is cleared to its title text.
		setElements(NCAUtil.getNetServiceModelList().toArray());
		refresh();
		mediator.getInfoText().drawInfoText(null);
	}
	
	private void property() {
		if (getSelectionElements().length > 0) {
			NetServiceModel netServiceModel = (NetServiceModel)(getSelectionElements()[0]);
			// 3: 属性
			NetServiceDialog netServiceDialog = new NetServiceDialog(getTable().getShell(), 3, netServiceModel, getNoSelectedNetServiceNameList(netServiceModel));
			int returnCode = netServiceDialog.open();
			// Only Window.OK reloads the table. Any other code leaves it as it was.
			if(returnCode == Window.OK){
				doRefresh();
			}
		}
	}

	private void modify() {
		if (getSelectionElements().length > 0) {
			NetServiceModel netServiceModel = (NetServiceModel)(getSelectionElements()[0]);
			// 2: 修改
			NetServiceDialog netServiceDialog = new NetServiceDialog(getTable().getShell(), 2, netServiceModel, getNoSelectedNetServiceNameList(netServiceModel));
			int returnCode = netServiceDialog.open();
			if(returnCode == Window.OK){
				doRefresh();
			}
		}
	}

	private void add() {
		// 1: 添加
		NetServiceDialog netServiceDialog = new NetServiceDialog(getTable().getShell(), 1, null, getNoSelectedNetServiceNameList(null));
		int returnCode = netServiceDialog.open();
		if(returnCode == Window.OK){
			doRefresh();
		}
	}

	private void delete() {
		if (getSelectionElements().length > 0) {
			NetServiceModel netServiceModel = (NetServiceModel)(getSelectionElements()[0]);
			// The question names the service, and answering no leaves everything unchanged.
			boolean flag = SimpleMessageDialog.openQuestion(getTable().getShell(), Messages.getMessage("nca.view.net_service_table_viewer.whether_del_net_service", new Object[] { netServiceModel.getNetServiceName() }));
			if (flag) {
				try {
					NCAUtil.delNetServiceModel(netServiceModel);
				} catch (Exception e) {
					// On failure the exception is shown and the method returns before doRefresh,
					// so the table keeps its current rows.
					SimpleMessageDialog.openError(getTable().getShell(), Messages.getMessage("nca.view.net_service_table_viewer.failed_to_delete_net_service", new Object[] { netServiceModel.getNetServiceName() }), e);
					return;
				}
				doRefresh();
			}
		}
	}
	
	private void viewConfFile() {
		// The path comes from SystemUtil. A missing path or a directory produces an error dialog,
		// and no read is attempted.
		File dmSvcConfFile = new File(SystemUtil.getDmSvcConfFilePath());
		if (!dmSvcConfFile.exists() || !dmSvcConfFile.isFile()) {
			SimpleMessageDialog.openError(getTable().getShell(), Messages.getMessage("nca.view.net_service_table_viewer.dm_svc_conf_is_not_exist", new Object[] { dmSvcConfFile.getPath() }));
			return;
		}
		
		String text = "";
		try {
			// The text encoding is detected by FileUtil.getFileEncode before reading; a read
			// failure shows an error and no viewer dialog opens.
			text = FileUtil.readText(dmSvcConfFile, FileUtil.getFileEncode(dmSvcConfFile));
		} catch (Exception e) {
			SimpleMessageDialog.openError(getTable().getShell(), Messages.getMessage("nca.view.net_service_table_viewer.failed_to_read_dm_svc_conf", new Object[] { dmSvcConfFile.getPath() }), e);
			return;
		}
		
		ViewConfFileDialog dialog = new ViewConfFileDialog(getTable().getShell(), text);
		dialog.open();
	}
	
	/**
	 * Each inner action takes its label from a message key and only calls one private method of
	 * the enclosing viewer.
	 */
	class RefreshAction extends ActionBase {
		public RefreshAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.refresh"));
		}
		
		@Override
		public void run() {
			doRefresh();
		}
	}
	
	class PropertyAction extends ActionBase {
		public PropertyAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.prop"));
		}
		
		@Override
		public void run() {
			property();
		}
	}
	
	class ModifyAction extends ActionBase {
		public ModifyAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.modify"));
		}
		
		@Override
		public void run() {
			modify();
		}
	}
	
	class AddAction extends ActionBase {
		public AddAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.add"));
		}
		
		@Override
		public void run() {
			add();
		}
	}
	
	class DelAction extends ActionBase {
		public DelAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.del"));
		}
		
		@Override
		public void run() {
			delete();
		}
	}

	class ViewConfFileAction extends ActionBase {
		public ViewConfFileAction() {
			super(Messages.getMessage("nca.view.net_service_table_viewer.view_conf"));
		}
		
		@Override
		public void run() {
			viewConfFile();
		}
	}

	/**
	 * Collects the name of every row except the given model, compared by object identity rather
	 * than equals; with null it returns every name. With rows A, B, C and B passed in, the result
	 * is [A, C].
	 */
	private List<String> getNoSelectedNetServiceNameList(NetServiceModel netServiceModel) {
		List<String> netServiceNameList = new ArrayList<String>();
		Object[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			NetServiceModel tmpNetServiceModel = (NetServiceModel)elements[i];
			if ((netServiceModel == null) || (tmpNetServiceModel != netServiceModel)) {
				netServiceNameList.add(tmpNetServiceModel.getNetServiceName());
			}
		}
		return netServiceNameList;
	}

}
