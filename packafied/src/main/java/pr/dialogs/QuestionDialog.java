/*
 * Asks a modal question with Yes/No or Yes/No/Cancel buttons. Each button stores its ANS_ code in
 * result and then calls finish, which re-enables the parent and disposes the dialog. getResult
 * gives ANS_NONE until one of these has happened. Closing the window maps to Cancel for the
 * three-button type and to No for any other type.
 */
package pr.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

// class to create and display a yes/no/cancel question dialog


public class QuestionDialog extends Dialog {

   public static final int TYPE_YESNO = 0;
   /**
    * Any type value other than TYPE_YESNOCANCEL gives the two-button layout.
    */
   public static final int TYPE_YESNOCANCEL = 1;

   public static final int ANS_NONE = 0;
   public static final int ANS_YES = 1;
   public static final int ANS_NO = 2;
   public static final int ANS_CANCEL = 3;

   private Button yesButton;
   private Button noButton;
   private Button cancelButton;
   private Label promptLabel;
   private Panel buttonPanel;
   /**
    * Stays ANS_NONE until a button is pressed or the window is closed.
    */
   private int result = ANS_NONE;
   private int type;

   public QuestionDialog(Frame pFrame,String prompt,String title) {
	this(pFrame,prompt,title,TYPE_YESNO);
   }

   public QuestionDialog(Frame pFrame,String prompt,String title,int theType) {
	// The true flag makes the dialog modal, so showing it blocks the caller until it is disposed,
	// after which getResult can be read.
	super(pFrame,title,true);
	type = theType;
	addWindowListener(new QuestionWindowAdapter(this));
	buttonPanel = new Panel();
	yesButton = new Button("Yes");
	yesButton.addActionListener(new YesButtonAdapter());
	noButton = new Button("No");
	noButton.addActionListener(new NoButtonAdapter());
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(new CancelButtonAdapter());
	buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
	// The Cancel button is always created but only added for the three-button type.
	if (type==TYPE_YESNOCANCEL) { buttonPanel.add(cancelButton); }
        setLayout(new BorderLayout());
        promptLabel = new Label(prompt);
        add("South",buttonPanel);
        add("Center",promptLabel);
        pack();
	GUIUtils.centerWindow(this);
   }

   /** get result from user */
   public int getResult() {
	return result;
   }

   /** finsh dialogue */
   private void finish() {
	// The parent is re-enabled here whether or not it was disabled.
	getParent().setEnabled(true);
	dispose();
   }

   /** yes button clicked */
   private void yesButtonClicked() {
	result = ANS_YES;
	finish();
   }

   /** no button clicked */
   private void noButtonClicked() {
	result = ANS_NO;
	finish();
   }

   /** cancel button clicked */
   private void cancelButtonClicked() {
	result = ANS_CANCEL;
	finish();
   }

   /** window close clicked */
   private void windowCloseClicked() {
           // With TYPE_YESNO a window close gives ANS_NO (2); with TYPE_YESNOCANCEL it gives
           // ANS_CANCEL (3).
           if (type==TYPE_YESNOCANCEL) { result = ANS_CANCEL; }
           else { result = ANS_NO; }
	   finish();
   }

   /** inner class to implement Yes button press handler */
   class YesButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   yesButtonClicked();
	}
   }

   /** inner class to implement No button press handler */
   class NoButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   noButtonClicked();
	}
   }

   /** inner class to implement Cancel button press handler */
   class CancelButtonAdapter implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	   cancelButtonClicked();
	}
   }

   static class QuestionWindowAdapter extends WindowAdapter {
	private QuestionDialog dialog;
	public void windowClosing(WindowEvent ev) {
	   dialog.windowCloseClicked();
	}
	QuestionWindowAdapter(QuestionDialog dialog) {
	   super();
	   this.dialog = dialog;
	}
   }

}
