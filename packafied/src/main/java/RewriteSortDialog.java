/*
 * Asks the user for a sort key and a direction through two drop-down choices and reports each as
 * the selected index. OK, Cancel or the close box record whether it was cancelled and dispose the
 * dialog. The caller shows it modally and afterwards reads wasCancelled, getSortType and
 * getSortOrder, whose values match the BY_ and ASCENDING/DESCENDING constants.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

public class RewriteSortDialog extends Dialog {
    /**
     * Each value equals the position of its label in SORT_TYPES, because getSortType returns the
     * Choice index unchanged; reordering or adding labels means changing these constants and the
     * RewriteDialog switch together.
     */
    public static final int BY_NAME = 0;
    public static final int BY_EXTENSION = 1;
    public static final int BY_SIZE = 2;
    
    /**
     * Positions of the labels in SORT_ORDERS, returned unchanged by getSortOrder.
     */
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    
    private static final String[] SORT_TYPES = {"File Name", "Extension", "Size"};
    private static final String[] SORT_ORDERS = {"Ascending", "Descending"};
    
    /**
     * Starts false and stays that way unless Cancel or the close box is used.
     */
    private boolean cancelled = false;
    
    private listener windowListener = new listener(this);
    private buttonListener buttonActionListener = new buttonListener();
    
    private Panel buttonPanel;
    private Button okButton;
    private Button cancelButton;
    
    private Panel mainPanel;
    private Label sortLabel, orderLabel;
    private Choice sortChoice, orderChoice;
    
    public RewriteSortDialog(Frame parent, String title) {
        super(parent, title);
        
        addWindowListener(windowListener);
        
        // button panel at bottom
        buttonPanel = new Panel();
        okButton = new Button("OK");
        cancelButton = new Button("Cancel");
        
        okButton.addActionListener(buttonActionListener);
        cancelButton.addActionListener(buttonActionListener);
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // main panel
        mainPanel = new Panel(new GridLayout(0, 2));
        sortLabel = new Label("Sort by:");
        orderLabel = new Label("Order:");
        // A Choice selects its first added item, so the dialog opens on File Name and Ascending.
        sortChoice = new Choice();
        for(int i=0; i<SORT_TYPES.length; i++) {
            sortChoice.add(SORT_TYPES[i]);
        }
        orderChoice = new Choice();
        for(int i=0; i<SORT_ORDERS.length; i++) {
            orderChoice.add(SORT_ORDERS[i]);
        }
        mainPanel.add(sortLabel);
        mainPanel.add(sortChoice);
        mainPanel.add(orderLabel);
        mainPanel.add(orderChoice);
        
        // layout the dialog
        setLayout(new BorderLayout());
        add(mainPanel, "Center");
        add(buttonPanel, "South");
        
        // pack and center
        setResizable(false);
        pack();
        GUIUtils.centerWindow(this);
    }
    
    //////////////////////////////////////////////////////////////////////////
    // event handling
    //////////////////////////////////////////////////////////////////////////
    
    // cancel button or closing the dialog
    private void cancelButtonClicked() {
        cancelled = true;
        close();
    }
    
    /**
     * Only disposes; RewriteDialog reads the selections after this returns.
     */
    private void close() {
        dispose();
    }
    
    public int getSortOrder() {
        return orderChoice.getSelectedIndex();
    }
    
    public int getSortType() {
        return sortChoice.getSelectedIndex();
    }
    
    private void okButtonClicked() {
        cancelled = false;
        close();
    }
    
    public boolean wasCancelled() {
        return cancelled;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // listeners
    //////////////////////////////////////////////////////////////////////////
    
    private class buttonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == cancelButton) {
                cancelButtonClicked();
            } else if(e.getSource() == okButton) {
                okButtonClicked();
            }
        }
    }
    
    /**
     * Closing the window is handled as Cancel, so the caller keeps its current order.
     */
    private static class listener extends WindowAdapter {
        RewriteSortDialog dialog;
        
        listener(RewriteSortDialog d) {
            super();
            dialog = d;
        }
        
        public void windowClosing(WindowEvent e) {
            dialog.cancelButtonClicked();
        }
    }
}
