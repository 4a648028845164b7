/*
 * Stand-in for the maker's look-and-feel library, which no package registry serves. It is the
 * JDK's Metal look and feel under the name ClientApp.main installs, with plain fonts and narrow
 * button margins so that the client's one-row bars fit their windows.
 */
package com.bridanor.lookandfeel;

import javax.swing.UIDefaults;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class BridaNorLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "BridaNor";
	}

	@Override
	public String getID() {
		return "BridaNor";
	}

	@Override
	public String getDescription() {
		return "Stand-in for the BridaNor look and feel, based on Metal";
	}

	@Override
	protected void initComponentDefaults(UIDefaults table) {
		super.initComponentDefaults(table);
		table.put("swing.boldMetal", Boolean.FALSE);
		table.put("Button.margin", new InsetsUIResource(2, 4, 2, 4));
	}
}
