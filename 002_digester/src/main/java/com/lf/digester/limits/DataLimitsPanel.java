/*
 * Options page for two limits on application operations: a maximum file count and a maximum data
 * amount kept as byte-size text such as "1G". The Swing form is built lazily: onOpen calls
 * ensureInitialized, which builds the components once, localizes the border title, creates the two
 * validators and attaches one document listener to both fields. configureUnit and storeUnit
 * restore and save the field state under a config id. The static load and save helpers read and
 * write prefix-based Settings keys directly, with no panel instance needed. validateInput relies
 * on the validators, so it needs onOpen to have run first.
 */
package com.lf.digester.limits;

import com.lf.commons.config.Settings;
import com.lf.commons.gui.StateSource;
import com.lf.commons.gui.handler.OptionsPage;
import com.lf.commons.i18n.BorderTitles;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.swing.ComponentRegistry;
import com.lf.commons.swing.Components;
import com.lf.commons.gui.IconCache;
import com.lf.commons.swing.InputValidator;
import com.lf.commons.swing.validation.ByteSizeValidator;
import com.lf.commons.swing.validation.NumberValidator;
import com.lf.commons.unit.ComponentState;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.UnitRegistry;
import com.lf.digester.core.Digester;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Options panel for the file and data limits of application operations.
 */
public class DataLimitsPanel extends JPanel implements OptionsPage, ConfigurableUnit
{
	/** Icon file name */
	public static URL iconUrl = DataLimitsPanel.class
			.getResource("/com/lf/digester/resource/navigate_end_16.png");

	/**
	 * Set by the first ensureInitialized call, so the form and its listeners are built only once.
	 */
	protected boolean initialized = false;
	/**
	 * Components gathered by collectComponents and registered under an id; null before collecting
	 * and again after disposeComponents.
	 */
	protected Vector components = null;
	/**
	 * Created in ensureInitialized and null until then, so validateInput depends on onOpen having
	 * run.
	 */
	protected InputValidator maxFilesValidator = null;
	protected InputValidator maxLengthValidator = null;

	/** Creates a new instance of DataLimitsPanel */
	@Titles(value =
	{
		@Title(key = "OVERVIEW_TEXT", text = "Data Limits"),
		@Title(key = "TITLE", text = "File/data limits for application operations"),
		@Title(key = "BORDER_TITLE_FILE_LIMITS", text = "File Limits")
	})
	public DataLimitsPanel()
	{
		// The form is built here only at design time; otherwise building waits for
		// ensureInitialized, and the field references stay null until onOpen.
		if (Beans.isDesignTime()) initComponents();
	}

	protected void ensureInitialized()
	{
		if (initialized) return;
		// The flag is set before building, so later calls do not retry even if initComponents
		// throws.
		initialized = true;
		initComponents();
		Digester.countTexts(this, DataLimitsPanel.class);
		// Replaces the fixed "File Limits" text set in initComponents with the localized border
		// title.
		BorderTitles.setTitle(fileLimitsPanel, (Digester.getClassText(getClass(), "BORDER_TITLE_FILE_LIMITS")));
		maxFilesValidator = new NumberValidator();
		maxLengthValidator = new ByteSizeValidator();
		// Only the file count field is configured this way; the length field keeps what
		// initComponents gave it.
		Components.configureTextField(textFieldMaxFiles_I18N, false);

		// One document listener shared by both text fields
		LimitsDocumentListener l = new LimitsDocumentListener(this);
		// The same listener instance watches both documents, so edits in either field reach it.
		textFieldMaxFiles_I18N.getDocument().addDocumentListener(l);
		textFieldMaxLength_I18N.getDocument().addDocumentListener(l);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Releases collected component references if disposeComponents never ran.
		if (components != null) components.removeAllElements();
	}

	public void configureUnit(String configId, Settings options)
	{
		// Both fields are restored under the same configId with fixed names, which must match the
		// names storeUnit saves under.
		ComponentState.restore(configId, options, textFieldMaxFiles_I18N,
				"textFieldMaxFiles");
		ComponentState.restore(configId, options, textFieldMaxLength_I18N,
				"textFieldMaxLength");
	}

	public void storeUnit(String configId, Settings options)
	{
		ComponentState.save(configId, options, textFieldMaxFiles_I18N,
				"textFieldMaxFiles");
		ComponentState.save(configId, options, textFieldMaxLength_I18N,
				"textFieldMaxLength");
	}

	/**
	 * Writes both limits under keys shared with loadMaxFiles, loadMaxLength and the single-value
	 * savers. Example: prefix "check" and maxFiles 1000 give key "check:textFieldMaxFiles.text"
	 * with value "1000". A null prefix throws NullPointerException before anything is written.
	 */
	public static void saveLimits(String prefix, Settings options, int maxFiles,
			String maxLength)
	{
		if (prefix == null) throw new NullPointerException();
		options.setValue(prefix + ":textFieldMaxFiles.text",
				String.valueOf(maxFiles));
		options.setValue(prefix + ":textFieldMaxLength.text",
				maxLength);
	}

	/**
	 * Nothing to do when a unit is registered.
	 * 
	 * @param unit unit
	 * @param id unit id
	 */
	public void unitRegistered(UnitRegistry unit, String id)
	{
		//hook
	}

	/**
	 * Nothing to do when a unit is unregistered.
	 * 
	 * @param unit unit
	 * @param id unit id
	 */
	public void unitUnregistered(UnitRegistry unit, String id)
	{
		//hook
	}

	public String getOverviewText()
	{
		return Digester.getClassText(DataLimitsPanel.class, "OVERVIEW_TEXT");
	}

	public ImageIcon getLargeIcon()
	{
		return Components.scaleIcon(getIcon(), 32);
	}

	public ImageIcon getIcon()
	{
		return IconCache.getInstance().get(iconUrl.toString());
	}

	public String getTitle()
	{
		return Digester.getClassText(DataLimitsPanel.class, "TITLE");
	}

	public Component asComponent()
	{
		return this;
	}

	public synchronized int collectComponents(String id)
	{
		// Returns how many components were collected from this panel and registered under id.
		components = new Vector(0);
		Components.collect(this, components, null);
		ComponentRegistry.register(components, id);
		return components.size();
	}

	public synchronized void disposeComponents(String id)
	{
		// Needs a prior collectComponents; afterwards components is null, so calling this again
		// without collecting would fail.
		ComponentRegistry.unregister(components, id);
		components.removeAllElements();
		components = null;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public boolean validateInput()
	{
		// Both fields are reset to the default background first, so a pink mark from an earlier
		// failed check is cleared.
		Color normalBg = (Color) UIManager.getDefaults().getColor("TextField.background");
		textFieldMaxFiles_I18N.setBackground(normalBg);
		textFieldMaxLength_I18N.setBackground(normalBg);

		boolean result;
		result = maxFilesValidator.validate(textFieldMaxFiles_I18N);
		if (!result)
		{
			textFieldMaxFiles_I18N.setOpaque(true);
			textFieldMaxFiles_I18N.setBackground(Color.PINK);
		}
		// The length field is checked only when the file count passed, so at most one field turns
		// pink per call. For example, "abc" in the file field returns false without looking at the
		// length.
		if (result)
		{
			result = maxLengthValidator.validate(textFieldMaxLength_I18N);
			if (!result)
			{
				textFieldMaxLength_I18N.setOpaque(true);
				textFieldMaxLength_I18N.setBackground(Color.PINK);
			}
		}
		return result;
	}

	public void onStateChange(StateSource source, String propertyName)
	{
		// nop hook
	}

	public void onStateReset(StateSource source, String propertyName)
	{
		// nop hook
	}

	public void onOpen()
	{
		ensureInitialized();
	}

	public void onClose()
	{
		// nop hook
	}

	public void onCancel()
	{
		// nop hook
	}

	public void onRefresh()
	{
		// nop hook
	}

	/**
	 * Any exception from the read is printed and defaultMaxFiles is returned instead.
	 */
	public static int loadMaxFiles(String prefix, Settings options, int defaultMaxFiles)
	{
		try
		{
			return options.getInt(prefix + ":textFieldMaxFiles.text",
					defaultMaxFiles);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defaultMaxFiles;
		}
	}

	/**
	 * Write errors are printed and otherwise ignored, so the caller gets no failure signal.
	 */
	public static void saveMaxFiles(String prefix, Settings options,
			int value)
	{
		try
		{
			options.setValue(prefix + ":textFieldMaxFiles.text",
					String.valueOf(value));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored text unchanged, such as "1G"; no conversion to a byte count happens here.
	 * On any exception it falls back to defaultMaxLength.
	 */
	public static String loadMaxLength(String prefix, Settings options,
			String defaultMaxLength)
	{
		try
		{
			return (String) options.getValue(prefix + ":textFieldMaxLength.text",
					String.class, defaultMaxLength);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return defaultMaxLength;
		}
	}

	/**
	 * Like saveMaxFiles, a failed write is only printed.
	 */
	public static void saveMaxLength(String prefix, Settings options,
			String maxLength)
	{
		try
		{
			options.setValue(prefix + ":textFieldMaxLength.text",
					maxLength);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Creates and lays out the form components. */
	private void initComponents()
	{
		fileLimitsPanel = new JPanel();
		labelMaxFiles_I18N = new JLabel();
		textFieldMaxFiles_I18N = new JTextField();
		labelMaxLength_I18N = new JLabel();
		textFieldMaxLength_I18N = new JTextField();

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setName("this");
		// TableLayout -1.0 means fill and -2.0 preferred size. This gives one filling column, a
		// zero-height first row and a preferred-height second row for the limits panel.
		setLayout(new TableLayout(new double[][]
				{
						{-1.0},
						{0.0, -2.0}
				}));
		((TableLayout) getLayout()).setHGap(10);
		((TableLayout) getLayout()).setVGap(5);

		fileLimitsPanel.setBorder(new TitledBorder(null, "File Limits", TitledBorder.LEADING, TitledBorder.TOP));
		fileLimitsPanel.setName("panelFileLimits");
		// A two-by-two grid: labels in column 0 and text fields in column 1, both at preferred
		// size.
		fileLimitsPanel.setLayout(new TableLayout(new double[][]
				{
						{-2.0, -2.0},
						{-2.0, -2.0}
				}));
		((TableLayout) fileLimitsPanel.getLayout()).setHGap(5);
		((TableLayout) fileLimitsPanel.getLayout()).setVGap(5);

		labelMaxFiles_I18N.setText("Maximum number of files to check/generate/synchronize ");
		labelMaxFiles_I18N.setToolTipText("This option only applies to the directory-based operation mode");
		labelMaxFiles_I18N.setName("labelMaxFiles_I18N");
		fileLimitsPanel.add(labelMaxFiles_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		textFieldMaxFiles_I18N.setToolTipText("A warning dialog is displayed if the number of files is exceeded");
		textFieldMaxFiles_I18N.setColumns(4);
		// Defaults of 1000 files and "1G" show until configureUnit restores saved state.
		textFieldMaxFiles_I18N.setText("1000");
		textFieldMaxFiles_I18N.setName("textFieldMaxFiles_I18N");
		fileLimitsPanel.add(textFieldMaxFiles_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		labelMaxLength_I18N.setText("Maximum amount of data to check/generate/synchronize");
		labelMaxLength_I18N.setToolTipText("This option only applies to the directory-based operation mode");
		labelMaxLength_I18N.setName("labelMaxLength_I18N");
		fileLimitsPanel.add(labelMaxLength_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		// The tooltip lists the accepted size suffixes K, M, G and T for the byte amount.
		textFieldMaxLength_I18N.setToolTipText("<html>\nA warning dialog is displayed if the amount of data is exceeded.<br>\nPlease specify a byte range which must not be exceeded.<br>\nYou can use abbreviations like 10M to specify 10 Megabytes.<br>\nThe possible values are (K)ilobytes, (M)egabytes, (G)igabytes, (T)erabytes.\n</html>\n");
		textFieldMaxLength_I18N.setColumns(4);
		textFieldMaxLength_I18N.setText("1G");
		textFieldMaxLength_I18N.setHorizontalAlignment(JTextField.RIGHT);
		textFieldMaxLength_I18N.setName("textFieldMaxLength_I18N");
		fileLimitsPanel.add(textFieldMaxLength_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		// Placed in row 1; row 0 has zero height and stays empty.
		add(fileLimitsPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
	}

	private JPanel fileLimitsPanel;
	private JLabel labelMaxFiles_I18N;
	private JTextField textFieldMaxFiles_I18N;
	private JLabel labelMaxLength_I18N;
	private JTextField textFieldMaxLength_I18N;
}
