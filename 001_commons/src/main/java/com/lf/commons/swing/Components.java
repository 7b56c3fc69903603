package com.lf.commons.swing;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.toolbar.ToolButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import org.apache.commons.vfs2.FileObject;

/**
 * Helpers for building and wiring Swing components: collecting children, sizing, tool bars,
 * popups, view toggles and keyboard shortcuts.
 */
@Titles(value = {
    @Title(key = "TOOLBAR_HIDE", text = "Hide Tool Bar"),
    @Title(key = "TOOLBAR_LABELS", text = "Show Labels")
})
public final class Components {

    /** The window sizes offered by the resolutions menu. */
    private static final int[][] RESOLUTIONS = {
        {640, 480}, {800, 600}, {1024, 768}, {1280, 720}, {1280, 1024}, {1366, 768}, {1600, 900}, {1920, 1080}
    };

    private Components() {
    }

    // ---- Collecting and arranging components ----

    /**
     * Collects the components of a container and its descendants, menus included, whose class is
     * exactly the named one.
     *
     * @param container the container to search
     * @param result    the vector the components are appended to
     * @param className the full class name to match, or null for every component
     */
    public static void collect(Container container, Vector result, String className) {
        // The items of a JMenu sit in its popup and are not among getComponents, so menus need
        // getMenuComponents to be searched.
        Component[] children = container instanceof JMenu
            ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            // Matches the exact runtime class only, so subclasses are not collected. A null
            // className collects everything.
            if (className == null || child.getClass().getName().equals(className))
                result.addElement(child);
            // Descends into every container, whether it matched or not, so the result lists
            // parents before their children.
            if (child instanceof Container)
                collect((Container) child, result, className);
        }
    }

    /**
     * Gives the components all the same preferred size, the largest of them.
     *
     * @param components the components
     */
    public static void normalize(Vector components) {
        // Width and height are maximised separately; 80x20 and 60x30 both become 80x30. An empty
        // vector changes nothing.
        int width = 0, height = 0;
        for (Object o : components) {
            Dimension d = ((Component) o).getPreferredSize();
            width = Math.max(width, d.width);
            height = Math.max(height, d.height);
        }
        for (Object o : components)
            ((Component) o).setPreferredSize(new Dimension(width, height));
    }

    /**
     * Sorts buttons by their text.
     *
     * @param buttons the buttons
     */
    public static void sort(Vector buttons) {
        // String.valueOf turns a null text into "null" instead of throwing. The order is case
        // sensitive, and the sort is stable, so equal texts keep their order.
        buttons.sort(Comparator.comparing(b -> String.valueOf(((AbstractButton) b).getText())));
    }

    /**
     * Links check boxes so that one of them always stays selected: unselecting the last one is
     * undone.
     *
     * @param boxes the check boxes
     */
    public static void linkCheckBoxes(Vector boxes) {
        for (Object o : boxes) {
            JCheckBox box = (JCheckBox) o;
            // The listener runs after the box has already lost its selection, so it only has to
            // check whether any box is still selected.
            box.addItemListener(e -> {
                if (e.getStateChange() != ItemEvent.DESELECTED)
                    return;
                for (Object other : boxes)
                    if (((JCheckBox) other).isSelected())
                        return;
                // Reselecting fires a SELECTED change, which the check above ignores, so this
                // cannot loop.
                box.setSelected(true);
            });
        }
    }

    /**
     * Makes check boxes exclude each other: selecting one unselects the others, while all may be
     * unselected.
     *
     * @param boxes the check boxes
     */
    public static void setGroup(JCheckBox[] boxes) {
        for (JCheckBox box : boxes) {
            box.addItemListener(e -> {
                // Unselecting the others fires DESELECTED changes, which return here at once, so
                // the boxes do not trigger each other endlessly.
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return;
                for (JCheckBox other : boxes)
                    if (other != box)
                        other.setSelected(false);
            });
        }
    }

    /**
     * Shows whether the input of a text field is invalid by its background.
     *
     * @param field   the field
     * @param invalid true to mark the field, false to restore the normal background
     */
    public static void markInvalid(JTextField field, boolean invalid) {
        // A background colour is only painted on an opaque component, so the mark would not show
        // without this.
        field.setOpaque(true);
        field.setBackground(invalid ? Color.PINK : UIManager.getColor("TextField.background"));
    }

    /**
     * Prepares a text field for input: sets whether it can be edited and gives it the edit popup.
     *
     * @param field    the field
     * @param readOnly true if the field only shows its text
     */
    public static void configureTextField(JTextField field, boolean readOnly) {
        field.setEditable(!readOnly);
        SwingUtils.installEditMenu(field);
    }

    /**
     * Sets the widths of the columns of a table to their widest header or cell.
     *
     * @param table the table
     * @param extra the width added to each column
     */
    public static void adjustColumnWidths(JTable table, int extra) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            TableCellRenderer header = column.getHeaderRenderer() != null
                ? column.getHeaderRenderer() : table.getTableHeader().getDefaultRenderer();
            // Row -1 asks for the header rendering. The header width is the floor for the column,
            // so a column with no rows fits its header.
            int width = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
                .getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                // prepareRenderer gives the component configured with the real cell value, so each
                // width is measured on actual content. The cost grows with rows times columns.
                Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, cell.getPreferredSize().width);
            }
            // extra is added once per column, not per side.
            column.setPreferredWidth(width + extra);
        }
    }

    // ---- Icons ----

    /**
     * Tells whether the default screen has a high resolution.
     *
     * @return true for a scaled or high density screen
     */
    public static boolean isHiDpi() {
        // With no screen, getDefaultScreenDevice would throw HeadlessException, so a headless run
        // reports false first.
        if (GraphicsEnvironment.isHeadless())
            return false;
        double scale = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration().getDefaultTransform().getScaleX();
        // Either a transform scale above 1 or a high reported resolution is enough by itself.
        return scale > 1 || Toolkit.getDefaultToolkit().getScreenResolution() >= 144;
    }

    /**
     * Loads an icon from a file.
     *
     * @param file the image file
     * @return the icon
     * @throws IOException if the file cannot be read
     */
    public static ImageIcon loadIcon(FileObject file) throws IOException {
        // The whole file is read into memory before the icon is built. The stream is closed even
        // when reading fails.
        try (InputStream in = file.getContent().getInputStream()) {
            return new ImageIcon(in.readAllBytes());
        }
    }

    /**
     * Scales an icon to a square of the given size.
     *
     * @param icon the icon
     * @param size the width and height in pixels
     * @return the icon itself if it has that size already, else a scaled copy
     */
    public static ImageIcon scaleIcon(ImageIcon icon, int size) {
        // A null icon passes through unchanged. The scaling does not keep the aspect ratio, so
        // non-square icons are stretched to the square.
        if (icon == null || icon.getIconWidth() == size && icon.getIconHeight() == size)
            return icon;
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    // ---- Tool bars ----

    /**
     * Finds the tool button of a tool bar whose button has the given action command.
     *
     * @param toolBar the tool bar
     * @param command the action command
     * @return the tool button, or null
     */
    public static ToolButton findToolButton(JToolBar toolBar, String command) {
        // Only direct children of the tool bar are searched. command must not be null.
        for (Component c : toolBar.getComponents())
            if (c instanceof ToolButton && ((ToolButton) c).getButton() != null
                && command.equals(((ToolButton) c).getButton().getActionCommand()))
                return (ToolButton) c;
        return null;
    }

    /**
     * Finds the button with the given action command in a tool bar, also inside tool buttons and
     * other items. The label halves of tool buttons are not taken.
     *
     * @param toolBar the tool bar or an item of it
     * @param command the action command
     * @return the button, or null
     */
    public static AbstractButton findButton(Container toolBar, String command) {
        for (Component c : toolBar.getComponents()) {
            // DropButton instances are skipped even when their command matches, so the main button
            // is the one found.
            if (c instanceof AbstractButton && !(c instanceof com.lf.commons.swing.dnd.DropButton)
                && command.equals(((AbstractButton) c).getActionCommand()))
                return (AbstractButton) c;
            // Buttons are not searched inside. Other containers are searched depth first, and the
            // first match in component order wins.
            if (c instanceof Container && !(c instanceof AbstractButton)) {
                AbstractButton b = findButton((Container) c, command);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Shows or hides the labels of all tool buttons of a tool bar.
     *
     * @param toolBar the tool bar
     * @param visible true to show the labels
     */
    public static void setLabelsVisible(JToolBar toolBar, boolean visible) {
        for (Component c : toolBar.getComponents())
            if (c instanceof ToolButton)
                ((ToolButton) c).setLabelVisible(visible);
        // Showing or hiding labels changes the sizes of the buttons, so the tool bar must lay out
        // again.
        toolBar.revalidate();
    }

    /**
     * Gives a tool bar its popup menu: one entry hides the tool bar through its view toggle, the
     * other shows or hides the labels of its tool buttons.
     *
     * @param toolBar    the tool bar
     * @param viewItem   the View menu item that shows the tool bar
     * @param labelsItem the item that holds whether labels are shown
     * @param labels     whether labels are shown now
     */
    public static void installToolBarPopup(JToolBar toolBar, JCheckBoxMenuItem viewItem,
                                           JCheckBoxMenuItem labelsItem, boolean labels) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem hide = new JMenuItem(AppContext.getString(Components.class, "TOOLBAR_HIDE"));
        // The View item is unselected here as well, so it matches even when nothing listens to the
        // tool bar's visibility.
        hide.addActionListener(e -> {
            viewItem.setSelected(false);
            toolBar.setVisible(false);
        });
        popup.add(hide);
        JCheckBoxMenuItem showLabels = new JCheckBoxMenuItem(AppContext.getString(Components.class, "TOOLBAR_LABELS"), labels);
        showLabels.addActionListener(e -> {
            // setSelected fires no action event, so the action listeners of labelsItem do not run.
            // The popup item starts from labels and is not updated when labelsItem changes
            // elsewhere.
            labelsItem.setSelected(showLabels.isSelected());
            setLabelsVisible(toolBar, showLabels.isSelected());
        });
        popup.add(showLabels);
        // Only components present now inherit the popup, so buttons added to the tool bar later do
        // not open it.
        attachPopup(toolBar, popup);
    }

    /**
     * Fills a popup menu with one item per button of a tool bar. An item carries the name of its
     * button as text, follows its enabled and selected state and clicks it.
     *
     * @param popup   the popup menu
     * @param toolBar the tool bar
     * @param icons   true to give the items the icons of the buttons
     */
    public static void fillPopupMenu(JPopupMenu popup, JToolBar toolBar, boolean icons) {
        for (Component c : toolBar.getComponents()) {
            // Tool bar separators become menu separators, and any other component that is not a
            // button is left out.
            if (c instanceof JToolBar.Separator) {
                popup.addSeparator();
                continue;
            }
            if (!(c instanceof AbstractButton))
                continue;
            AbstractButton button = (AbstractButton) c;
            // The selected state is read once, when the menu is filled. Filling just before
            // showing keeps the items current.
            JMenuItem item = button instanceof JToggleButton
                ? new JCheckBoxMenuItem(button.getName(), button.isSelected()) : new JMenuItem(button.getName());
            if (icons)
                item.setIcon(button.getIcon());
            // The enabled state is also a snapshot taken at fill time.
            item.setEnabled(button.isEnabled());
            // Clicking goes through the button, so its own listeners run and a toggle button flips
            // its state.
            item.addActionListener(e -> button.doClick());
            popup.add(item);
        }
    }

    // ---- Menus, popups and keys ----

    /**
     * Adds a check box to a menu that shows and hides a component. The check box and the
     * visibility of the component are kept in step both ways.
     *
     * @param menu      the menu
     * @param component the component
     * @param text      the text of the check box
     * @return the check box
     */
    public static JCheckBoxMenuItem addViewToggle(JMenu menu, JComponent component, String text) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, component.isVisible());
        // The parent lays out again so a hidden component gives its room back, and a shown one
        // gets room.
        item.addActionListener(e -> {
            component.setVisible(item.isSelected());
            if (component.getParent() != null)
                component.getParent().revalidate();
        });
        // This listener carries visibility changes made elsewhere back to the check box.
        // setSelected fires no action event, so the two listeners do not feed each other.
        component.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                item.setSelected(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                item.setSelected(false);
            }
        });
        menu.add(item);
        return item;
    }

    /**
     * Gives a component a popup menu, which also opens over those of its children that have none
     * of their own.
     *
     * @param component the component
     * @param popup     the popup menu
     */
    public static void attachPopup(JComponent component, JPopupMenu popup) {
        // A child that has its own popup menu keeps it, because Swing only falls back to the
        // parent's popup when a component has none.
        component.setComponentPopupMenu(popup);
        inheritPopup(component);
    }

    // Recurses through all descendants existing at call time; components added later do not
    // inherit the popup.
    private static void inheritPopup(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JComponent)
                ((JComponent) c).setInheritsPopupMenu(true);
            if (c instanceof Container)
                inheritPopup((Container) c);
        }
    }

    /**
     * Adds to a menu the window sizes that fit on the screen; choosing one gives the frame that
     * size.
     *
     * @param menu  the menu
     * @param frame the frame
     */
    public static void buildResolutionsMenu(JMenu menu, JFrame frame) {
        // Headless there are no screen bounds, so every size is offered. The maximum window bounds
        // leave out areas such as a task bar.
        Rectangle screen = GraphicsEnvironment.isHeadless() ? null
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        for (int[] size : RESOLUTIONS) {
            // A size is dropped if either side is too large; with usable bounds of 1366x728,
            // 1366x768 and every larger size are left out.
            if (screen != null && (size[0] > screen.width || size[1] > screen.height))
                continue;
            JMenuItem item = new JMenuItem(size[0] + " x " + size[1]);
            item.addActionListener(e -> {
                // A maximised frame would keep its maximised bounds, so it is set back to normal
                // before it is resized.
                frame.setExtendedState(Frame.NORMAL);
                frame.setSize(size[0], size[1]);
                frame.validate();
            });
            menu.add(item);
        }
    }

    /**
     * Lets the Enter key in a text field press a button.
     *
     * @param field  the text field
     * @param button the button
     */
    public static void bindEnterKey(JTextField field, JButton button) {
        // A text field fires its action on Enter. A disabled button is not clicked.
        field.addActionListener(e -> {
            if (button.isEnabled())
                button.doClick();
        });
    }

    /**
     * Lets the keyboard shortcuts of menu items work in a dialog.
     *
     * @param dialog the dialog
     * @param items  the menu items
     */
    public static void bindDialogShortcuts(JDialog dialog, JMenuItem[] items) {
        bindShortcuts(dialog.getRootPane(), items);
    }

    /**
     * Lets the keyboard shortcuts of menu items work in a frame.
     *
     * @param frame the frame
     * @param items the menu items
     */
    public static void bindFrameShortcuts(JFrame frame, JMenuItem[] items) {
        bindShortcuts(frame.getRootPane(), items);
    }

    private static void bindShortcuts(JRootPane root, JMenuItem[] items) {
        for (JMenuItem item : items) {
            KeyStroke key = item.getAccelerator();
            if (key == null)
                continue;
            // The binding key comes from the action command, so two items with the same command
            // replace each other's binding.
            String name = "shortcut " + item.getActionCommand();
            // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever the focus is inside the
            // window, without a menu bar to carry the accelerators.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, name);
            root.getActionMap().put(name, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A disabled item ignores its shortcut, just as its menu does.
                    if (item.isEnabled())
                        item.doClick();
                }
            });
        }
    }

    /**
     * Has the status bar give room to its message when the frame becomes narrow: the clock and the
     * memory display are left out while the frame is narrower than the status bar needs.
     *
     * @param statusBar the status bar
     * @param frame     the frame that holds it
     * @return the listener, installed on the status bar
     */
    public static HierarchyBoundsListener installHierarchyListener(StatusBar statusBar, JFrame frame) {
        HierarchyBoundsListener listener = new HierarchyBoundsAdapter() {
            @Override
            public void ancestorResized(HierarchyEvent e) {
                // Only resizes of the frame itself count, not resizes of containers between the
                // frame and the status bar.
                if (e.getChanged() == frame)
                    statusBar.fitWidth(frame.getContentPane().getWidth());
            }
        };
        statusBar.addHierarchyBoundsListener(listener);
        // The first fit is done now, because no event arrives until the frame is next resized.
        statusBar.fitWidth(frame.getContentPane().getWidth());
        return listener;
    }

    // ---- Threads and clipboard ----

    /**
     * Gets the event dispatch thread, also while it hangs.
     *
     * @return the thread, or null if none runs
     */
    public static Thread getEventDispatchThread() {
        // Asking the thread list does not need the event queue, so this also works while the
        // dispatch thread is blocked.
        if (SwingUtilities.isEventDispatchThread())
            return Thread.currentThread();
        // The dispatch thread is found by name prefix. The thread set has no order, so if several
        // match, which one is returned is not fixed.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("AWT-EventQueue"))
                return thread;
        return null;
    }

    /**
     * Runs code whenever the text of a document changes, in any way.
     *
     * @param document the document
     * @param action the code
     */
    public static void addChangeAction(Document document, final Runnable action) {
        // A replacement reaches the listener as a removal and an insertion, so action can run
        // twice for one edit.
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                action.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                action.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                action.run();
            }
        });
    }

    /**
     * Runs code on the event dispatch thread: at once when called there, else later.
     *
     * @param runnable the code
     */
    public static void invokeSoon(Runnable runnable) {
        // On the dispatch thread the code runs at once, ahead of events already queued, so it does
        // not keep their order.
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs code on the event dispatch thread and waits for it: at once when called there.
     *
     * @param runnable the code
     * @throws InvocationTargetException when the code throws, run from another thread
     * @throws InterruptedException when the wait is interrupted
     */
    public static void invokeNow(Runnable runnable) throws InvocationTargetException, InterruptedException {
        // invokeAndWait throws an Error when called on the dispatch thread, so that case must run
        // inline. Exceptions from the inline run are not wrapped.
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Puts a text on the system clipboard.
     *
     * @param text the text
     */
    public static void copyToClipboard(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection is passed as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /**
     * Tells whether a clipboard can be read now; another program may hold it.
     *
     * @param clipboard the clipboard
     * @return true if its content can be read
     */
    public static boolean isAccessible(Clipboard clipboard) {
        try {
            // getAvailableDataFlavors throws IllegalStateException while the clipboard is
            // unavailable. The answer can be stale by the time the clipboard is used.
            clipboard.getAvailableDataFlavors();
            return true;
        }
        catch (IllegalStateException e) {
            return false;
        }
    }
}
