package com.lf.commons.statusreport;

import com.lf.commons.dialogs.OptionDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Presses the OK button of an option dialog when Enter is typed in one of its fields
 */
public class DialogKeyListener extends KeyAdapter
{
  /** The dialog */
  protected final OptionDialog dialog;

  /**
   * Create the listener
   *
   * @param dialog the dialog
   */
  public DialogKeyListener (OptionDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void keyPressed (KeyEvent e)
  {
    // Only Enter while the OK button is enabled acts; every other key passes through untouched.
    if ((e.getKeyCode () == KeyEvent.VK_ENTER) && this.dialog.getOkButton ().isEnabled ())
    {
      // doClick runs the button's own action listeners, so Enter ends the dialog the same way a
      // mouse click does.
      this.dialog.getOkButton ().doClick ();
    }
  }
}
