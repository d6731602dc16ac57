import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.packageFileReader.PackageFileException;
import pr.utils.GUIUtils;

/**
 * Dialog displayed whenever a weird and/or mental exception is caught.
 */

public class ExceptionDialog extends Dialog {

    private Label theMessage;

    private Button okButton, detailsButton;

    private TextArea exceptionDisplay;

    private GridBagConstraints mainConstraints;

    private GridBagLayout mainLayout;

    private boolean errorDisplayed;

    /**
     * errFeed must not be null; its class name and message are read at construction.
     */
    public ExceptionDialog(Frame parentFrame, String theTitle, String theMessage, PackageFileException errFeed) {

        // Our lot...

        super(parentFrame, theTitle, false);

        // Tracks whether the details area is showing, so the Details button toggles between the
        // two states.
        errorDisplayed = false;

        // Add the window adapter...

        addWindowListener(new ExceptionWindowAdapter(this));

        // First get the message label sorted...

        this.theMessage = new Label(theMessage);

        // Now sort out the buttons...

        okButton = new Button("OK");
        okButton.addActionListener(new OKButtonAdapter());

        detailsButton = new Button("Details>>");
        detailsButton.addActionListener(new DetailsButtonAdapter());

        // Setup the exception display (even tho it wont be shown for ages)...

        exceptionDisplay= new TextArea(errFeed.getClass().getName() + ":\n" + errFeed.getMessage());
        exceptionDisplay.setEditable(false);

		// Construct the grid bag for the dialog...

        mainLayout = new GridBagLayout();
        mainConstraints = new GridBagConstraints();

        // Construct the grid bag and the constraints...

        GridBagLayout boxLayout = new GridBagLayout();
        GridBagConstraints boxConstraints = new GridBagConstraints();


        // Set the main dialog's layout...

        setLayout(mainLayout);

        // Construct the "main" panel...

        Panel main = new Panel(boxLayout);

        // Create the constraints...

        boxConstraints.insets = new Insets(10, 20, 10, 20);
        boxConstraints.ipadx = 0;
        boxConstraints.ipady = 0;

        boxConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // RELATIVE height keeps the message on its own row above the buttons, which take the last
        // row.
        boxConstraints.gridheight = GridBagConstraints.RELATIVE;

        // Pack it!

        boxLayout.setConstraints(this.theMessage, boxConstraints);
        main.add(this.theMessage);

        // Pack the buttons...

        boxConstraints.ipadx = 5;
        boxConstraints.ipady = 0;

        boxConstraints.weightx = 0.1;
        boxConstraints.weighty = 0.1;

        // RELATIVE width for OK and REMAINDER for Details puts the two buttons side by side on the
        // final row.
        boxConstraints.gridwidth = GridBagConstraints.RELATIVE;
        boxConstraints.gridheight = GridBagConstraints.REMAINDER;

        boxLayout.setConstraints(okButton, boxConstraints);
        main.add(okButton);

        boxConstraints.gridwidth = GridBagConstraints.REMAINDER;

        boxLayout.setConstraints(detailsButton, boxConstraints);
        main.add(detailsButton);

        mainConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The main panel takes every row but the last, leaving the bottom row free for the details
        // area.
        mainConstraints.gridheight = GridBagConstraints.RELATIVE;

        mainConstraints.insets = new Insets(10, 10, 10, 10);

        mainConstraints.weighty = 1.0;

        mainLayout.setConstraints(main, mainConstraints);

        add(main);

        // Make it non-resizable...

        setResizable(false);

        // Pack it new...

        pack();

        // Set it to appear in the exceedingly eerie centre...

        GUIUtils.centerWindow(this);

    }

    private void detailsButtonClicked() {

       // Collapsing must put the layout manager back, since expanding switched to absolute
       // positioning.
       if (errorDisplayed == true)
       {
            // Restore to normal...

            setLayout(mainLayout);
            detailsButton.setLabel("Details>>");

            remove(exceptionDisplay);

            // pack() recomputes the size from the layout, shrinking the dialog back to its
            // collapsed height.
            pack();

            errorDisplayed = false;
       } else {

            // Show the exception display bit...

            detailsButton.setLabel("<<Details");

            // The details area is placed in the last row the main panel left free.
            mainConstraints.gridheight = GridBagConstraints.REMAINDER;
            mainConstraints.weighty = 0.0;
            mainConstraints.weightx = 0.0;

            mainLayout.setConstraints(exceptionDisplay, mainConstraints);

            add(exceptionDisplay);

            // Example: a 300-pixel-wide dialog gives a 280-pixel area, leaving a 10-pixel margin
            // each side.
            exceptionDisplay.setSize(getSize().width - 20, 100);
            // The area starts just above the current bottom edge, in the 100 pixels the resize
            // below adds.
            exceptionDisplay.setLocation(10, getSize().height - 10);

            // With no layout manager the hand-set bounds above are kept, and nothing repositions
            // the existing panel when the window grows.
            setLayout(null);

            // Grows by exactly the 100-pixel height given to the details area.
            resize(getSize().width, getSize().height + 100);

            errorDisplayed = true;
       }
    }

    private void okButtonClicked() {

        // Outf with the brush to the wild blue yonder...

        dispose();
    }

    private class DetailsButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // Speed motor...

            detailsButtonClicked();
        }
    }

    private class OKButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // Speed motor...

            okButtonClicked();
        }
    }

    /**
     *  The window adapter for the exception dialog.
     */

    private static class ExceptionWindowAdapter extends WindowAdapter {
		private final ExceptionDialog dialog;

	    ExceptionWindowAdapter(ExceptionDialog dialog) {
	    	super();
		    this.dialog = dialog;
        }

        /**
         * Closing from the window frame is treated as pressing OK, which just disposes the dialog.
         */
        public void windowClosing(WindowEvent e) {

            // On window closing get the OK button to do a quick click...

            dialog.okButtonClicked();
        }
    }
}
