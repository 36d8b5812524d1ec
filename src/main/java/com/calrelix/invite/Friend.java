package com.calrelix.invite;

/**
 * A friend shown in the invite and challenge lists, with whether the player ticked them.
 */
public class Friend {
	/**
	 * All fields stay null until set. checkedStatus starts false, so nobody is ticked at first.
	 */
	private String name;
	private String id;
	private String profilePicUrl;
	private boolean checkedStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public boolean isCheckedStatus() {
		return checkedStatus;
	}

	public void setCheckedStatus(boolean checkedStatus) {
		this.checkedStatus = checkedStatus;
	}
}
