/*
 * Holds an IntEnumValue card, fixed at construction, as the payload of a click event.
 */
package com.opera.android.startpage.layout.page_layout.settings_cards;

import unnamed.IntEnumValue;

public class NewsLanguageCardClicked {

	public final IntEnumValue card;

	public NewsLanguageCardClicked(IntEnumValue card) {
		this.card = card;
	}
}
