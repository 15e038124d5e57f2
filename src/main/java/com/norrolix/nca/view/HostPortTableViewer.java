/*
 * Shows host/port entries in a single editable column, turning each entry into text with
 * NCAUtil.getHostPortDesc and parsing edited text back with NCAUtil.getHostPortModel. Edits update
 * the existing entry in place. add, delete, up and down change the row list and then restore a
 * selection. editableFlag decides whether any cell can be edited.
 */
package com.norrolix.nca.view;

import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.table.CommonTableViewer;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.nca.model.HostPortModel;
import com.norrolix.nca.util.NCAUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class HostPortTableViewer extends CommonTableViewer {

	/**
	 * Returned by canModify for every cell, so setting it false stops all in-place editing; it
	 * starts as true.
	 */
	private boolean editableFlag  = true;
	
	public HostPortTableViewer(Composite parent) {
		// SWT.MULTI allows several selected rows, which delete handles; up and down do nothing
		// unless exactly one row is selected.
		super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		String[] columnNames = { Messages.getMessage("nca.view.host_port_table_viewer.title") };
		setElements(columnNames, null);		
	}
	
	@Override
	public boolean isHeaderVisible() {
		return true;
	}

	@Override
	public boolean isRowHeaderVisible() {
		return false;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		return editableFlag;
	}
	
	@Override
	protected int getColumnStyle(int columnIndex) {
		return SWT.LEFT;
	}

	@Override
	protected int getColumnWidth(int columnIndex) {
		return 400;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		String text = "";
		// Only column 0 is defined; any other index produces an empty string.
		if (columnIndex == 0) {
			HostPortModel hostPortModel = (HostPortModel)element; 
			text = NCAUtil.getHostPortDesc(hostPortModel);
		}
		return text;
	}
	
	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		if (columnIndex == 0) {
			// A null result from getHostPortModel means the text could not be parsed, so a warning
			// is shown and the entry keeps its old host and port.
			String text = StringUtil.trimToEmpty(newValue.toString());
			HostPortModel newHostPortModel = NCAUtil.getHostPortModel(text);
			if (newHostPortModel == null) {
				SimpleMessageDialog.openWarning(getTable().getShell(), Messages.getMessage("nca.view.host_port_table_viewer.net_service_host_is_illegal"));
				return;
			}
			HostPortModel hostPortModel = (HostPortModel)element;
			// Host and port are copied into the existing element instead of replacing it, so the
			// element keeps its place in the table.
			hostPortModel.setHost(newHostPortModel.getHost());
			hostPortModel.setPort(newHostPortModel.getPort());
			// The parent is given the trimmed text, not the raw edited value.
			super.modify(element, columnIndex, text);
		}
	}
		
	public void add() {
		HostPortModel hostPortModel = new HostPortModel();
		hostPortModel.setHost("127.0.0.1"); // IP地址默认值
		hostPortModel.setPort(5236);        // 端口默认值
		add(hostPortModel);
	}	
	
	public void delete() {
		Object[] elements = getSelectionElements();

		// 如果没有选中要删除的对象，则直接返回 
		if (elements.length == 0) {
			return;
		}
		
		Object element = null;
		// The row to select afterwards is found before removal, while indexes still match. With 5
		// rows and rows 1–2 selected, lastIndex 2 < 4 gives row 3. With rows 3–4 selected,
		// lastIndex equals 4 and firstIndex 3 > 0 gives row 2. With every row selected, nothing is
		// selected afterwards.
		int firstIndex = indexOf(elements[0]);
		int lastIndex = indexOf(elements[elements.length - 1]);
		if (lastIndex < getElementCount() - 1) {
			// 选中区之后还有要素，则删除后选中下一要素
			element = getElement(lastIndex + 1);
		} else if (firstIndex > 0) {
			// 选中区已到末尾，则删除后选中上一要素
			element = getElement(firstIndex - 1);
		}
		remove(elements);
		refresh();
		if (element != null) {
			selectElements(new Object[] { element });
		}
	}
	
	public void up() {
		Object[] elements = getSelectionElements();
		if (elements.length != 1) {
			return;
		}
		
		int index = indexOf(elements[0]);
		if (index == 0) {
			return;
		}
		// The entry swaps places with its neighbour directly in the inherited elements array, so
		// an entry at index 2 moves to 1 and the old index 1 entry moves to 2. refresh then
		// redraws, and the moved entry is selected again.
		Object temp = super.elements[index - 1];
		super.elements[index - 1] = elements[0];
		super.elements[index] = temp;
		refresh();
		selectElements(elements);
	}
	
	public void down() {
		Object[] elements = getSelectionElements();
		if (elements.length != 1) {
			return;
		}
		
		int index = indexOf(elements[0]);
		// The last row cannot move down, so the method returns without changes.
		if (index == getElementCount() - 1) {
			return;
		}
		Object temp = super.elements[index + 1];
		super.elements[index + 1] = elements[0];
		super.elements[index] = temp;
		refresh();
		selectElements(elements);
	}

	public boolean isEditableFlag() {
		return editableFlag;
	}

	public void setEditableFlag(boolean editableFlag) {
		this.editableFlag = editableFlag;
	}

}
