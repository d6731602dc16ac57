/*
 * Lets the user reorder a list of file names and reports the new order back as an index mapping.
 * The constructor builds the AWT layout and calls fillInGUI, which sets mappings to identity and
 * fills the list. The move buttons, Sort and Revert then change the list and mappings together,
 * through swap or a full rebuild, so list row k shows fileNames[mappings[k]]. Selecting a row
 * shows that file's size and its 1-based original position. OK, Cancel or the close box set
 * cancelled and dispose the dialog. The caller then checks wasCancelled and reads getMappings,
 * which turns mappings into original-position-to-new-position form.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.sorter.SortUtils;
import pr.sorter.Sortable;
import pr.sorter.SortableIndexer;
import pr.sorter.SortableInt;
import pr.sorter.SortableString;
import pr.utils.GUIUtils;
import pr.utils.PRUtils;

/**
 * Keeps fileNames and fileSizes in original order and records the displayed order only in
 * mappings; the two input arrays are read here but never reordered.
 */
public class RewriteDialog extends Dialog {
    
    /**
     * Set true by Cancel or the close box and false by OK; it starts false, so it reads as not
     * cancelled until one of those runs.
     */
    private boolean cancelled;
    
    /**
     * Each listener object dispatches on the event source, so one instance serves several buttons.
     */
    private buttonListener buttonActionListener = new buttonListener();
    private moveButtonListener moveListener = new moveButtonListener();
    private itemListener itemActionListener = new itemListener();
    private listener windowListener = new listener(this);
    
    private Panel buttonPanel;
    private Button okButton;
    private Button cancelButton;
    
    private Panel movePanel;
    private Button topMoveButton;
    private Button upMoveButton;
    private Button downMoveButton;
    private Button bottomMoveButton;
    
    private Panel mainListPanel;
    private Panel listPanel;
    private List fileList;
    
    private Panel infoPanel;
    private Label infoSizeTag;  // "Size:"
    private Label infoSize;     // (size in bytes)
    private Label infoPositionTag;  // "Original Pos:"
    private Label infoPosition;     // (position number)
    
    private Panel toolPanel;
    private Button sortButton;
    private Button revertButton;
    
    private Panel totalButtonPanel;
    
    private String[] fileNames;
    /**
     * Parallel to fileNames: entry k is the size of fileNames[k], always reached through mappings
     * because rows may have moved.
     */
    private int[] fileSizes;
    
    // mappings[new position] = original position;
    // original positions start at 0
    private int[] mappings;
    
    /**
     * Kept as the owner for the RewriteSortDialog that sortButtonClicked creates long after the
     * constructor has returned.
     */
    private Frame pFrame;
    

    public RewriteDialog(Frame parent, String title, String[] names, int[] sizes) {
        super(parent, title);
        pFrame = parent;
        cancelled = false;
        fileNames = names;
        fileSizes = sizes;
        
        addWindowListener(windowListener);
        
        // button panel at bottom
        buttonPanel = new Panel();
        okButton = new Button("OK");
        cancelButton = new Button("Cancel");
        
        okButton.addActionListener(buttonActionListener);
        cancelButton.addActionListener(buttonActionListener);
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        // movement buttons
        GridBagLayout layout = new GridBagLayout();
        movePanel = new Panel(layout);
        topMoveButton = new Button("Move to top");
        upMoveButton = new Button("Move up");
        downMoveButton = new Button("Move down");
        bottomMoveButton = new Button("Move to bottom");
        
        upMoveButton.addActionListener(moveListener);
        downMoveButton.addActionListener(moveListener);
        topMoveButton.addActionListener(moveListener);
        bottomMoveButton.addActionListener(moveListener);
        
        // REMAINDER width puts each button on its own row, and HORIZONTAL fill with weightx 1
        // stretches the buttons to a common width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(2,2,2,2);
        // GridBagLayout stores a copy of the constraints for each component, so one gbc object can
        // be reused for every button.
        layout.setConstraints(topMoveButton, gbc);
        layout.setConstraints(upMoveButton, gbc);
        layout.setConstraints(downMoveButton, gbc);
        layout.setConstraints(bottomMoveButton, gbc);
        movePanel.add(topMoveButton);
        movePanel.add(upMoveButton);
        movePanel.add(downMoveButton);
        movePanel.add(bottomMoveButton);
        
        // sort and revert buttons
        toolPanel = new Panel(layout);
        sortButton = new Button("Sort...");
        revertButton = new Button("Revert");
        revertButton.addActionListener(moveListener);
        sortButton.addActionListener(moveListener);
        layout.setConstraints(sortButton, gbc);
        layout.setConstraints(revertButton, gbc);
        toolPanel.add(sortButton);
        toolPanel.add(revertButton);
        
        // bigger panel in right, used to combine the button panel and BorderLayout
        totalButtonPanel = new Panel(new GridLayout(0,1));
        totalButtonPanel.add(movePanel);
        totalButtonPanel.add(toolPanel);
        
        // lower information panel
        infoPanel = new Panel(new GridLayout(0,2));
        infoSizeTag = new Label("Size:");
        infoSize = new Label("");
        infoPositionTag = new Label("Original Pos:");
        infoPosition = new Label("");
        infoPanel.add(infoSizeTag);
        infoPanel.add(infoSize);
        infoPanel.add(infoPositionTag);
        infoPanel.add(infoPosition);
        
        // main area with file list and information panel
        listPanel = new Panel(new BorderLayout());
        // Seven visible rows; the list is single-select, so getSelectedIndex yields one row or -1.
        fileList = new List(7);
        fileList.addItemListener(itemActionListener);
        listPanel.add(fileList, "Center");
        listPanel.add(infoPanel, "South");
        
        mainListPanel = new Panel(new BorderLayout(4,4));
        mainListPanel.add(listPanel, "Center");
        mainListPanel.add(totalButtonPanel, "East");
        
        // layout dialog
        setLayout(new BorderLayout());
        add(mainListPanel, "Center");
        add(buttonPanel, "South");
        
        // Runs before pack so the list already holds its entries and mappings exists before any
        // listener can fire.
        fillInGUI();
        
        // pack and center
        setResizable(false);
        // Packing comes before centering so the window already has its final size.
        pack();
        GUIUtils.centerWindow(this);
    }
    
    // move the selected item to the bottom and select the item
    private void bottomButtonClicked() {
        int i = fileList.getSelectedIndex();
        
        // With the selection already last, swap(i, i) rewrites the same row and changes nothing;
        // otherwise the selected row and the last row exchange places.
        if(i >= 0 && i <= fileList.getItemCount()-1) {
            swap(i, fileList.getItemCount()-1);
            fileList.select(fileList.getItemCount()-1);
        }
    }
    
    // clicking OK and Cancel buttons
    private void cancelButtonClicked() {
        cancelled = true;
        close();
    }
    
    // closing dialog
    private void close() {
        // A modally shown dialog re-enables its parent before disposing; a non-modal one leaves
        // the parent as it is.
        if(isModal()) {
            getParent().setEnabled(true);
        }
        dispose();
    }
    
    // move a selected item down and select it
    private void downButtonClicked() {
        int i = fileList.getSelectedIndex();
        
        // The last item cannot move further down, and no selection (-1) moves nothing.
        if(i >= 0 && i < fileList.getItemCount()-1) {
            swap(i, i+1);
            // The highlighted row still holds the same file, so the info labels, which select()
            // does not refresh, still describe it.
            fileList.select(i+1);
        }
    }
    
    // clicking on an item in the main list
    private void fileListItemClicked() {
        int i = fileList.getSelectedIndex();
        // With no selection (-1) the labels keep their previous text.
        if(i>=0) {
            // fileSizes is in original order, so the row goes through mappings first. Example:
            // mappings {2,0,1}, row 0 shows file 2's size and Original Pos 3.
            infoSize.setText(fileSizes[mappings[i]] + " bytes");
            // The int addition runs before concatenating the empty string, so 2 shows as 3 and
            // positions display starting at 1.
            infoPosition.setText(mappings[i]+1 + "");
        }
    }
    
    // fill in the main list and reset the mappings
    private void fillInGUI() {
        // fill in list
        mappings = new int[fileNames.length];
        // Identity mapping: row k shows original entry k, which throws away any earlier moves or
        // sort.
        for(int i=0; i<mappings.length; i++) {
            mappings[i] = i;
        }
        
        fileList.setVisible(false);
        fileList.select(0);
        fileList.removeAll();
        
        for(int i=0; i<fileNames.length; i++) {
            fileList.add(fileNames[i]);
        }
        
        // select the first item
        if(fileNames.length > 0) {
            fileList.select(0);
        }
        
        // Called directly because select() fires no ItemEvent; with no files nothing is selected
        // and the labels stay unchanged.
        fileListItemClicked();
        
        fileList.setVisible(true);
    }
    
    // used to return the mapping to the caller
    public int[] getMappings() {
        // Inverts mappings. Example: mappings {2,0,1} gives map[2]=0, map[0]=1, map[1]=2, so map
        // {1,2,0} says original entry 0 now sits at row 1.
        int[] map = new int[mappings.length];
        for(int i=0; i<mappings.length; i++) {
            map[mappings[i]] = i; 
        }
        return map;
    }
    
    // clicking OK and Cancel buttons
    private void okButtonClicked() {
        cancelled = false;
        close();
    }
    
    // reverses the sortables array
    protected static void reverseOrder(Sortable[] s) {
        int last = s.length - 1;
        Sortable temp;
        
        // Exchanges pairs from both ends up to the middle; with length 5, indexes 0 and 1 swap
        // with 4 and 3 and index 2 stays put.
        for(int i=0; i<(s.length/2); i++) {
            temp = s[last-i];
            s[last-i] = s[i];
            s[i] = temp;
        }
    }
    
    // revert to the original order
    private void revertButtonClicked() {
        // Rebuilding from identity mappings restores the order the names were passed in.
        fillInGUI();
    }
    
    // clicking the Sort button, used to sort the list
    // uses RewriteSortDialog to prompt for sort properties
    private void sortButtonClicked() {
        
        // A new dialog each time, so its choices start at File Name and Ascending rather than the
        // previous selection.
        RewriteSortDialog sortDialog = new RewriteSortDialog(pFrame, "Sort...");
        sortDialog.setModal(true);
        // With modality set, show() blocks until OK, Cancel or the close box disposes the sort
        // dialog, so the choices below are read after the user decides.
        sortDialog.show();
        show();
        
        if(!sortDialog.wasCancelled()) {
            fileList.setVisible(false);
            // Input and the list are blocked and a wait cursor shown while the sort and refill
            // run.
            setEnabled(false);
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Each key is paired with its original index j so that position survives the sort.
            SortableIndexer[] objs = new SortableIndexer[fileNames.length];
            SortableString s;
            SortableInt i;
            
            // determine what type of sort to do
            switch(sortDialog.getSortType()) {
                case RewriteSortDialog.BY_NAME:
                    for(int j=0; j<fileNames.length; j++) {
                        s = new SortableString(fileNames[j]);
                        objs[j] = new SortableIndexer(s, j);
                    }
                    break;
                case RewriteSortDialog.BY_EXTENSION:
                    for(int j=0; j<fileNames.length; j++) {
                        // The key puts the extension ahead of the full name, so the extension
                        // leads the comparison.
                        s = new SortableString(PRUtils.getExtension(fileNames[j]) + fileNames[j]);
                        objs[j] = new SortableIndexer(s, j);
                    }
                    break;
                case RewriteSortDialog.BY_SIZE:
                    for(int j=0; j<fileSizes.length; j++) {
                        i = new SortableInt(fileSizes[j]);
                        objs[j] = new SortableIndexer(i, j);
                    }
                    break;
            }
            
            // sort
            SortUtils.quickSort(objs);
            
            // determine which order to use
            if(sortDialog.getSortOrder() == RewriteSortDialog.DESCENDING) {
                reverseOrder(objs);
            }
            
            // reset the mappings
            for(int j=0; j<objs.length; j++) {
                // Keys come from the original arrays, so the sort replaces any manual order
                // instead of refining it; getIndex is the original position that now sits at row
                // j.
                mappings[j] = objs[j].getIndex();
            }
            
            // display the mappings
            
            // select the first item, then clear the list
            fileList.select(0);
            fileList.removeAll();
            
            // read in mappings
            for(int j=0; j<fileNames.length; j++) {
                fileList.add(fileNames[mappings[j]]);
            }
            
            // select the first item
            fileList.setVisible(true);
            setEnabled(true);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            fileList.select(0);
            // select() fires no ItemEvent, so the info labels are refreshed here. An empty list
            // has no entry to show.
            if(fileNames.length > 0) {
                fileListItemClicked();
            }
        }
    }
    
    // replaces item i with item j and vice versa
    private void swap(int i, int j) {
        // Both rows are rewritten from the old mappings before the entries are exchanged. Example:
        // mappings {0,1,2}, swap(0,2) puts name 2 in row 0, name 0 in row 2 and leaves mappings
        // {2,1,0}.
        fileList.replaceItem(fileNames[mappings[i]], j);
        fileList.replaceItem(fileNames[mappings[j]], i);
        
        int temp = mappings[i];
        mappings[i] = mappings[j];
        mappings[j] = temp;
    }
    
    // move the selected item to the top and select the item
    private void topButtonClicked() {
        int i = fileList.getSelectedIndex();
        
        // i > 0 rules out both no selection (-1) and a row already at the top; any other row
        // exchanges places with row 0.
        if(i > 0) {
            swap(i, 0);
            fileList.select(0);
        }
    }
    
    // move the selected item up and select the item
    private void upButtonClicked() {
        int i = fileList.getSelectedIndex();
        
        // Same bounds as the top move: row 0 and no selection are left alone.
        if(i > 0) {
            swap(i, i-1);
            fileList.select(i-1);
        }
    }
    
    // test if the dialog was cancelled or not
    public boolean wasCancelled() {
        // Meaningful once the dialog has closed.
        return cancelled;
    }
    
    // Listeners //////////////////////////////////////////////////////////////
    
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
     * Also handles Sort and Revert, since both were registered with this listener.
     */
    private class moveButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == topMoveButton) {
                topButtonClicked();
            } else if(e.getSource() == upMoveButton) {
                upButtonClicked();
            } else if(e.getSource() == downMoveButton) {
                downButtonClicked();
            } else if(e.getSource() == bottomMoveButton) {
                bottomButtonClicked();
            } else if(e.getSource() == revertButton) {
                revertButtonClicked();
            } else if(e.getSource() == sortButton) {
                sortButtonClicked();
            }
        }
    }
    
    private class itemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Deselection events are ignored; only a newly selected row updates the info labels.
            if(e.getSource() == fileList && e.getStateChange() == ItemEvent.SELECTED) {
                  fileListItemClicked();
            }
        }
    }
   
    /**
     * A static nested class, so it is handed the dialog explicitly; closing the window counts as
     * Cancel.
     */
    private static class listener extends WindowAdapter {
        RewriteDialog dialog;
        
        listener(RewriteDialog d) {
            super();
            dialog = d;
        }
        
        public void windowClosing(WindowEvent e) {
            dialog.cancelButtonClicked();
        }
    }
}
