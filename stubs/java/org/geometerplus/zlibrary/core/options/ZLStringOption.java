// Stands in for FBReader's ZLStringOption: a text setting, kept in memory.
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption {
	private String myValue;

	public ZLStringOption(String group, String optionName, String defaultValue) {
		myValue = defaultValue;
	}

	public String getValue() {
		return myValue;
	}

	public void setValue(String value) {
		myValue = value;
	}
}
