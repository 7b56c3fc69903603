package com.lf.commons.window.host;

/**
 * Hears what happens to a {@link HostedUnit}.
 */
public interface UnitListener {

	/**
	 * The unit was bound to a host.
	 *
	 * @param host the host
	 * @param name the key of the tab
	 * @param unit the unit
	 */
	void unitBound(UnitHost host, String name, HostedUnit unit);

	/**
	 * The unit was removed from its host.
	 *
	 * @param host the host
	 * @param name the key the tab had
	 * @param unit the unit
	 */
	void unitUnbound(UnitHost host, String name, HostedUnit unit);

	/**
	 * The tab of the unit was selected.
	 *
	 * @param unit the unit
	 */
	void unitActivated(HostedUnit unit);

	/**
	 * Another tab was selected.
	 *
	 * @param unit the unit
	 */
	void unitDeactivated(HostedUnit unit);

	/**
	 * The host of the unit was shown.
	 *
	 * @param unit the unit
	 */
	void unitShown(HostedUnit unit);

	/**
	 * The host of the unit was hidden.
	 *
	 * @param unit the unit
	 */
	void unitHidden(HostedUnit unit);

	/**
	 * The unit was closed for good.
	 *
	 * @param unit the unit
	 */
	void unitDisposed(HostedUnit unit);
}
