/*
 * Renders an HTML summary of one net service: its shortened name, a "property" hyperlink and at
 * most five host/port lines. The constructor registers the panel with the Mediator. This lets the
 * table viewer redraw or clear it, and lets openLink reach back to the table's property action.
 */
package com.norrolix.nca.view;

import com.norrolix.common.gui.text.HtmlText;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.nca.Mediator;
import com.norrolix.nca.model.HostPortModel;
import com.norrolix.nca.model.NetServiceModel;
import com.norrolix.nca.util.NCAUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class InfoText extends HtmlText {
	private Mediator mediator;
	
	public InfoText(Composite parent, Mediator mediator) {
		super(parent, SWT.WRAP | SWT.FLAT);
		// Registers itself before storing the mediator, so the table can find this panel through
		// the mediator.
		mediator.setInfoText(this);
		this.mediator = mediator;
	}

	@Override
	public boolean isUnderlineForHyperlink() {
		return true;
	}	
	
	@Override
	public void openLink(String href) {
		NetServiceTableViewer netServiceTableViewer = mediator.getNetServiceTableViewer();
		if ((netServiceTableViewer.getSelectionElements() == null)
				|| (netServiceTableViewer.getSelectionElements().length == 0)) {
			return;
		}
		
		// Only the first selected service is used; the table allows a single selection.
		NetServiceModel netServiceModel = (NetServiceModel) netServiceTableViewer.getSelectionElements()[0];
		// "property" matches the href written by drawInfoText; any other link only redraws the
		// panel.
		if (StringUtil.equals(href, "property")) {
			netServiceTableViewer.getPropertyAction().run();
		}
		// The panel is redrawn from the model taken before the action ran.
		drawInfoText(netServiceModel);
	}
	
	public void drawInfoText(NetServiceModel netServiceModel) {
		// null resets the panel to its plain title text; the table's doRefresh uses this to clear
		// it.
		if (netServiceModel == null) {
			setText(Messages.getMessage("nca.view.info_text.title"));
			return;
		}
		StringBuffer infoTextSB = new StringBuffer();
		infoTextSB.append("<html>");
		infoTextSB.append("<b>" + getPartNetServiceName(netServiceModel.getNetServiceName()) + "</b>").append("<br/>");
		infoTextSB.append("<br/>");
		infoTextSB.append("<p><a href=\"property\"><font color=\"#0000FF\">" + Messages.getMessage("nca.view.info_text.property") + "</font></a><br/></p>");
		infoTextSB.append("<br/>");
		infoTextSB.append("<p><b>" + Messages.getMessage("nca.view.info_text.net_service_host_list") + ":</b></p>").append("<br/>");
		List<HostPortModel> hostPortModelList = netServiceModel.getHostPortModelList();
		// The loop stops at the smaller of the list size and 5. With 7 entries, entries 0–4 are
		// written with a break between each pair but none after the last, and then "..." is added
		// because 7 > 5.
		for (int i = 0; i < (hostPortModelList.size() > 5 ? 5 : hostPortModelList.size()); i++) {
			HostPortModel hostPortModel = hostPortModelList.get(i);
			infoTextSB.append("<p>").append(NCAUtil.getHostPortDesc(hostPortModel)).append("</p>");
			if (i != (hostPortModelList.size() > 5 ? 5 : hostPortModelList.size()) - 1) {
				infoTextSB.append("<br/>");
			}
		}
		if (hostPortModelList.size() > 5) {
			infoTextSB.append("<br/>").append("<p>...</p>");
		}
		infoTextSB.append("</html>");
		setText(infoTextSB.toString());
	}

	private String getPartNetServiceName(String netServiceName) {
		// Names longer than 10 characters are cut to their first 10 characters plus "...". A
		// 12-character name shows 10 characters and the dots.
		if (netServiceName.length() > 10) {
			return netServiceName.substring(0, 10) + "...";
		}
		return netServiceName;
	}
}
