/*
 * Makes a JButton look and act like a web link. Every constructor passes its arguments to JButton
 * and then applies the same styling: blue text with no border or fill, a hand cursor, and
 * underlined text while the mouse is over the button.
 */
package com.bridanor.profriend.client.utility.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * HyperLink button. <br>
 */
public class HyperLink extends JButton {
    private static final long serialVersionUID = 1L;
	
	private static final Color TEXT_COLOR = Color.blue;	
		
	/**
	 * Holds the font captured on mouse entry, which is put back on exit. underlineFont is the
	 * underlined copy derived from it.
	 */
	private Font textFont;	
	private Font underlineFont;
	
	
	public HyperLink () { 
    	initStyle();
    }
    
    public HyperLink (Action action) {
    	super (action); 
    	initStyle();
    }
    
    public HyperLink(Icon icon) {
    	super (icon);
    	initStyle();
    }
    
    public HyperLink(String text, Icon icon) {
    	super (text, icon);
    	initStyle();
    }
    
    public HyperLink(String text) {
    	super (text);
    	initStyle();
    }
    
    
    private void initStyle() {
    	// The painted border is switched off, so this empty border only keeps a 2-pixel margin
    	// around the content.
    	setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    	setBorderPainted(false);
    	setContentAreaFilled(false);
    	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    	setForeground(TEXT_COLOR);
    	addMouseListener(new MouseAdapter() {
    		@Override
    		public void mouseEntered(MouseEvent me) {
    			// The font is read again on each entry, so a font set after construction is both
    			// underlined and restored.
    			textFont = getFont();
    		    Map attributes = new HashMap();
    		    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    		    underlineFont = textFont.deriveFont(attributes);    	            
    		    setFont(underlineFont);
    		}
    		@Override
    		public void mouseExited(MouseEvent me) {
    			setFont(textFont);
    		}
        });
    }    
}
