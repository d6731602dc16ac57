/*
 * Lets the user choose the line separator used when saving text files. The constructor builds four
 * mutually exclusive choices: CR, LF, CR + LF, and an Other option with a text field. It then
 * calls fillInGUI to select the choice that matches the separator passed in. Item listeners enable
 * the Other field only while Other is selected. OK turns the selected choice back into a separator
 * string, while Cancel and the window's close box set the cancelled flag, and all three dispose
 * the dialog. After the dialog closes, the caller reads wasCancelled and getLineSeparator.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.utils.GUIUtils;

public class TextEditOptionsDialog extends Dialog {
  /**
   * Set to true only by cancelButtonClicked, which runs for both Cancel and the window close box;
   * okButtonClicked resets it to false.
   */
  private boolean cancelled;
  private Frame pFrame;
  /**
   * Holds the separator passed in and is replaced only when OK is pressed, so after Cancel
   * getLineSeparator returns the original string.
   */
  private String lineSeparator;
  /**
   * Grouping the checkboxes makes them act as radio buttons, so exactly one choice can be selected
   * at a time.
   */
  private CheckboxGroup theGroup;
  private Checkbox crCheckbox, lfCheckbox, crlfCheckbox, otherCheckbox;
  private TextField otherText;
  private Button defaultButton, okButton, cancelButton;
  private Label descripLabel;
  public TextEditOptionsDialog(Frame parent, String sep) {
    super(parent);
    addWindowListener(new OptionsWindowAdapter(this));
    setTitle("Options...");
    pFrame = parent;
    cancelled = false;
    lineSeparator = sep;
    theGroup = new CheckboxGroup();
    descripLabel = new Label("Line separator for saving text files:");
    crCheckbox = new Checkbox("Carriage Return (#13)", theGroup, false);
    lfCheckbox = new Checkbox("Line Feed (#10)", theGroup, false);
    crlfCheckbox = new Checkbox("CR + LF", theGroup, false);
    otherCheckbox = new Checkbox("Other", theGroup, false);
    // One listener is shared by the three fixed choices, because selecting any of them has the
    // same effect: the Other field is disabled.
    FoundCheckboxAdapter foundAdapter = new FoundCheckboxAdapter();
    otherCheckbox.addItemListener(new OtherCheckboxAdapter());
    crlfCheckbox.addItemListener(foundAdapter);
    crCheckbox.addItemListener(foundAdapter);
    lfCheckbox.addItemListener(foundAdapter);
    otherText = new TextField(4);
    Container otherPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    otherPanel.add(otherCheckbox);
    otherPanel.add(otherText);
    Container defaultPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    defaultButton = new Button("Default");
    defaultButton.addActionListener(new DefaultButtonAdapter());
    defaultPanel.add(defaultButton);
    Container checkPanel = new Panel(new GridLayout(0, 1));
    checkPanel.add(crCheckbox);
    checkPanel.add(lfCheckbox);
    checkPanel.add(crlfCheckbox);
    checkPanel.add(otherPanel);
    checkPanel.add(defaultPanel);
    Container buttonPanel = new Panel();
    okButton = new Button("OK");
    cancelButton = new Button("Cancel");
    okButton.addActionListener(new OKButtonAdapter());
    cancelButton.addActionListener(new CancelButtonAdapter());
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    setLayout(new BorderLayout());
    add(descripLabel, BorderLayout.NORTH);
    add(checkPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
    // The initial selection and the Other field's state are set before pack, so the layout
    // reflects them.
    fillInGUI(lineSeparator);
    pack();
    GUIUtils.centerWindow(this);
  }
  /**
   * chars must be non-null, because equals is called on it. The field is disabled first and
   * re-enabled only in the fallback branch, so the field state is set here directly rather than
   * left to the item listeners. For example, "\r\n" selects CR + LF and leaves the field disabled,
   * while "|" selects Other and puts "|" in the field.
   */
  private void fillInGUI(String chars) {
    otherCheckboxDeselected();
    if (chars.equals("\n")) {
      theGroup.setSelectedCheckbox(lfCheckbox);
    } else if (chars.equals("\r")) {
      theGroup.setSelectedCheckbox(crCheckbox);
    } else if (chars.equals("\r\n")) {
      theGroup.setSelectedCheckbox(crlfCheckbox);
    } else {
      theGroup.setSelectedCheckbox(otherCheckbox);
      otherText.setText(chars);
      otherCheckboxSelected();
    }
  }
  private void otherCheckboxSelected() {
    otherText.setEditable(true);
    otherText.setEnabled(true);
  }
  private void otherCheckboxDeselected() {
    otherText.setEditable(false);
    otherText.setEnabled(false);
  }
  private void defaultButtonClicked() {
    // Falls back to "\n" when the property is unset. Where the property is "\r\n", the CR + LF
    // choice is selected.
    String defCharacters = System.getProperty("line.separator", "\n");
    fillInGUI(defCharacters);
  }
  private void okButtonClicked() {
    cancelled = false;  
    Checkbox selCB = theGroup.getSelectedCheckbox();
    if (selCB == crCheckbox) {
      lineSeparator = "\r";
    } else if (selCB == lfCheckbox) {
      lineSeparator = "\n";
    } else if (selCB == crlfCheckbox) {
      lineSeparator = "\r\n";
    } else {
      // The Other text is used exactly as typed, so an empty field yields an empty separator.
      lineSeparator = otherText.getText();
    }  
    closed();
  }
  private void cancelButtonClicked() {
    cancelled = true;
    closed();
  }
  /**
   * Shared by OK, Cancel and the window close box: it re-enables the parent only when the dialog
   * is modal, then disposes the dialog.
   */
  private void closed() {
    if (isModal()) {
      getParent().setEnabled(true);
    }
    dispose();
  }
  public boolean wasCancelled() {
    return cancelled;
  }
  public String getLineSeparator() {
    return lineSeparator;
  }
  /**
   * Closing the window is treated exactly like pressing Cancel.
   */
  private static class OptionsWindowAdapter extends WindowAdapter {
    private TextEditOptionsDialog dialog;
    public OptionsWindowAdapter(TextEditOptionsDialog d) {
      dialog = d;
    }
    public void windowClosing(WindowEvent evt) {
      dialog.cancelButtonClicked();
    }
  }
  private class DefaultButtonAdapter implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      defaultButtonClicked();
    }
  }
  private class OKButtonAdapter implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      okButtonClicked();
    }
  }
  private class CancelButtonAdapter implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      cancelButtonClicked();
    }
  }
  /**
   * Acts only on SELECTED events; when another choice is picked, FoundCheckboxAdapter disables the
   * field instead.
   */
  private class OtherCheckboxAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent evt) {
       if (evt.getStateChange() == ItemEvent.SELECTED) {
         otherCheckboxSelected();
       }
    }
  }
  private class FoundCheckboxAdapter implements ItemListener {
    public void itemStateChanged(ItemEvent evt) {
       if (evt.getStateChange() == ItemEvent.SELECTED) {
         otherCheckboxDeselected();
       }
    }
  }
}
