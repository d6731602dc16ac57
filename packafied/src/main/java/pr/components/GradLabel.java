/*
 * Draws a single line of text over the inherited gradient: the gradient is painted first, then the
 * text in its own colour and optional font, centred horizontally with its baseline at mid-height.
 */
package pr.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

// a text label in a gradient background

public class GradLabel extends Grad {

   private String theText;
   private Font theFont;
   private Color textColor;

   public GradLabel(Color sColor,Color eColor,String labelText,Font labelFont,Color labelColor) {
	super(sColor,eColor);
	theText = labelText;
	theFont = labelFont;
	textColor = labelColor;
   }

   public void paint(Graphics page) {
	super.paint(page);
	// A null font leaves the Graphics object's current font in use.
	if (theFont!=null) {
	   page.setFont(theFont);
	}
	page.setColor(textColor);
	FontMetrics curFontMetrics = page.getFontMetrics();
	int curWidth = getSize().width;
	int curHeight = getSize().height;
	int curFontWidth = curFontMetrics.stringWidth(theText);
	// Width 200 and text width 80 give x = 100-40 = 60; y is the baseline, so the glyphs sit above
	// the centre.
	int x = curWidth/2-curFontWidth/2;
	int y = curHeight/2;
	page.drawString(theText,x,y);
   }

}
