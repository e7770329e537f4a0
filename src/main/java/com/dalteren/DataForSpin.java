package com.dalteren;

/**
 * A spinner choice: the label it shows (and that toString gives) and the value behind it.
 */
public class DataForSpin {

	private final String label;
	private final String value;

	public DataForSpin(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * ArrayAdapter shows an item's toString, so a spinner shows the label while getValue gives the
	 * value behind it.
	 */
	@Override
	public String toString() {
		return label;
	}
}
