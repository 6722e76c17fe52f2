/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves:
 * only the members that GameCanvas calls, done with MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Draws images with a manipulation on a Graphics; see DirectUtils.getDirectGraphics.
 */
public interface DirectGraphics {
	/** Mirrors the image left to right. */
	int FLIP_HORIZONTAL = 1;

	/**
	 * Draws the image at (x, y) by the anchor, mirrored left to right when the manipulation has FLIP_HORIZONTAL.
	 */
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
