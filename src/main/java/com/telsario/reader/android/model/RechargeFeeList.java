package com.telsario.reader.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge fee options of one pay type and the list tag's first three attributes.
 */
public class RechargeFeeList {
	public String firstAttribute;
	public String secondAttribute;
	public String thirdAttribute;
	public List<RechargeFeeItem> items = new ArrayList<RechargeFeeItem>();
}
