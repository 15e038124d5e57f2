package com.norrolix.nca;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Helpers for the GUI tests: a dm_svc.conf of the test's own, and answers to the dialogs that the
 * program opens.
 */
public class GuiSupport {

	public static final String SAMPLE = "# client settings\nTIME_ZONE=(+480)\nSVC_A=(127.0.0.1:5236,127.0.0.2:5237)\n"
			+ "svc_b=([::1]:6000)\nBAD=(999.1.1.1:5236)\n[SVC_A]\nLOGIN_MODE=(1)\n";

	/**
	 * Writes the text to a dm_svc.conf in the folder and points the program at it.
	 */
	public static Path useConf(Path dir, String text) throws IOException {
		Path conf = dir.resolve("dm_svc.conf");
		Files.writeString(conf, text);
		System.setProperty("dm.svc.conf", conf.toString());
		return conf;
	}

	/**
	 * Once a visible shell with the title opens, hands it to the answer, which must close it.
	 */
	public static void answer(String title, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						answer.accept(shell);
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Once a message dialog with the title opens, adds its texts to the list and presses the button.
	 */
	public static void answerMessage(String title, String button, List<String> texts) {
		answer(title, message -> {
			find(message, Label.class, l -> !l.getText().isEmpty()).forEach(l -> texts.add(l.getText()));
			press(button(message, button));
		});
	}

	/**
	 * The first text field of the dialog: the net service name, or the file's text.
	 */
	public static Text name(Shell dialog) {
		return find(dialog, Text.class, t -> true).get(0);
	}

	public static void press(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	public static Button button(Composite parent, String text) {
		return find(parent, Button.class, b -> text.equals(b.getText().replace("&", "")) || text.equals(b.getToolTipText())).get(0);
	}

	public static <T extends Control> List<T> find(Composite parent, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type, test));
			}
		}
		return found;
	}

	/**
	 * Shows the table's context menu and returns its item with the text.
	 */
	public static MenuItem menuItem(Table table, String text) {
		Menu menu = table.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	public static void select(Table table, int... indices) {
		table.setSelection(indices);
		table.notifyListeners(SWT.Selection, new Event());
	}

	public static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			texts.add(table.getItem(i).getText(column));
		}
		return texts;
	}
}
