package com.lf.commons.security;

import com.lf.commons.core.AppContext;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * The notice on the evaluation period: the days left, or that the period is over, with a
 * button that opens the purchase address.
 */
public final class EvaluationNotice {

	@Titles(value = { @Title(key = "TITLE", text = "Evaluation"),
			@Title(key = "EXCEEDED", text = "<html>The evaluation period is over.<br>Please buy a licence to go on using this program.</html>"),
			@Title(key = "DAYS_LEFT", text = "<html>The evaluation period ends in %days% days.</html>"),
			@Title(key = "BUTTON_BUY", text = "Buy Licence...") })
	private EvaluationNotice() {
	}

	/**
	 * Shows the notice.
	 *
	 * @param daysLeft the days left, or -1 when the period is over
	 * @param dataDir the data directory
	 * @param purchaseUrl the address where a licence can be bought, or null
	 * @param parent the component whose window owns the notice
	 * @param unitName the name the notice is registered under
	 */
	public static void show(int daysLeft, File dataDir, String purchaseUrl, Component parent, String unitName) {
		// Warning once the period is over, question while days are left.
		ChoiceDialog dialog = (daysLeft < 0 ? ChoiceDialog.createWarning(parent) : ChoiceDialog.createQuestion(parent));
		dialog.setTitle(AppContext.getText(EvaluationNotice.class, "TITLE"));
		dialog.setName(unitName);
		dialog.setMessage(daysLeft < 0 ? AppContext.getText(EvaluationNotice.class, "EXCEEDED")
				: AppContext.getText(EvaluationNotice.class, "DAYS_LEFT").replace("%days%", String.valueOf(daysLeft)));
		// Added first, so the buy button is option 0; without a purchase address it is shown but
		// disabled.
		dialog.addButton(AppContext.getText(EvaluationNotice.class, "BUTTON_BUY")).setEnabled(purchaseUrl != null);
		dialog.getButton(ChoiceDialog.BUTTON_CLOSE);
		// Option 0 is the buy button added above.
		dialog.setDefaultOption(0);
		// Only the buy button opens the address; a failure to open it is logged and the notice
		// just closes.
		if (dialog.showDialog() == 0 && purchaseUrl != null) {
			try {
				Desktop.getDesktop().browse(new URI(purchaseUrl));
			} catch (Exception e) {
				AppContext.log(java.util.logging.Level.WARNING, "Cannot open " + purchaseUrl + ": " + e);
			}
		}
	}
}
