package com.telsario.reader.android.model;

/**
 * One recharge fee option.
 */
public class RechargeFeeItem {
	public String id;
	public String price;
	public String money;
	public String retMoney;
	public String brief;
	public String goodsId;
	public String retPrice;

	/**
	 * @param list
	 *            the list the item is made for; the caller adds it there
	 */
	public RechargeFeeItem(RechargeFeeList list) {
	}
}
