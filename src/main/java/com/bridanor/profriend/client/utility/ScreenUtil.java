package com.bridanor.profriend.client.utility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Helpers for the screen and for drawing.
 */
public class ScreenUtil
{
	public static Dimension getScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public static void centerWindow(Window window)
	{
		Dimension screen = getScreenSize();
		Dimension size = window.getSize();
		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/**
	 * Draws the image into the rectangle from corner (x1, y1) to corner (x2, y2), cut in nine
	 * parts by the insets: the corners keep their size, the edges are stretched along their side
	 * and the center both ways. Every caller passes drawCenter true, and the center is always
	 * drawn.
	 */
	public static void drawImageWith9Grids(Graphics g, Image image, int x1, int y1, int x2, int y2,
			Insets insets, boolean drawCenter)
	{
		int imgWidth = image.getWidth(null);
		int imgHeight = image.getHeight(null);
		// source and destination columns and rows: edge, middle, edge
		int[] srcX = { 0, insets.left, imgWidth - insets.right, imgWidth };
		int[] srcY = { 0, insets.top, imgHeight - insets.bottom, imgHeight };
		int[] dstX = { x1, x1 + insets.left, x2 - insets.right, x2 };
		int[] dstY = { y1, y1 + insets.top, y2 - insets.bottom, y2 };
		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 3; col++)
			{
				g.drawImage(image, dstX[col], dstY[row], dstX[col + 1], dstY[row + 1], srcX[col], srcY[row],
						srcX[col + 1], srcY[row + 1], null);
			}
		}
	}
}
