package pr.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import pr.dialogs.MessageDialog;

public class GUIUtils
{

    /**
     * Centres the window on the screen.
     */
    public static void centerWindow(Window theWindow)
    {
        Dimension screen = theWindow.getToolkit().getScreenSize();
        Dimension size = theWindow.getSize();
        theWindow.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }

    /**
     * Shows a modal message box with an OK button and returns once it is closed.
     */
    public static void msgBox(Frame owner, String message, String title)
    {
        MessageDialog md = new MessageDialog(owner, title, message);
        md.setModal(true);
        md.show();
    }

    /**
     * Sets the cursor of the container and of every component inside it.
     */
    public static void setContainerCursor(Container theContainer, Cursor theCursor)
    {
        theContainer.setCursor(theCursor);
        Component[] children = theContainer.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof Container)
                setContainerCursor((Container)children[i], theCursor);
            else
                children[i].setCursor(theCursor);
        }
    }
}
