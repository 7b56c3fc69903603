package com.lf.digester.source;

import com.lf.commons.config.ConfigCopy;
import com.lf.commons.config.Settings;
import com.lf.commons.profile.Profile;
import com.lf.commons.util.OrderedMap;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The sync mappings (profiles) of a {@link SyncPanel} by name, in the order they were added, and
 * the names of the profile shown and of the one to be selected when the panel is restored. A
 * profile is the snapshot of the panel taken by {@link SyncPanel#captureSettings()}.
 */
public class ProfileStore
{
	/** The name of the default profile. */
	protected static final String DEFAULT_NAME = "<Default>";

	/** The profiles by name, in the order they were added. */
	public final Profiles profiles = new Profiles();

	/** The profile new profiles are copied from: empty, so every option takes its default. */
	public final Profile defaultProfile = new Profile();

	/** The name of the profile shown in the panel. */
	public String activeName = null;

	/** The name of the profile to be selected, as read by {@link #configureUnit(String, Settings)}. */
	public String selectedName = null;

	/**
	 * Creates a store holding the default profile.
	 */
	public ProfileStore()
	{
		// The default entry is a copy, so changes made to it through the panel never reach
		// defaultProfile, which every new profile is built from.
		profiles.put(DEFAULT_NAME, copy(defaultProfile));
	}

	/**
	 * Creates the profile of a new mapping: the options of the Sync unit at their defaults, the
	 * sources with their generate template and one target set with the targets. The options of the
	 * template are the template's own: they are not taken as sync options (many have the same
	 * names, such as "checkBoxOverwrite", with another meaning).
	 *
	 * @param options the options of the generate template, or null
	 * @param template the generate template of the sources, or null
	 * @param refresh whether the template is executed in refresh mode
	 * @param sources the source entries (File, FileObject or VFSURI), or null
	 * @param targets the target entries, or null
	 * @param targetName the name of the target set
	 * @return the profile
	 */
	public Settings save(Settings options, String template, boolean refresh, Object[] sources, Object[] targets, String targetName)
	{
		// Each new mapping starts from its own copy of the empty default, so no two profiles share
		// an object.
		Profile profile = copy(defaultProfile);
		SourceTargetPanel.saveSettings("sources", profile, sources != null ? sources : new Object[0], template, refresh, false);
		// Always exactly one target set, numbered from 1 as the "target_1" keys are.
		profile.put("targets", 1);
		profile.put("target_1.title", targetName);
		profile.put("target_1.expanded", true);
		SourceTargetPanel.saveSettings("target_1", profile, targets != null ? targets : new Object[0], null, false, false);
		return profile;
	}

	/**
	 * Gets the profiles.
	 *
	 * @return a copy of the profiles by name
	 */
	public Hashtable getMap()
	{
		return new Hashtable(profiles);
	}

	/**
	 * Reads the profiles and the name of the profile to be selected.
	 *
	 * @param unitName the name of the unit
	 * @param unitData the settings
	 */
	public void configureUnit(String unitName, Settings unitData)
	{
		// The profiles are cleared only when the settings hold at least one, so a unit never
		// stored keeps the default profile the constructor made.
		int count = unitData.getInt(unitName + ".profiles", 0);
		if (count > 0)
			profiles.clear();
		for (int i = 1; i <= count; i++)
		{
			String name = (String) unitData.get(unitName + ".profile_" + i + ".name", String.class);
			Settings stored = (Settings) unitData.get(unitName + ".profile_" + i, Settings.class);
			// A stored profile is laid over a copy of the default, so options it lacks take their
			// default.
			Profile profile = copy(defaultProfile);
			if (stored != null)
				ConfigCopy.copy(stored, profile);
			// An entry stored without a name is read but not kept.
			if (name != null)
				profiles.put(name, profile);
		}
		// The default profile always exists after reading, even when the stored list lacks it.
		if (!profiles.containsKey(DEFAULT_NAME))
			profiles.put(DEFAULT_NAME, copy(defaultProfile));
		selectedName = (String) unitData.get(unitName + ".selected", String.class, DEFAULT_NAME);
		// Until a profile is shown, storeUnit writes back the name read here.
		activeName = null;
	}

	/**
	 * Stores the profiles and the name of the profile shown.
	 *
	 * @param unitName the name of the unit
	 * @param unitData the settings
	 */
	public void storeUnit(String unitName, Settings unitData)
	{
		// Entries numbered above the new count are removed first, so a shorter list leaves no
		// stale keys: with 5 stored and 3 now, profile_5 and profile_4 go.
		for (int i = unitData.getInt(unitName + ".profiles", 0); i > profiles.size(); i--)
		{
			unitData.remove(unitName + ".profile_" + i + ".name");
			unitData.remove(unitName + ".profile_" + i);
		}
		Vector names = profiles.keyList();
		unitData.put(unitName + ".profiles", names.size());
		for (int i = 1; i <= names.size(); i++)
		{
			unitData.put(unitName + ".profile_" + i + ".name", names.elementAt(i - 1));
			unitData.put(unitName + ".profile_" + i, profiles.get(names.elementAt(i - 1)));
		}
		// The profile shown wins; if none was shown since reading, the selection read is kept.
		unitData.put(unitName + ".selected", activeName != null ? activeName : selectedName);
	}

	/**
	 * Fills a new Profile from the settings with ConfigCopy, so the result is a separate object.
	 */
	private static Profile copy(Settings settings)
	{
		Profile profile = new Profile();
		ConfigCopy.copy(settings, profile);
		return profile;
	}

	/**
	 * Profiles by name, in the order they were added.
	 */
	public static class Profiles extends OrderedMap
	{
		Profiles()
		{
			super(0);
		}

		/** @return the names, in order */
		public Vector keyList()
		{
			return getKeys();
		}
	}
}
