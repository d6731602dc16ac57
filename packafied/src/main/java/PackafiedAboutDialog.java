/*
 * Shows a modeless about box made of four gradient-coloured labels stacked above an OK button.
 * Clicking OK and closing the window both go through okButtonClicked, which disposes the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.components.GradLabel;
import pr.utils.GUIUtils;

public class PackafiedAboutDialog extends Dialog {
	public PackafiedAboutDialog(Frame parent, String title) {
		// Passing false makes the dialog modeless, so the caller keeps running while the box is
		// shown.
		super(parent, title, false);
		
		// Zero rows with one column stacks each added component vertically, and every row gets an
		// equal share of the height.
		setLayout(new GridLayout(0, 1));
		Button okButton = new Button("OK");
		Font cFont = new Font(getFont().getName(), Font.PLAIN, 20);
		Font oFont = new Font(getFont().getName(), Font.PLAIN, 13);
		String version = "Packafied 0.5";
		String author = "Sample Author";
		String email = "author@mail.example";
		Color cCol = Color.red;
		Color oCol = Color.blue;
		Color aoCol = Color.yellow;

		// create labels
		GradLabel label1 = new GradLabel(Color.cyan, Color.yellow, version, cFont, cCol);
		GradLabel label2 = new GradLabel(Color.yellow, Color.green, author, oFont, oCol);
		GradLabel label3 = new GradLabel(Color.green, Color.blue, email, oFont, aoCol);
		GradLabel label4 = new GradLabel(Color.blue, Color.red, "", cFont, cCol);
		
		// add labels
		add(label1);
		add(label2);
		add(label3);
		add(label4);
		add(okButton);

		// A fixed size is set here instead of calling pack, so the five grid rows split 200 pixels
		// of height into about 40 each.
		resize(200, 200);		
		setResizable(false);
		GUIUtils.centerWindow(this);

		// add the listeners
		addWindowListener(new AboutWindowAdapter(this));
		okButton.addActionListener(new OKButtonAdapter());
	}

	/**
	 * Button click response method.
	 */
	private void okButtonClicked() {
		dispose();
	}
			
	/**
	 * Listener for the OK button.
	 */
	private class OKButtonAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			okButtonClicked();
		}
	}

	/**
	 * Listener for the window.
	 */
	private static class AboutWindowAdapter extends WindowAdapter {
		private final PackafiedAboutDialog dialog;
		AboutWindowAdapter(PackafiedAboutDialog d) {
			dialog = d;
		}
		/**
		 * Closing from the title bar takes the same path as OK, so the dialog is disposed either
		 * way.
		 */
		public void windowClosing(WindowEvent e) {
			dialog.okButtonClicked();
		}
	}
}
