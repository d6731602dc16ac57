package pr.dialogs;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

/**
 * Shows a text, a Label for each of its lines.
 */
public class MessagePanel extends Panel {

   public MessagePanel(String text) {
	super(new GridLayout(0, 1));
	StringTokenizer lines = new StringTokenizer(text, "\n");
	while (lines.hasMoreTokens()) {
	   add(new Label(lines.nextToken()));
	}
   }

}
