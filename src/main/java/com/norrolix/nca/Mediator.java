/*
 * Shared holder for the InfoText and NetServiceTableViewer of one NCA window; Startup creates a
 * single instance and passes it to both views' constructors, so each view can reach the other
 * through these getters and setters.
 */
package com.norrolix.nca;

import com.norrolix.nca.view.InfoText;
import com.norrolix.nca.view.NetServiceTableViewer;

/**
 * NCA启动关联类，抽取关联全
 */
public class Mediator {
		
	/**
	 * netCA信息文本框
	 */
	public InfoText infoText;
	
	/**
	 * netCA列表
	 */
	private NetServiceTableViewer netServiceTableViewer;

	public InfoText getInfoText() {
		return infoText;
	}

	public void setInfoText(InfoText infoText) {
		this.infoText = infoText;
	}

	public NetServiceTableViewer getNetServiceTableViewer() {
		return netServiceTableViewer;
	}

	public void setNetServiceTableViewer(
			NetServiceTableViewer netServiceTableViewer) {
		this.netServiceTableViewer = netServiceTableViewer;
	}
	
}
