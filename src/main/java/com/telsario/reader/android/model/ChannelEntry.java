package com.telsario.reader.android.model;

/**
 * One category a user chose for the guess panel.
 */
public class ChannelEntry {
	private String id;
	private String name;

	public ChannelEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
