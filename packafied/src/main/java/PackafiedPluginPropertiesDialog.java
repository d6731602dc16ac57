/*
 * Shows read-only details of one plugin file: its path, the extension it loads, its description,
 * and its other properties as "key: value" lines. The constructor stores the values, turns a null
 * property set into empty arrays, builds the layout and then fills the fields through fillInGUI.
 * OK and the window's close box both re-enable a modal dialog's parent and dispose it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pr.packageFileReader.PackageFileProperties;
import pr.utils.GUIUtils;

public class PackafiedPluginPropertiesDialog extends Dialog {
	private Panel filePanel;
	private Panel extensionPanel;
	private Panel descriptionPanel;
	private Panel propertiesPanel;
	private Panel mainPropertyPanel;
	private Panel simplePropertyPanel;
	private Panel buttonPanel;

	private Button okButton;

	private Label fileLabel;
	private Label extensionLabel;
	private Label descriptionLabel;
	private Label propertiesLabel;
	
	private TextField fileText;
	private TextField extensionText;
	private TextField descriptionText;
	
	private TextArea propertiesText;

    private String theFile;
    private String theExtension;
    private String theDescription;
    private PackageFileProperties properties;
    /**
     * Parallel arrays: propertyValues[i] is the value for propertyKeys[i]. fillInGUI loops over
     * the keys, so values must be at least as long as keys.
     */
    private Object[] propertyKeys, propertyValues;
	
	public PackafiedPluginPropertiesDialog(Frame f, String title, String file,
                                String extension, String description,
                                PackageFileProperties props) {
		super(f,title);
        theFile = file;
        theExtension = extension;
        theDescription = description;
        properties = props;
        // With no properties the arrays are empty, so the fillInGUI loop runs zero times and the
        // text area stays blank.
        if (properties == null) {
            propertyKeys = new Object[0];
            propertyValues = new Object[0];
        }
        else {
            propertyKeys = properties.getPropertyKeys();
            propertyValues = properties.getPropertyValues();
        }
        addWindowListener(new PropertiesWindowAdapter(this));
		filePanel = new Panel(new BorderLayout());
		fileLabel = new Label("File:");
		fileText = new TextField();
		fileText.setEditable(false);
		filePanel.add(fileLabel, BorderLayout.WEST);
		filePanel.add(fileText, BorderLayout.CENTER);
		extensionPanel = new Panel(new BorderLayout());
		extensionLabel = new Label("Loads Extension:");
		extensionText = new TextField();
		extensionText.setEditable(false);
		extensionPanel.add(extensionLabel, BorderLayout.WEST);
		extensionPanel.add(extensionText, BorderLayout.CENTER);
		descriptionPanel = new Panel(new BorderLayout());
		descriptionLabel = new Label("Description:");
		descriptionText = new TextField();
		descriptionText.setEditable(false);
		descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);
		descriptionPanel.add(descriptionText, BorderLayout.CENTER);
		propertiesPanel = new Panel(new BorderLayout());
		propertiesLabel = new Label("Other Properties:");
		propertiesText = new TextArea();
		propertiesText.setEditable(false);
		propertiesPanel.add(propertiesLabel, BorderLayout.NORTH);
		propertiesPanel.add(propertiesText, BorderLayout.CENTER);
		// One column with any number of rows and a 6-pixel gap between the file and extension
		// rows.
		mainPropertyPanel = new Panel(new GridLayout(0,1,0,6));
		mainPropertyPanel.add(filePanel);
		mainPropertyPanel.add(extensionPanel);
		simplePropertyPanel = new Panel(new BorderLayout());
		simplePropertyPanel.add(mainPropertyPanel, BorderLayout.CENTER);
		simplePropertyPanel.add(descriptionPanel, BorderLayout.SOUTH);
		buttonPanel = new Panel();
		okButton = new Button("OK");
        okButton.addActionListener(new OKButtonAdapter());
		buttonPanel.add(okButton);
		setLayout(new BorderLayout());
		add(simplePropertyPanel, BorderLayout.NORTH);
		add(propertiesPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		// Fixed size instead of pack; the text area scrolls if the properties are longer.
		setSize(230,250);
        GUIUtils.centerWindow(this);
        // Filled after every widget exists, because fillInGUI writes into them.
        fillInGUI();
	}

    private void fillInGUI() {
        fileText.setText(theFile);
        extensionText.setText(theExtension);
        descriptionText.setText(theDescription);
        String props = "";
        for (int i = 0; i < propertyKeys.length; i++)
            props = props + propertyKeys[i] + ": " + propertyValues[i] + "\n";
        propertiesText.setText(props);
    }

    /**
     * A modal dialog re-enables its parent before dispose.
     */
    private void okButtonPressed() {
        if (isModal())
            getParent().setEnabled(true);
        dispose();
    }

    class OKButtonAdapter implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            okButtonPressed();
        }
    }

    static class PropertiesWindowAdapter extends WindowAdapter {
        private final PackafiedPluginPropertiesDialog owner;

        PropertiesWindowAdapter(PackafiedPluginPropertiesDialog owner) {
            this.owner = owner;
        }

        /**
         * Closing the window acts like pressing OK.
         */
        public void windowClosing(WindowEvent ev) {
            owner.okButtonPressed();
        }
    }
}
