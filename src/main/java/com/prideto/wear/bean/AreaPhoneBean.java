/*
 * Holds one area's names, code and locale as public fields, which can be sorted by name_py through
 * the nested comparator.
 */
package com.prideto.wear.bean;

import java.io.Serializable;
import java.util.Comparator;

public class AreaPhoneBean implements Serializable{

	public String name;

	public String name_py;

	public String en_name;

	public String code;

	public String locale;

	public String fisrtSpell;


	public static class ComparatorPY implements Comparator<AreaPhoneBean> {
		@Override
		public int compare(AreaPhoneBean v1, AreaPhoneBean v2) {
			// Compares ignoring case, and throws if name_py is null on either side.
			return v1.name_py.compareToIgnoreCase(v2.name_py);
		}
	}
}
