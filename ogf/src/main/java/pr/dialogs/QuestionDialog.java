/*
 * Modal AWT dialog that shows a prompt above a row of Yes and No buttons, plus Cancel for the
 * three-way type, and records which choice closed it. Each button listener and the window-closing
 * adapter set the result code and then call finish, which re-enables the parent frame and disposes
 * of the dialog. Because the dialog is modal, a caller that shows it blocks until it closes and
 * can then read getResult, which stays ANS_NONE until an answer is handled.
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

public class QuestionDialog extends Dialog {

    /**
     * Type codes for the four-argument constructor; any value other than TYPE_YESNOCANCEL behaves
     * as yes/no, both for the buttons shown and for what closing the window means.
     */
    public final static int TYPE_YESNO = 0;
    public final static int TYPE_YESNOCANCEL = 1;

    /**
     * Result codes returned by getResult; ANS_NONE means no button press or window close has been
     * handled yet.
     */
    public static final int ANS_NONE = 0;
    public final static int ANS_YES = 1;
    public static final int ANS_NO = 2;
    public static final int ANS_CANCEL = 3;

    // =========================================================================
    //                         F I E L D S
    // =========================================================================
    private Button yesButton;
    private Button noButton;
    private Button cancelButton;
    private Label promptLabel;
    private Panel buttonPanel;
    private int result = ANS_NONE;
    private int type;

    // =========================================================================
    //                         C O N S T R U C T O R S
    // =========================================================================
    public QuestionDialog (Frame parent, String prompt,  String title) {
        this(parent, prompt, title, TYPE_YESNO);
    }

    public QuestionDialog(Frame parent, String prompt, String title, int type) {
        // The third argument true makes the dialog modal.
        super (parent, title, true);
        this.type = type;
        addWindowListener(new QuestionWindowAdapter(this));
        buttonPanel = new Panel();
        yesButton = new Button("Yes");
        yesButton.addActionListener (new YesButtonAdapter());
        noButton = new Button("No");
        noButton.addActionListener (new NoButtonAdapter());
        // The Cancel button and its listener are always built, but the button goes into the panel
        // only for TYPE_YESNOCANCEL, so a yes/no dialog shows just two buttons.
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener (new CancelButtonAdapter());
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        if (this.type == TYPE_YESNOCANCEL) {
            buttonPanel.add(cancelButton);
        }
        setLayout(new BorderLayout());
        promptLabel = new Label(prompt);
        add ("South", buttonPanel);
        add ("Center", promptLabel);
        // pack must come before centering so the window already has its packed size when passed to
        // GUIUtils.centerWindow.
        pack();
        GUIUtils.centerWindow (this);
    }

    // =========================================================================
    //                    P U B L I C     M E T H O D S
    // =========================================================================
    public int getResult() {
        return result;
    }

    // =========================================================================
    //                      P R I V A T E     M E T H O D S
    // =========================================================================
    private void finish() {
        // Every answer path ends here, after the result field has been set, so getResult is final
        // once the dialog is gone.
        getParent().setEnabled(true);
        dispose();
    }

    private void yesButtonClicked() {
        result = ANS_YES;
        finish();
    }

    private void noButtonClicked() {
        result = ANS_NO;
        finish();
    }

    private void cancelButtonClicked() {
        result = ANS_CANCEL;
        finish();
    }

    /**
     * Closing the window counts as Cancel when that button exists and as No otherwise, so a yes/no
     * dialog never reports ANS_CANCEL.
     */
    private void windowCloseClicked() {
        if (type == TYPE_YESNOCANCEL) {
            result = ANS_CANCEL;
        } else {
            result = ANS_NO;
        }
        finish();
    }

    // =========================================================================
    //                         A D A P T E R S
    // =========================================================================
    class YesButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            yesButtonClicked();
        }
    }

    class NoButtonAdapter implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            noButtonClicked();
        }
    }

    class CancelButtonAdapter implements ActionListener {
        public void actionPerformed (ActionEvent e) {
            cancelButtonClicked();
        }
    }

    /**
     * Static, so it reaches the dialog through the reference given to its constructor rather than
     * through an enclosing instance.
     */
    static class QuestionWindowAdapter extends WindowAdapter {

        private QuestionDialog dialog;

        public void windowClosing (WindowEvent event) {
            dialog.windowCloseClicked();
        }

        QuestionWindowAdapter(QuestionDialog questionDialog) {
            this.dialog = questionDialog;
        }
    }


}
