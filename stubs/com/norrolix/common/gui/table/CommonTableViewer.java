/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves: a JFace
 * TableViewer whose rows are the array "elements", with columns and in-place text editing set up
 * from the hooks below.
 */
package com.norrolix.common.gui.table;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class CommonTableViewer extends TableViewer {

	/**
	 * The rows, in the order shown.
	 */
	protected Object[] elements = new Object[0];

	public CommonTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Makes the columns from the hooks and shows the rows (none when null).
	 */
	public void setElements(String[] columnNames, Object[] rows) {
		Table table = getTable();
		table.setHeaderVisible(isHeaderVisible());
		table.setLinesVisible(isLinesVisible());
		String[] properties = new String[columnNames.length];
		CellEditor[] cellEditors = new CellEditor[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn column = new TableColumn(table, getColumnStyle(i));
			column.setText(columnNames[i]);
			column.setWidth(getColumnWidth(i));
			properties[i] = String.valueOf(i);
			cellEditors[i] = new TextCellEditor(table);
		}
		setColumnProperties(properties);
		setCellEditors(cellEditors);
		setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return CommonTableViewer.this.canModify(element, Integer.parseInt(property));
			}

			public Object getValue(Object element, String property) {
				return String.valueOf(getColumnText(element, Integer.parseInt(property)));
			}

			public void modify(Object item, String property, Object value) {
				CommonTableViewer.this.modify(((Item) item).getData(), Integer.parseInt(property), value);
			}
		});
		setContentProvider((IStructuredContentProvider) input -> elements);
		setLabelProvider(new TableLabelProvider());
		setElements(rows);
	}

	public void setElements(Object[] rows) {
		elements = (rows == null) ? new Object[0] : rows;
		setInput(elements);
	}

	public Object[] getElements() {
		return elements;
	}

	public int getElementCount() {
		return elements.length;
	}

	public Object getElement(int index) {
		return elements[index];
	}

	public int indexOf(Object element) {
		return ArrayUtils.indexOf(elements, element);
	}

	@Override
	public void add(Object element) {
		elements = ArrayUtils.add(elements, element);
		super.add(element);
	}

	@Override
	public void remove(Object[] removed) {
		elements = ArrayUtils.removeElements(elements, removed);
		super.remove(removed);
	}

	/**
	 * The selected rows, never null.
	 */
	public Object[] getSelectionElements() {
		return getStructuredSelection().toArray();
	}

	public void selectElements(Object[] selected) {
		setSelection(new StructuredSelection(selected), true);
	}

	/**
	 * Selects the row at the index, when there is one.
	 */
	public void setSelection(int index) {
		getTable().setSelection(index);
	}

	public void addSelectionListener(SelectionListener listener) {
		getTable().addSelectionListener(listener);
	}

	public boolean isHeaderVisible() {
		return true;
	}

	public boolean isRowHeaderVisible() {
		return false;
	}

	public boolean isLinesVisible() {
		return true;
	}

	protected abstract int getColumnStyle(int columnIndex);

	protected abstract int getColumnWidth(int columnIndex);

	protected abstract Object getColumnText(Object element, int columnIndex);

	protected boolean canModify(Object element, int columnIndex) {
		return false;
	}

	/**
	 * Called with the edited value of a cell where canModify is true; redraws the row.
	 */
	protected void modify(Object element, int columnIndex, Object value) {
		update(element, null);
	}

	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return String.valueOf(CommonTableViewer.this.getColumnText(element, columnIndex));
		}
	}
}
