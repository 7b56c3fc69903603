package com.lf.commons.gui.validators;

import com.lf.commons.swing.InputValidator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.JTextComponent;

/**
 * Accepts a name that is not one of the names already used; blanks around it are ignored.
 */
public class UniqueNameValidator implements InputValidator {

	private final Set<String> usedNames;

	/** @param usedNames the names already used (an empty one rejects blank names) */
	public UniqueNameValidator(String[] usedNames) {
		// Duplicates collapse into one; names compare exactly, case included.
		this.usedNames = new HashSet<String>(Arrays.asList(usedNames));
	}

	@Override
	public boolean validate(JTextComponent component) {
		// Only the typed text is trimmed, so a used name with blanks around it never matches.
		return !usedNames.contains(component.getText().trim());
	}
}
