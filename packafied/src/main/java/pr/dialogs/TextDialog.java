package pr.dialogs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import pr.utils.GUIUtils;

/**
 * Dialog asking for one line of text. getText() is null after Cancel, Escape or closing the
 * window. OK closes the dialog only when every added checker accepts the text.
 */
public class TextDialog extends CloseableDialog
{
    protected MessagePanel theMessage;
    protected TextField    theField;
    protected Button       okButton;
    protected Button       cancelButton;

    private String         enteredText;

    private Frame          curFrame;
    protected Vector       checkers;
    
    protected boolean cancelled;
    
    public TextDialog(Frame theFrame, String title, String text)
    {
        super(theFrame, title);

        curFrame = theFrame;

	cancelled = false;

        enteredText = null;

        checkers = new Vector();

        // associate this object as a window listener
        //
        addWindowListener(new TextWindowAdapter(this));

        // create our text buffer
        //
        theMessage = new MessagePanel(text);

        // create a text field for entering a text item
        //
        theField   = new TextField(20);

        // Create buttons for user to choose button
        //
        okButton = new Button("OK");
        cancelButton = new Button("Cancel");

        // add listeners to work out user's response
        //
        okButton.addActionListener(new OKButtonAdapter());
        cancelButton.addActionListener(new CancelButtonAdapter());
        // Enter in the field takes the same path as the OK button, so the checkers run for Enter
        // as well.
        theField.addActionListener(new OKButtonAdapter());

        // Escape in the field cancels, just as the Cancel button does.
        theField.addKeyListener(new TextKeyAdapter(this));
	
        // add the message panel to the dialog
        // this is done by creating a "holder" panel to hold
        // the components provided in the contents of the dialog.

        Panel mainPanel = new Panel(new BorderLayout());
	
        mainPanel.add(theMessage, BorderLayout.NORTH);
        mainPanel.add(theField, BorderLayout.SOUTH);
	
        // create a panel  for use with buttons
        // automatically uses FlowLayout - putting its items left to right
        // and in a centred way
	
        Panel buttonPanel = new Panel();
	
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
	
        // since BorderLayout is the default layout for Frames and Dialogs
        // have ensuing calls to add() in BorderLayout mode
        //
        setLayout(new BorderLayout());
	
        // now add buttons first and the message panel to interior of the dialog
        //
        add (buttonPanel, BorderLayout.SOUTH);
        add (mainPanel, BorderLayout.CENTER);
	
        // make the dialog non-resizeable
        //
        setResizable(false);
	
        // have everything pack itself appropriately for layout.
        // this essentially sets the size of the window.
        //
        pack();
	
        // centre the window
        //
        centerWindow();
	
        return;
    }

    public boolean wasCancelled()
    {
	return(cancelled);
    }
    
    private void centerWindow()
    {
        GUIUtils.centerWindow(this);
        
        return;
    }

    public synchronized void addInputChecker(StringInputChecker theChecker)
    {
        checkers.addElement(theChecker);

        return;
    }
    
    /**
     * The listener is handed the text on closing, null after a cancel.
     */
    public void addCloseListener(final TextDialogCloseListener l)
    {
        addCloseListener(new CloseListener() {
            public void closed(Window source, Object returned)
            {
                l.textDialogClose((String)returned);
            }
        });
    }

    public String getText()
    {
        return(enteredText);
    }

    public void setText(String newText)
    {
        theField.setText(newText);

        return;
    }

    public void show()
    {
        // Selecting the current text first means the first keystroke replaces any text given
        // through setText().
        theField.selectAll();

        super.show();

        return;
    }

    private void okButtonClicked()
    {
	cancelled = false;
	
        boolean isOK = true;
        StringInputChecker curChecker;

        // Checkers run in the order they were added. Once one rejects, the rest are skipped. With
        // no checkers, any text is accepted, including an empty one.
        for (int i=0; i<checkers.size(); i++)
        {
            curChecker = (StringInputChecker)checkers.elementAt(i);
            if (isOK)
                isOK = curChecker.checkInput(theField.getText());
        }

        // On rejection the dialog stays open and enteredText keeps its earlier value.
        if (isOK)
        {
            enteredText = theField.getText();
            close();
        }
        
	return;
    }
    
    private void cancelButtonClicked()
    {
	// Clearing the text makes getText() and the close listeners see null for a cancel.
	enteredText = null;
	cancelled = true;
	close();
	
	return;
    }
    
    private void close()
    {
	// Listeners are told before the parent is re-enabled and the window is disposed.
	notifyCloseListeners(enteredText);

        // If we're configured as modal, then enable our parent.
        //
        if (isModal())
            getParent().setEnabled(true);
	dispose(); // get rid of our window
	
	return;
    }

    private void msgBox(String text, String title)
    {
        GUIUtils.msgBox(curFrame, text, title);

        return;
    }

    private static class TextWindowAdapter
        extends WindowAdapter
    {
        private TextDialog dialog;
        
	public void windowClosing(WindowEvent ev)
	{
	    // Closing the window from its frame counts as a cancel.
	    dialog.cancelButtonClicked();
	}

        TextWindowAdapter(TextDialog dialog)
        {
            this.dialog = dialog;
            
            return;
        }
    }

    private class OKButtonAdapter
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            okButtonClicked();

            return;
        }
    }
    
    private class CancelButtonAdapter
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            cancelButtonClicked();

            return;
        }
    }

    private static class TextKeyAdapter
        extends KeyAdapter
    {
        private TextDialog dialog;
        
        public void keyPressed(KeyEvent event)
        {
	    int    theKey;

	    theKey = event.getKeyCode();
	    if (theKey == KeyEvent.VK_ESCAPE)
                dialog.cancelButtonClicked();
		
	    return;
        }

        TextKeyAdapter(TextDialog dialog)
        {
            this.dialog = dialog;
            
            return;
        }
    }
}
