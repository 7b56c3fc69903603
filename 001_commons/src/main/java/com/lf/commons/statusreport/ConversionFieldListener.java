package com.lf.commons.statusreport;

import com.lf.commons.swing.InputValidator;

import javax.swing.JTextField;

/**
 * Checks the conversion rate entered in a text field on each change, as {@link PriceFieldListener}
 * does for the price
 */
public class ConversionFieldListener extends PriceFieldListener
{
  /**
   * Create the listener
   *
   * @param field the field whose document is listened to
   * @param validator tells whether the text of the field is valid
   */
  public ConversionFieldListener (JTextField field, InputValidator validator)
  {
    // Both go on unchanged, so the rate is checked and coloured on every edit just as a price is.
    super (field,validator);
  }
}
