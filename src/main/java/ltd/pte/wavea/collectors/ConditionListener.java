package ltd.pte.wavea.collectors;

/**
 * Told when the window focus, and with it Collector.conditionMet, changes.
 */
interface ConditionListener {
	void onConditionChanged();
}
