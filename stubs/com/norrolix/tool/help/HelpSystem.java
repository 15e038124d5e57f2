/*
 * Stand-in for the maker's library (com.norrolix.tool), which no registry serves: reads a help
 * contexts file (context elements with an id and a description) and shows a context's
 * description in a window.
 */
package com.norrolix.tool.help;

import com.norrolix.common.gui.util.SWTUtility;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HelpSystem {

	private static final Map<String, String> CONTEXTS = new ConcurrentHashMap<String, String>();

	/**
	 * Reads the contexts file from the classpath.
	 */
	public static void initialize(String file) {
		try (InputStream in = HelpSystem.class.getClassLoader().getResourceAsStream(file)) {
			if (in == null) {
				throw new FileNotFoundException(file);
			}
			NodeList contexts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("context");
			for (int i = 0; i < contexts.getLength(); i++) {
				Element context = (Element) contexts.item(i);
				CONTEXTS.put(context.getAttribute("id"), context.getElementsByTagName("description").item(0)
						.getTextContent().trim());
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to read the help contexts " + file, e);
		}
	}

	public static void displayHelp(String id) {
		Shell shell = new Shell(Display.getDefault().getActiveShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText("Help");
		shell.setLayout(new FillLayout());
		Text text = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
		text.setText(CONTEXTS.getOrDefault(id, "No help is available for " + id + "."));
		shell.setSize(400, 250);
		SWTUtility.centerShell(shell);
		shell.open();
	}

	/**
	 * SWT.Help on the shell (F1, a dialog's help button) shows the context.
	 */
	public static void setHelp(Shell shell, final String id) {
		shell.addHelpListener(e -> displayHelp(id));
	}
}
