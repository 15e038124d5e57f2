/*
 * Tests NetServiceDialog and HostPortTableViewer on a fresh parent shell for each test, disposed
 * afterwards. Dialogs are built with create() rather than opened, so the test drives their widgets
 * without a modal loop. Warnings they raise are answered by GuiSupport.answerMessage, registered
 * before the press, and collected in warnings.
 */
package com.norrolix.nca.dialog;

import static com.norrolix.nca.GuiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.i18n.Messages;
import com.norrolix.nca.model.HostPortModel;
import com.norrolix.nca.model.NetServiceModel;
import com.norrolix.nca.util.NCAUtil;
import com.norrolix.nca.view.HostPortTableViewer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host list of the net service dialog and the checks of its OK.
 */
class NetServiceDialogTest {

	@TempDir
	Path dir;

	Shell parent = new Shell(Display.getDefault());

	List<String> warnings = new ArrayList<String>();

	@AfterEach
	void close() {
		parent.dispose();
	}

	/** Which of delete, up and down are enabled. */
	static String enabled(Button... buttons) {
		// There is one digit per button in the order given, so 110 means delete and up enabled,
		// down disabled.
		String states = "";
		for (Button button : buttons) {
			states += button.getEnabled() ? "1" : "0";
		}
		return states;
	}

	@Test
	void hostButtonsMoveDeleteAndAddRows() {
		NetServiceModel model = new NetServiceModel();
		model.setNetServiceName("SVC_A");
		for (String host : List.of("127.0.0.1:5001", "127.0.0.1:5002", "127.0.0.1:5003")) {
			model.getHostPortModelList().add(NCAUtil.getHostPortModel(host));
		}
		NetServiceDialog dialog = new NetServiceDialog(parent, 2, model, List.of());
		dialog.create();
		Shell shell = dialog.getShell();
		Table table = find(shell, Table.class, t -> true).get(0);
		Button add = button(shell, "Add"), delete = button(shell, "Delete"), up = button(shell, "Up"),
				down = button(shell, "Down");
		// No row is selected yet, so all three are off.
		assertEquals("000", enabled(delete, up, down));

		select(table, 2);
		// The last row can go up but not down.
		assertEquals("110", enabled(delete, up, down));
		press(up);
		assertEquals(List.of("127.0.0.1:5001", "127.0.0.1:5003", "127.0.0.1:5002"), column(table, 0));
		// After moving up, the row sits at index 1, where both directions are open.
		assertEquals("111", enabled(delete, up, down));
		press(down);
		assertEquals(List.of("127.0.0.1:5001", "127.0.0.1:5002", "127.0.0.1:5003"), column(table, 0));

		select(table, 0, 1);
		// With two rows selected, only Delete stays on.
		assertEquals("100", enabled(delete, up, down));
		press(delete);
		assertEquals(List.of("127.0.0.1:5003"), column(table, 0));
		assertEquals(0, table.getSelectionIndex()); // the next row

		press(add);
		assertEquals(List.of("127.0.0.1:5003", "127.0.0.1:5236"), column(table, 0));
		select(table, 1);
		press(delete);
		assertEquals(0, table.getSelectionIndex()); // the previous row
		press(delete);
		assertEquals(0, table.getItemCount());
		assertEquals("000", enabled(delete, up, down));
		// the model given is left as it was
		assertEquals(3, model.getHostPortModelList().size());
		dialog.close();
	}

	@Test
	void okRefusesBadInputAndKeepsTheDialogOpen() throws Exception {
		Path conf = useConf(dir, SAMPLE);
		// Each pair is a name and how many times Add is pressed. The names run through empty,
		// illegal characters and a name that exists ignoring case (Svc_B against svc_b), each with
		// one host. Then comes a good name with no host, and one with two presses, which give two
		// equal default hosts.
		String[][] cases = { { "", "1" }, { "#svc", "1" }, { "a b", "1" }, { "a=b", "1" }, { "Svc_B", "1" },
				{ "SVC_C", "0" }, { "SVC_C", "2" } };
		for (String[] bad : cases) {
			// There is no model, and the two names of SAMPLE are passed as taken ones; a fresh
			// dialog is built for each case, since each refused OK leaves the dialog open until
			// close.
			NetServiceDialog dialog = new NetServiceDialog(parent, 1, null, List.of("SVC_A", "svc_b"));
			dialog.create();
			Shell shell = dialog.getShell();
			name(shell).setText(bad[0]);
			for (int i = 0; i < Integer.parseInt(bad[1]); i++) {
				press(button(shell, "Add"));
			}
			answerMessage("Warning", "OK", warnings);
			press(button(shell, "OK"));
			assertFalse(shell.isDisposed(), bad[0]);
			dialog.close();
		}
		// One warning per case, in case order, each built from its message key and the refused
		// value.
		assertEquals(List.of(Messages.getMessage("nca.dialog.net_service_dialog.net_service_name_can_not_empty"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_name_is_illegal", "#svc"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_name_is_illegal", "a b"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_name_is_illegal", "a=b"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_name_exist", "Svc_B"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_host_can_not_empty"),
				Messages.getMessage("nca.dialog.net_service_dialog.net_service_host_is_same", "127.0.0.1:5236")),
				warnings);
		assertEquals(SAMPLE, Files.readString(conf));
	}

	@Test
	void anIllegalHostEditIsWarnedAndTheRowKept() {
		HostPortTableViewer viewer = new HostPortTableViewer(parent);
		HostPortModel host = NCAUtil.getHostPortModel("127.0.0.1:5236");
		viewer.setElements(new Object[] { host });
		answerMessage("Warning", "OK", warnings);
		// Column 0 is edited through the cell modifier, as an in-place edit would do it; 66000 is
		// above the port limit of 65535.
		viewer.getCellModifier().modify(viewer.getTable().getItem(0), "0", "127.0.0.1:66000");
		assertEquals(List.of(Messages.getMessage("nca.view.host_port_table_viewer.net_service_host_is_illegal")), warnings);
		// The refused value leaves the row showing the old host.
		assertEquals("127.0.0.1:5236", viewer.getTable().getItem(0).getText());

		// Surrounding spaces are trimmed, and the edit changes the HostPortModel object itself,
		// which the next check reads directly.
		viewer.getCellModifier().modify(viewer.getTable().getItem(0), "0", " [::1]:6000 ");
		assertEquals("[::1]:6000", NCAUtil.getHostPortDesc(host));
		assertEquals("[::1]:6000", viewer.getTable().getItem(0).getText());
	}
}
