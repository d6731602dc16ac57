/*
 * Paints a vertical colour gradient down the canvas, one horizontal line per pixel row, blending
 * each RGB channel from the start colour at the top toward the end colour at the bottom; layouts
 * are offered a fixed 60x60 size.
 */
package pr.components;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// a canvas that displays a gradient from one colour to another

public class Grad extends Canvas {

   private Dimension size = new Dimension(60,60);
   private Color startColor;
   private Color endColor;

   public Grad(Color sColor,Color eColor) {
	startColor = sColor;
	endColor = eColor;
   }

   public void paint(Graphics page) {
	// Each channel is row*(end-start)/height+start, multiplied before dividing to keep integer
	// precision: with height 100, start red 0 and end red 200, row 50 gets 100 and the last row 99
	// gets 198.
	for (int i=0;i<getBounds().height;i++) {
	   Color thisColor = new Color(
		i*(endColor.getRed()-startColor.getRed())/getBounds().height+startColor.getRed(),
		i*(endColor.getGreen()-startColor.getGreen())/getBounds().height+startColor.getGreen(),
		i*(endColor.getBlue()-startColor.getBlue())/getBounds().height+startColor.getBlue());
	   page.setColor(thisColor);
	   page.drawLine(0,i,getBounds().width,i);
	}
   }

   public Dimension minimumSize() {
	return size;
   }

   public Dimension preferredSize() {
	return minimumSize();
   }

}
