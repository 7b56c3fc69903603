package com.lf.commons.statusreport;

import com.lf.commons.swing.InputValidator;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the price entered in a text field on each change and shows an invalid entry in red
 */
public class PriceFieldListener implements DocumentListener
{
  /** The field */
  protected final JTextField field;

  /** Tells whether the text of the field is valid */
  protected final InputValidator validator;

  /**
   * Create the listener
   *
   * @param field the field whose document is listened to
   * @param validator tells whether the text of the field is valid
   */
  public PriceFieldListener (JTextField field, InputValidator validator)
  {
    this.field = field;
    this.validator = validator;
  }

  /**
   * Check the field and colour its text
   */
  protected void check ()
  {
    // The look and feel's normal colour is restored on a valid entry rather than a fixed colour.
    this.field.setForeground (this.validator.validate (this.field) ? UIManager.getColor ("TextField.foreground") : Color.RED);
  }

  /**
   * All three document events run the same check, so inserting, deleting and attribute changes
   * each recolour the field.
   */
  @Override
  public void insertUpdate (DocumentEvent e)
  {
    check ();
  }

  @Override
  public void removeUpdate (DocumentEvent e)
  {
    check ();
  }

  @Override
  public void changedUpdate (DocumentEvent e)
  {
    check ();
  }
}
