/*
 * Stand-in for the maker's look-and-feel library, which no package registry serves. It is the
 * JDK's Metal look and feel under the name ClientApp.main installs.
 */
package com.bridanor.lookandfeel;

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
}
