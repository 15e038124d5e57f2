/*
 * Stand-in for the maker's library (com.norrolix.common), which no registry serves: a StyledText
 * that renders a small part of HTML (b, br, p, font color, a href).
 */
package com.norrolix.common.gui.text;

import com.norrolix.common.gui.util.ColorFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class HtmlText extends StyledText {

	private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");

	private boolean underlineForHyperlink;

	/**
	 * The ranges of the links shown, each with its href as data.
	 */
	private final List<StyleRange> links = new ArrayList<StyleRange>();

	public HtmlText(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.MouseUp, e -> {
			int offset = (e.button == 1) ? getOffsetAtPoint(new Point(e.x, e.y)) : -1;
			for (StyleRange link : links) {
				if (offset >= link.start && offset < link.start + link.length) {
					openLink((String) link.data);
					return;
				}
			}
		});
	}

	/**
	 * A text that starts with &lt;html&gt; is rendered; any other is shown as it is.
	 */
	@Override
	public void setText(String text) {
		links.clear();
		if (!text.startsWith("<html>")) {
			super.setText(text);
			return;
		}
		StringBuilder plain = new StringBuilder();
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		Deque<Color> colors = new ArrayDeque<Color>();
		int bold = 0;
		String href = null;
		Matcher tag = TAG.matcher(text);
		int end = 0;
		while (end < text.length()) {
			boolean found = tag.find();
			String segment = text.substring(end, found ? tag.start() : text.length());
			end = found ? tag.end() : text.length();
			if (!segment.isEmpty()) {
				StyleRange range = new StyleRange(plain.length(), segment.length(), colors.peek(), null,
						bold > 0 ? SWT.BOLD : SWT.NORMAL);
				if (href != null) {
					range.underline = isUnderlineForHyperlink();
					range.data = href;
					links.add(range);
				}
				ranges.add(range);
				plain.append(segment);
			}
			if (!found) {
				break;
			}
			boolean close = !tag.group(1).isEmpty();
			switch (tag.group(2).toLowerCase()) {
			case "b":
				bold += close ? -1 : 1;
				break;
			case "br":
				plain.append('\n');
				break;
			case "p":
				// a paragraph starts on a line of its own
				if (!close && plain.length() > 0 && plain.charAt(plain.length() - 1) != '\n') {
					plain.append('\n');
				}
				break;
			case "font":
				if (close) {
					colors.poll();
				} else {
					int rgb = Integer.parseInt(attribute(tag.group(3), "color").substring(1), 16);
					colors.push(ColorFactory.getColor(rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF));
				}
				break;
			case "a":
				href = close ? null : attribute(tag.group(3), "href");
				break;
			default:
				break;
			}
		}
		super.setText(plain.toString());
		setStyleRanges(ranges.toArray(new StyleRange[0]));
	}

	private static String attribute(String attributes, String name) {
		Matcher matcher = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"").matcher(attributes);
		return matcher.find() ? matcher.group(1) : "";
	}

	public boolean isUnderlineForHyperlink() {
		return underlineForHyperlink;
	}

	public void setUnderlineForHyperlink(boolean underlineForHyperlink) {
		this.underlineForHyperlink = underlineForHyperlink;
	}

	/**
	 * Called when a link is clicked.
	 */
	public void openLink(String href) {
	}
}
