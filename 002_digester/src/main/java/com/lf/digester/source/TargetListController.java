/*
 * Handles events for a SyncPanel's target area: template and target-set containers, tables,
 * documents, list selections, checkboxes and mouse presses. Most events just ask the owner to
 * refresh its state. Switching templates caches the outgoing template's settings under
 * profileStore.activeName and then applies the selected template's profile. Choosing a template in
 * the source panel's combo can, after a confirmation dialog, copy that profile's generate options
 * into the owner's checkboxes. Removing target items goes through per-item delete dialogs. A
 * right-click menu is loaded with the clicked target's name, and its choices are passed to
 * MenuAction on a later event-dispatch pass.
 */
package com.lf.digester.source;

import com.lf.commons.core.Help;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.gui.CheckListDialog;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.support.WindowUtils;
import com.lf.commons.gui.options.SuppressedOptionsPanel;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.prefs.PreferenceStore;
import com.lf.commons.profile.Profile;
import com.lf.commons.profile.ProfileUtils;
import com.lf.commons.swing.Components;
import com.lf.commons.swing.container.ContainerView;
import com.lf.commons.swing.container.ItemContainer;
import com.lf.commons.swing.container.ItemContainerListener;
import com.lf.commons.swing.container.SetListener;
import com.lf.commons.swing.container.SetPanel;
import com.lf.commons.swing.status.MessageType;
import com.lf.commons.widgets.list.CheckBoxList;
import com.lf.digester.core.DialogRegistry;
import com.lf.digester.core.Digester;
import com.lf.digester.core.Preferences;
import com.lf.digester.generate.GenerateController;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TargetListController extends MouseAdapter implements SetListener, ItemContainerListener, ActionListener, ItemListener, ChangeListener,
                                                                  DocumentListener, ListSelectionListener, TableModelListener {

  /**
   * Every handler reads or changes this panel's fields and methods, so it must be set before any
   * event arrives.
   */
  protected SyncPanel owner = null;

  /**
   * When true, the combo handler returns before asking to apply a profile's generate options.
   */
  protected boolean ignoreChanges = false;
  /**
   * One menu is shared by all target panels; showPopup rewrites each item's action command and
   * enabled state before every display.
   */
  protected JPopupMenu popupMenu;
  protected JMenuItem addItem;
  protected JMenuItem renameItem;
  protected JMenuItem moveUpItem;
  protected JMenuItem moveDownItem;
  protected JMenuItem flipItem;
  protected JMenuItem closeThisItem;
  protected JMenuItem closeAllItem;

  @Titles(value = {@Title(key = "ITEM_ADD", text = "Add target set..."), @Title(key = "ITEM_RENAME", text = "Rename..."), @Title(key = "ITEM_MOVE_UP", text = "Move up"), @Title(key = "ITEM_MOVE_DOWN", text = "Move down"), @Title(key = "ITEM_FLIP", text = "Flip with source set"), @Title(key = "ITEM_ALL", text = "Close all"), @Title(key = "ITEM_THIS", text = "Close this"), @Title(key = "BUTTON_DELETE", text = "Delete"), @Title(key = "BUTTON_DELETE_ALL", text = "Delete All")})
  public TargetListController() throws InstantiationException {
    // Outside design time this always throws; run-time code uses the constructor that takes the
    // owning panel.
    if(!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }
  
  /**
   * Builds the popup menu and registers this controller on every menu item, so actionPerformed
   * receives all menu choices.
   */
  public TargetListController(final SyncPanel owner) {
    this.owner = owner;
    addItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_ADD"));
    renameItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_RENAME"));
    moveUpItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_MOVE_UP"));
    moveDownItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_MOVE_DOWN"));
    flipItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_FLIP"));
    closeThisItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_THIS"));
    closeAllItem = new JMenuItem(Digester.getClassText(this.getClass(), "ITEM_ALL"));
    popupMenu = new JPopupMenu();
    popupMenu.add(addItem);
    popupMenu.add(renameItem);
    popupMenu.add(moveUpItem);
    popupMenu.add(moveDownItem);
    popupMenu.addSeparator();
    popupMenu.add(flipItem);
    popupMenu.addSeparator();
    popupMenu.add(closeThisItem);
    popupMenu.add(closeAllItem);
    addItem.addActionListener(this);
    renameItem.addActionListener(this);
    moveUpItem.addActionListener(this);
    moveDownItem.addActionListener(this);
    flipItem.addActionListener(this);
    closeThisItem.addActionListener(this);
    closeAllItem.addActionListener(this);
  }

  public void stateChanged(final ChangeEvent event) {
    owner.refreshState();
  }

  public void valueChanged(final ListSelectionEvent event) {
    // Intermediate events fired while a selection is still being dragged are skipped, so the owner
    // refreshes once the selection settles.
    if(event.getValueIsAdjusting())
      return; // false alert
    owner.refreshState();
  }

  public void actionPerformed(final ActionEvent event) {
    // Deferring with invokeLater lets the popup close and the current event finish first;
    // MenuAction receives the event, whose action command carries the target name set in
    // showPopup.
    SwingUtilities.invokeLater(new MenuAction(this, event));
  }

  public void itemStateChanged(final ItemEvent event) {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one, so acting
    // only on SELECTED does the work once per change.
    if(event.getStateChange() == ItemEvent.DESELECTED)
      return; // only pick up the selected event
    // Events from the source panel's template combo offer to apply generate options; item events
    // from any other source switch template settings through updateSelection.
    if(event.getSource() == owner.sourcePanel.getTemplateCombo()) {
      // While a GenerateController stored under GENERATE_DIALOG is showing, combo changes are
      // ignored here.
      if(Preferences.getInstance().contains(Preferences.GENERATE_DIALOG)) {
        GenerateController controller = (GenerateController)Preferences.getInstance().get(Preferences.GENERATE_DIALOG);
        if(controller != null && controller.isShowing())
          return;
      }
      if (this.ignoreChanges)
        return;
      String template = owner.sourcePanel.getSelectedTemplate();
      if(template == null || template.equals(""))
        return;
      Profile profile = owner.syncSet.getProfile(template, false);
      if(profile == null)
        return;
      Digester digester = Digester.getInstance();
      DialogRegistry options = digester.getOptions();
      // Once the user has ticked the no-show box, this returns early, so the profile's options are
      // no longer applied from the combo at all.
      if(!SuppressedOptionsPanel.isShown("OptionsSuppressed", ((PreferenceStore)options).getNode(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", true))
        return;
      Digester.log2(Level.CONFIG, "itemStateChanged(): template=" + template);
      ChoiceDialog dialog = ChoiceDialog.createQuestion(owner.getParentContainer());
      dialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_SYNC_GENERATE_OPTIONS"));
      dialog.setMessage(Digester.getClassText(SyncPanel.class, "ASK_GENERATE_OPTIONS").replaceAll("(%id%)", template));
      dialog.addCheckBox(Digester.getClassText(SyncPanel.class, "DIALOG_NO_SHOW"), false);
      dialog.setCloseKey(KeyEvent.VK_ESCAPE);
      Digester.getInstance().applyMenu((JDialog)dialog);
      dialog.setSize(new Dimension(500, 270));
      dialog.addButton(Digester.getClassText(SyncPanel.class, "BUTTON_APPLY")).setName("BUTTON_APPLY");
      dialog.addButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      // Buttons are indexed in the order they were added, 0 Apply and 1 Cancel, so Cancel is the
      // default.
      dialog.setDefaultOption(1);
      Digester.registerUnit("ChoiceDialogSyncGenerateOptions", dialog);
      int result = dialog.showDialog();
      // The no-show choice is stored before the result is checked, so it is saved even when the
      // dialog is cancelled.
      SuppressedOptionsPanel.setShown("OptionsSuppressed", ((PreferenceStore)options).getNode(), "SUPPRESSED_SYNC_GENERATE_OPTIONS", !dialog.isCheckBoxSelected());
      Digester.unregisterUnit("ChoiceDialogSyncGenerateOptions");
      if(result == 1 || result == JOptionPane.CLOSED_OPTION)
        return; // cancelled
      // apply settings from the profile
      this.owner.checkBoxTimestampGNUBSD_I18N.setSelected(profile.getBoolean("checkBoxSkipTimestampGNUBSD", true));
      this.owner.checkBoxTimestampPGP_I18N.setSelected(profile.getBoolean("checkBoxSkipTimestampPGP", true));
      this.owner.checkBoxTimestampXML_I18N.setSelected(profile.getBoolean("checkBoxSkipTimestampXML", true));
      this.owner.checkBoxEntrySizeXML_I18N.setSelected(profile.getBoolean("checkBoxSkipEntrySizeXML", true));
      this.owner.checkBoxEntryTimestampXML_I18N.setSelected(profile.getBoolean("checkBoxSkipEntryTimestampXML", true));
      this.owner.checkBoxGNUTarget_I18N.setSelected(profile.getBoolean("checkBoxGNUTarget", true));
      this.owner.checkBoxGNUDir_I18N.setSelected(profile.getBoolean("checkBoxGNUDir", true));
      this.owner.checkBoxBSDTarget_I18N.setSelected(profile.getBoolean("checkBoxBSDTarget", true));
      this.owner.checkBoxBSDDir_I18N.setSelected(profile.getBoolean("checkBoxBSDDir", true));
      this.owner.checkBoxPGPTarget_I18N.setSelected(profile.getBoolean("checkBoxPGPTarget", true));
      this.owner.checkBoxXMLTarget_I18N.setSelected(profile.getBoolean("checkBoxXMLTarget", true));
      this.owner.checkBoxXMLDir_I18N.setSelected(profile.getBoolean("checkBoxXMLDir", true));
      // Derived options follow the output types. For example, with only checkBoxBSDDir set,
      // gnuOrBsd is true and xml is false, so file sizes are selected while the XML file-size, XML
      // timestamp and intermediate options are cleared.
      boolean gnuOrBsd = this.owner.checkBoxGNUTarget_I18N.isSelected() || this.owner.checkBoxGNUDir_I18N.isSelected() || this.owner.checkBoxBSDTarget_I18N.isSelected() || this.owner.checkBoxBSDDir_I18N.isSelected();
      boolean xml = this.owner.checkBoxXMLTarget_I18N.isSelected() || this.owner.checkBoxXMLDir_I18N.isSelected();
      this.owner.checkBoxFileSizes_I18N.setSelected(gnuOrBsd || xml);
      this.owner.checkBoxXMLFileSizes_I18N.setSelected(xml);
      this.owner.checkBoxXMLTimestamps_I18N.setSelected(xml);
      this.owner.checkBoxIntermediates_I18N.setSelected(xml);
      // When the profile has no stored value for a hash, MD5 defaults to selected and every other
      // hash to unselected.
      this.owner.checkBoxMD2_I18N.setSelected(profile.getBoolean("checkBoxMD2", false));
      this.owner.checkBoxMD4_I18N.setSelected(profile.getBoolean("checkBoxMD4", false));
      this.owner.checkBoxMD5_I18N.setSelected(profile.getBoolean("checkBoxMD5", true));
      this.owner.checkBoxRIPEMD128_I18N.setSelected(profile.getBoolean("checkBoxRIPEMD128", false));
      this.owner.checkBoxRIPEMD160_I18N.setSelected(profile.getBoolean("checkBoxRIPEMD160", false));
      this.owner.checkBoxRIPEMD256_I18N.setSelected(profile.getBoolean("checkBoxRIPEMD256", false));
      this.owner.checkBoxRIPEMD320_I18N.setSelected(profile.getBoolean("checkBoxRIPEMD320", false));
      this.owner.checkBoxSHA1_I18N.setSelected(profile.getBoolean("checkBoxSHA1", false));
      this.owner.checkBoxSHA224_I18N.setSelected(profile.getBoolean("checkBoxSHA224", false));
      this.owner.checkBoxSHA256_I18N.setSelected(profile.getBoolean("checkBoxSHA256", false));
      this.owner.checkBoxSHA384_I18N.setSelected(profile.getBoolean("checkBoxSHA384", false));
      this.owner.checkBoxSHA512_I18N.setSelected(profile.getBoolean("checkBoxSHA512", false));
      this.owner.checkBoxTiger_I18N.setSelected(profile.getBoolean("checkBoxTiger", false));
      this.owner.checkBoxWhirlpool_I18N.setSelected(profile.getBoolean("checkBoxWhirlpool", false));
      String message = Digester.getClassText(SyncPanel.class, "GENERATE_OPTIONS_APPLIED");
      digester.getMainWindow().getDockingManager().getStatusBar().showMessage(message, MessageType.INFO, 5000);
    } else
      updateSelection();
  }

  /**
   * For the template panel, action 1 adds a profile (copying param's profile, or the default when
   * param is null), 2 deletes one and 3 renames set to param. The current template's settings are
   * cached first, so edits are not lost when the map changes.
   */
  public void onSetChanged(final SetPanel source, final int action, final String set, final String param) {
    if(source == this.owner.templatePanel) {
      // target template management
      this.owner.cacheProfile(this.owner.templatePanel.getSelected()); // store the profile for the active template
      if(action == 1) {
        Profile profile = new Profile();
        if(param != null)
          ProfileUtils.copy((Profile)this.owner.profileStore.profiles.get(param), profile); // duplicate from existing profile
        else
          ProfileUtils.copy(this.owner.profileStore.defaultProfile, profile); // insert the default profile
        // put replaces any profile already stored under the same name.
        this.owner.profileStore.profiles.put(set, profile); // add new or overwrite old one
      } else if(action == 2) {
        this.owner.profileStore.profiles.remove(set);
        // Clearing activeName stops updateSelection from caching the current settings under the
        // deleted name.
        if(set.equals(this.owner.profileStore.activeName))
          this.owner.profileStore.activeName = null; // not to be cached again under its old name
      } else if(action == 3) {
        // A rename moves the same Profile object to the new key and, if it was active, renames
        // activeName, so cached settings follow it.
        Profile profile = (Profile)this.owner.profileStore.profiles.remove(set); // remove old profile
        this.owner.profileStore.profiles.put(param, profile); // add new one
        if(set.equals(this.owner.profileStore.activeName))
          this.owner.profileStore.activeName = param;
      }
    } else {
      // target set management
      this.owner.refreshTargets();
    }
  }

  /**
   * Example: with activeName "A" and "B" now selected, A's current settings are cached, activeName
   * becomes "B" and B's profile is applied. Reselecting "A", or having a null activeName, skips
   * the caching step.
   */
  protected void updateSelection() {
    // target template selected
    String templateSelected = this.owner.templatePanel.getSelected();
    if((this.owner.profileStore.activeName != null) && !this.owner.profileStore.activeName.equals(templateSelected)) {
      // cache settings from previous perspective
      this.owner.cacheProfile(this.owner.profileStore.activeName);
    }
    // switch to the settings of the selected template
    this.owner.profileStore.activeName = templateSelected;
    // get returns null for a name with no stored profile, and that null is passed to applySettings
    // unchanged.
    Profile profile = (Profile)this.owner.profileStore.profiles.get(this.owner.profileStore.activeName);
    this.owner.applySettings(profile);
  }

  public void onItemChanged(final ItemContainer item) {
    this.owner.refreshState();
  }

  public void onItemUpdated(final ItemContainer item) {
    this.owner.refreshState();
  }

  /**
   * A single removal arrives as a one-element array, so the dialog's Delete All and Keep All
   * buttons are disabled for it.
   */
  public void onItemRemoved(final ItemContainer item) {
    confirmDelete(new ItemContainer[] {item});
  }

  /**
   * Asks about each item in turn but removes nothing until the loop ends, so Cancel or closing at
   * any point discards every earlier choice. Example with three items: Delete, then Keep All,
   * removes only the first item.
   */
  protected void confirmDelete(final ItemContainer[] items) {
    if((items == null) || (items.length == 0))
      return;
    boolean deleteAll = false;
    boolean keepAll = false;
    Vector list = new Vector(0);
    for(int i = 0;i < items.length;i++) {
      if (deleteAll == true) {
        list.addElement(items[i]);
        continue;
      }
      if (keepAll == true)
        continue;
      ChoiceDialog dialog = ChoiceDialog.createConfirmation(this.owner.getParentContainer());
      dialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_CHOICE_DIALOG_TARGET_DELETE"));
      SourceTargetPanel panel = (SourceTargetPanel)items[i].getContent();
      String id = this.owner.nameOfPanel(panel);
      dialog.setMessage(Digester.getClassText(SyncPanel.class, "ASK_DELETE_TARGET").replaceAll("(%id%)", id));
      dialog.setCloseKey(KeyEvent.VK_ESCAPE);
      Digester.getInstance().applyMenu((JDialog)dialog);
      dialog.setSize(new Dimension(440, 220));
      dialog.addButton(Digester.getClassText(this.getClass(), "BUTTON_DELETE")).setName("BUTTON_DELETE");
      JButton deleteAllButton = dialog.addButton(Digester.getClassText(this.getClass(), "BUTTON_DELETE_ALL"));
      deleteAllButton.setName("BUTTON_DELETE_ALL");
      deleteAllButton.setEnabled(items.length >= 2);
      dialog.addButton(Help.getText(ChoiceDialog.class, "BUTTON_KEEP")).setName("BUTTON_KEEP");
      JButton keepAllButton = dialog.addButton(Help.getText(ChoiceDialog.class, "BUTTON_KEEP_ALL"));
      keepAllButton.setName("BUTTON_KEEP_ALL");
      keepAllButton.setEnabled(items.length >= 2);
      dialog.addButton(BaseDialog.BUTTON_CANCEL).setName("BUTTON_CANCEL");
      // Option 2 is Keep, so pressing Enter never deletes.
      dialog.setDefaultOption(2);
      Digester.registerUnit("ChoiceDialogSyncTargetDelete", dialog);
      int result = dialog.showDialog();
      Digester.unregisterUnit("ChoiceDialogSyncTargetDelete");
      // Results match the order the buttons were added: 0 Delete, 1 Delete All, 2 Keep, 3 Keep
      // All, 4 Cancel.
      if (result == 0)
        list.addElement(items[i]);
      else if (result == 1) {
        list.addElement(items[i]);
        deleteAll = true;
      } else if (result == 2) {
        // keep this one
      } else if (result == 3) {
        keepAll = true;
      } else if (result == JOptionPane.CLOSED_OPTION || result == 4) {
        list.removeAllElements();
        return;
      }
    }
    int deleteCount = list.size();
    for(int i = 0;i < deleteCount;i++) {
      // Every queued item must be a TargetItem, or this cast throws.
      com.lf.commons.swing.containers.TargetItem item = (com.lf.commons.swing.containers.TargetItem)list.elementAt(i);
      this.owner.removeTargetPanel(item);
    }
    list.removeAllElements();
  }

  /**
   * Attribute-only document changes do not alter the text, so no refresh is needed.
   */
  public void changedUpdate(final DocumentEvent event) {
  }

  public void insertUpdate(final DocumentEvent event) {
    this.owner.refreshState();
  }

  public void removeUpdate(final DocumentEvent event) {
    this.owner.refreshState();
  }

  public void tableChanged(final TableModelEvent event) {
    this.owner.refreshState();
  }

  /**
   * Lists every sidecar as a checked box and, on OK, returns an array the same length as the input
   * with null in each unchecked position, so indexes still line up with allSidecars. Example:
   * {"a","b","c"} with "b" unchecked gives {"a",null,"c"}. It returns null on cancel, when all
   * boxes are unchecked, and for an empty input, where 0 unchecked equals length 0.
   */
  protected String[] askPreselect(String[] allSidecars, final String targetID) {
    String headTitle = Digester.formatClassText(SyncPanel.class, "PRESELECT_SUBTITLE", new String[] {"%name%"}, new String[] {targetID});
    String plusTitle = Digester.getClassText(SyncPanel.class, "PRESELECT_HINT");
    CheckListDialog dialog = CheckListDialog.create(this.owner, headTitle, headTitle, plusTitle);
    Vector boxes = new Vector(0);
    CheckBoxList listModel = dialog.getList();
    for(int i = 0;i < allSidecars.length;i++) {
      String ext = allSidecars[i];
      JCheckBox box = listModel.addItem(ext, ext);
      // Boxes are stored in input order, and the loop below relies on that when it reads box i for
      // allSidecars[i].
      boxes.addElement(box);
      listModel.select(ext);
    }
    Components.normalize(boxes);
    dialog.setSize(500, 330);
    Dimension size = dialog.getSize();
    // This local owner shadows the field. It is the enclosing window, used only to centre the
    // dialog; without one, the dialog keeps its default location.
    Window owner = WindowUtils.getWindow(this.owner);
    if(owner != null)
      dialog.setLocation(WindowUtils.getCenteredLocation(owner, size.width, size.height));
    dialog.setTitle(Digester.getClassText(SyncPanel.class, "PRESELECT_TITLE"));
    dialog.setHelpId(Digester.getStoredValue("DIGESTER_HELP_ID_SYNC_PRESELECT_DIALOG"));
    dialog.setCloseKey(KeyEvent.VK_ESCAPE);
    Digester.getInstance().applyMenu((JDialog)dialog);
    String dialogName = "SyncPreselectDialog";
    Help.register(dialogName, dialog);
    int result = dialog.showDialog();
    Help.unregister(dialogName);
    if(result != JOptionPane.OK_OPTION)
      return null; // cancelled, also by Escape or closing
    int unchecked = 0;
    String[] subset = new String[allSidecars.length];
    System.arraycopy(allSidecars, 0, subset, 0, allSidecars.length);
    for(int i = 0;i < allSidecars.length;i++) {
      JCheckBox box = (JCheckBox)boxes.elementAt(i);
      if(!box.isSelected()) {
        subset[i] = null;
        unchecked++;
      }
    }
    if(unchecked == subset.length)
      return null; // all unchecked means noop
    return subset; // some selected
  }

  /**
   * Both press and release call showPopup because platforms differ in which of the two events
   * reports isPopupTrigger.
   */
  public void mousePressed(MouseEvent e) {
    showPopup(e);
  }

  public void mouseReleased(MouseEvent e) {
    showPopup(e);
  }

  private void showPopup(MouseEvent e) {
    // The event source is a target panel; any failure here is printed and no menu is shown.
    if( e.isPopupTrigger() ) {
      try {
        Object target = null;
        Object source = e.getSource();
        com.lf.commons.swing.containers.TargetItem itemContainer = this.owner.getContainerFor((SourceTargetPanel)source);
        String nameGiven = this.owner.nameOfContainer(itemContainer);
        // Every menu item carries the clicked target's name as its command, so MenuAction knows
        // which target to act on.
        addItem.setActionCommand(nameGiven);
        renameItem.setActionCommand(nameGiven);
        moveUpItem.setActionCommand(nameGiven);
        moveDownItem.setActionCommand(nameGiven);
        flipItem.setActionCommand(nameGiven);
        closeThisItem.setActionCommand(nameGiven);
        closeAllItem.setActionCommand(nameGiven);
        SourceTargetPanel panel = (SourceTargetPanel)itemContainer.getContent();
        int currentIndex = this.owner.indexOfPanel(panel);
        int boundIndex = this.owner.targetsPanel.getItems().size();
        // Example with three targets: index 0 enables only Move down and index 2 only Move up. A
        // negative index from indexOfPanel disables both.
        this.moveUpItem.setEnabled(currentIndex >= 1);
        this.moveDownItem.setEnabled((currentIndex >= 0) && (currentIndex < (boundIndex - 1)));
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      } catch( Exception ex ) {
        ex.printStackTrace();
      }
    }
  }


}
