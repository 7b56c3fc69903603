package com.lf.commons.wizard;

/**
 * What a {@link WizardPage} tells its wizard: whether its input allows going on.
 */
public interface WizardListener {

	/** Enables or disables the Next button. */
	void setNextEnabled(boolean enabled);

	/** Enables or disables the Finish button. */
	void setFinishEnabled(boolean enabled);
}
