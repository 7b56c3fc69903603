// Stand-in for the app-store and reseller purchase dialogs (trial licence and FastSpring
// checkout). No billing service is reached: every purchase answers "unpaid".
package com.lf.commons.store;

import com.lf.commons.core.AppContext;
import com.lf.commons.gui.ChoiceDialog;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;

import java.awt.Component;

/**
 * The purchase dialogs. This build has no billing service, so each dialog tells so and reports
 * that nothing was paid.
 */
public final class PurchaseDialogs {

	/**
	 * This annotation holds the text of the UNPAID key read below.
	 */
	@Titles(value = { @Title(key = "UNPAID", text = "No purchase service is available; nothing was bought.") })
	private PurchaseDialogs() {
	}

	/** @return false: no trial licence was bought */
	public static boolean showTrialLicenseDialog(Component parent) {
		return unpaid(parent);
	}

	/** @return false: nothing was paid */
	public static boolean showFastSpringDialog(Component parent) {
		return unpaid(parent);
	}

	/**
	 * Both dialogs show the same warning and always answer false.
	 */
	private static boolean unpaid(Component parent) {
		ChoiceDialog dialog = ChoiceDialog.createWarning(parent);
		dialog.setMessage(AppContext.getText(PurchaseDialogs.class, "UNPAID"));
		dialog.getButton(ChoiceDialog.BUTTON_OK);
		dialog.showDialog();
		return false;
	}
}
