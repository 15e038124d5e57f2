/*
 * Drives the main area that Startup.createCompositeArea builds, against a dm_svc.conf written into
 * a temporary folder for each test. Tests act through synthetic SWT events and check the table,
 * the info panel and the file. Each dialog is answered by a GuiSupport.answer timer registered
 * before the action that opens it. The answer therefore runs while the dialog is up, and its
 * findings are in seen when the action returns.
 */
package com.norrolix.nca;

import static com.norrolix.nca.GuiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.nca.view.InfoText;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main area as Startup builds it, and the jobs of its service list.
 */
class StartupTest {

	@TempDir
	Path dir;

	Path conf;

	Shell shell;

	Table table;

	InfoText infoText;

	/** What the answered dialogs showed. */
	List<String> seen = new ArrayList<String>();

	void open(String text) throws Exception {
		conf = useConf(dir, text);
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		new Startup().createCompositeArea(shell);
		shell.setSize(800, 600);
		shell.open();
		table = find(shell, Table.class, t -> true).get(0);
		infoText = find(shell, InfoText.class, t -> true).get(0);
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void startListsTheServicesOfTheFile() throws Exception {
		open(SAMPLE);
		assertEquals(List.of("SVC_A", "svc_b"), column(table, 0));
		assertEquals(List.of("127.0.0.1:5236,127.0.0.2:5237", "[::1]:6000"), column(table, 1));
	}

	@Test
	void selectingARowDrawsTheInfoPanelWhoseLinkOpensTheProperty() throws Exception {
		open("LONG_SERVICE=(127.0.0.1:5001,127.0.0.1:5002,127.0.0.1:5003,127.0.0.1:5004,127.0.0.1:5005,127.0.0.1:5006)\n");
		select(table, 0);
		// With six hosts and a twelve-letter name, the name is cut to its first ten letters plus
		// ..., and only the first five hosts are listed, followed by ....
		assertEquals("LONG_SERVI...\n\nProperty\n\nHosts:\n127.0.0.1:5001\n127.0.0.1:5002\n127.0.0.1:5003\n"
				+ "127.0.0.1:5004\n127.0.0.1:5005\n...", infoText.getText());

		answer("View Net Service", dialog -> {
			seen.add(name(dialog).getText());
			press(button(dialog, "OK"));
		});
		// The point is one character into the word and two pixels below the top-left corner that
		// getLocationAtOffset gives, so it falls inside the text of Property.
		Point link = infoText.getLocationAtOffset(infoText.getText().indexOf("Property") + 1);
		Event click = new Event();
		// notifyListeners hands this MouseUp straight to the panel's listeners without moving the
		// real pointer.
		click.button = 1;
		click.x = link.x;
		click.y = link.y + 2;
		infoText.notifyListeners(SWT.MouseUp, click);
		assertEquals(List.of("LONG_SERVICE"), seen);
	}

	@Test
	void refreshReloadsTheFileAndResetsThePanel() throws Exception {
		open(SAMPLE);
		select(table, 0);
		// The file changes behind the program's back, so SVC_C can appear only if Refresh rereads
		// it.
		Files.writeString(conf, "SVC_C=(127.0.0.3:5300)\n");
		press(menuItem(table, "Refresh"));
		assertEquals(List.of("SVC_C"), column(table, 0));
		assertEquals("Net Service", infoText.getText());
	}

	@Test
	void contextMenuSelectsTheFirstRowOrDisablesTheRowActionsWhenEmpty() throws Exception {
		open(SAMPLE);
		assertTrue(menuItem(table, "Delete").isEnabled());
		// Nothing was selected before the menu was shown; showing it with rows present selected
		// row 0.
		assertEquals(0, table.getSelectionIndex());
		shell.dispose();

		open("# none\n");
		for (String action : List.of("Delete", "Modify...", "Property...")) {
			assertFalse(menuItem(table, action).isEnabled(), action);
		}
		assertTrue(menuItem(table, "Add...").isEnabled());
	}

	@Test
	void addWritesTheServiceAboveTheFirstSection() throws Exception {
		open(SAMPLE);
		answer("New Net Service", dialog -> {
			name(dialog).setText("svc_c");
			press(button(dialog, "Add"));
			press(button(dialog, "OK"));
		});
		press(menuItem(table, "Add..."));
		// The typed name is written upper-case, right above the first section header [SVC_A],
		// while the table adds the row at its end.
		assertEquals(SAMPLE.replace("[SVC_A]", "SVC_C=(127.0.0.1:5236)\n[SVC_A]"), Files.readString(conf));
		assertEquals(List.of("SVC_A", "svc_b", "SVC_C"), column(table, 0));
	}

	@Test
	void modifyRewritesTheEntryAndRenamesItsSection() throws Exception {
		open(SAMPLE);
		select(table, 0);
		answer("Modify Net Service", dialog -> {
			name(dialog).setText("SVC_X");
			press(button(dialog, "OK"));
		});
		press(menuItem(table, "Modify..."));
		// Replacing every SVC_A renames both the entry line and its [SVC_A] section header.
		assertEquals(SAMPLE.replace("SVC_A", "SVC_X"), Files.readString(conf));
	}

	@Test
	void aNameThatExistsIgnoringCaseIsRefusedAndTheFileKept() throws Exception {
		open(SAMPLE);
		select(table, 1);
		answer("Modify Net Service", dialog -> {
			name(dialog).setText("Svc_A");
			// This answer is queued before OK is pressed, since OK raises the Warning; the refused
			// dialog stays open, so Cancel then closes it.
			answerMessage("Warning", "OK", seen);
			press(button(dialog, "OK"));
			press(button(dialog, "Cancel"));
		});
		press(menuItem(table, "Modify..."));
		// Row 1 is svc_b, and renaming it to Svc_A clashes with SVC_A once case is ignored.
		assertEquals(List.of("The net service name \"Svc_A\" already exists."), seen);
		assertEquals(SAMPLE, Files.readString(conf));
	}

	@Test
	void doubleClickOpensTheReadOnlyProperty() throws Exception {
		open(SAMPLE);
		select(table, 1);
		answer("View Net Service", dialog -> {
			seen.add(name(dialog).getText() + " editable=" + name(dialog).getEditable());
			seen.add("host buttons=" + find(dialog, Button.class, b -> "Add".equals(b.getToolTipText())).size());
			press(button(dialog, "OK"));
		});
		table.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals(List.of("svc_b editable=false", "host buttons=0"), seen);
	}

	@Test
	void deleteAsksThenRemovesTheEntryAndItsSection() throws Exception {
		open(SAMPLE);
		select(table, 0);
		answerMessage("Question", "Yes", seen);
		press(menuItem(table, "Delete"));
		assertEquals(List.of("Delete the net service \"SVC_A\"?"), seen);
		// The SVC_A line goes, and so do its section header and the LOGIN_MODE line under it, up
		// to the end of the file.
		assertEquals("# client settings\nTIME_ZONE=(+480)\nsvc_b=([::1]:6000)\nBAD=(999.1.1.1:5236)\n",
				Files.readString(conf));
		assertEquals(List.of("svc_b"), column(table, 0));
	}

	@Test
	void viewConfFileShowsTheTextOrAnErrorWhenTheFileIsMissing() throws Exception {
		open(SAMPLE);
		answer("dm_svc.conf", dialog -> {
			seen.add(name(dialog).getText());
			press(button(dialog, "OK"));
		});
		press(menuItem(table, "View conf file..."));
		// With the file gone, the same menu item raises an Error message naming the full path
		// instead of the text dialog.
		Files.delete(conf);
		answerMessage("Error", "OK", seen);
		press(menuItem(table, "View conf file..."));
		assertEquals(List.of(SAMPLE, "The file " + conf + " does not exist."), seen);
	}
}
