// Stands in for FBReader's ZLBooleanOption: a yes/no setting, kept in memory.
package org.geometerplus.zlibrary.core.options;

public final class ZLBooleanOption {
	private boolean myValue;

	public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
		myValue = defaultValue;
	}

	public boolean getValue() {
		return myValue;
	}
}
