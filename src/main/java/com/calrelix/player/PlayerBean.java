/*
 * Holds the data for one seated player: profile and coin figures, booster flags, a status code,
 * the dealt hand and a separate best hand (each a CardGroup), the table seat, and chaal and
 * side-show flags. Card access goes through the groups: getCardPlayerArray, setCardPlayerArray and
 * setCard work on the array inside cardGroup, so replacing the group with setCardGroup changes
 * what those methods see. Most fields are public and also have accessors, so callers can change
 * them either way.
 */
package com.calrelix.player;

import com.calrelix.teenpatti.PlayerFragment;

public class PlayerBean 
{
	public String playerId;
	public String displayName;
	public String profilePic;
	public long totalCoins;
	public long matchesWon;
	public boolean isFake;
	public boolean isGuest;
	public long totalMatches;
	
	public boolean cardBoosterStatus;		
	public boolean coinBoosterStatus;
	public boolean shieldBoosterStatus;
	/**
	 * The default 0 matches none of the PlayerStatus codes, which run from 1 to 7.
	 */
	public int playerStatus;
	
	/**
	 * Starts with three -1 placeholder cards, so getCardJSONArray returns [-1,-1,-1] until cards
	 * are set.
	 */
	private CardGroup  cardGroup = new CardGroup();
	/**
	 * Placeholder card whose index, resource id and rank are all -1.
	 */
	public Card boosterCard = new Card(-1,-1,-1);
	public PlayerFragment attachedFragMent;
	
	private int tablePos;
	
	private boolean onChall;
	private boolean onSideShow;
	
	private CardGroup bestCardGroup = new CardGroup();
	
	public String getPlayerId() {
		return playerId;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public boolean isFake() {
		return isFake;
	}
	public void setFake(boolean isFake) {
		this.isFake = isFake;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	public long getTotalCoins() {
		return totalCoins;
	}
	public void setTotalCoins(long totalCoins) {
		this.totalCoins = totalCoins;
	}
	public long getMatchesWon() {
		return matchesWon;
	}
	public void setMatchesWon(long matchesWon) {
		this.matchesWon = matchesWon;
	}
	public long getTotalMatches() {
		return totalMatches;
	}
	public void setTotalMatches(long totalMatches) {
		this.totalMatches = totalMatches;
	}
	public boolean isGuest() {
		return isGuest;
	}
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
	
	public boolean isCardBoosterStatus() {
		return cardBoosterStatus;
	}
	public void setCardBoosterStatus(boolean cardBoosterStatus) {
		this.cardBoosterStatus = cardBoosterStatus;
	}
	public boolean isCoinBoosterStatus() {
		return coinBoosterStatus;
	}
	public void setCoinBoosterStatus(boolean coinBoosterStatus) {
		this.coinBoosterStatus = coinBoosterStatus;
	}
	public boolean isShieldBoosterStatus() {
		return shieldBoosterStatus;
	}
	public void setShieldBoosterStatus(boolean shieldBoosterStatus) {
		this.shieldBoosterStatus = shieldBoosterStatus;
	}
	public int getPlayerStatus() {
		return playerStatus;
	}
	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}
	public Card[] getCardPlayerArray() {
		return cardGroup.getCardArray();
	}
	/**
	 * Swaps the array inside the current group, not the group itself; the given array is stored as
	 * is, without a copy.
	 */
	public void setCardPlayerArray(Card[] cardPlayerArray) {
		this.cardGroup.setCardArray(cardPlayerArray); 
	}
	
	public void setCard(int arrayIndex,Card card) {
		// Writes into the live array of cardGroup; arrayIndex must be 0 to 2 for the default
		// three-slot array, or an ArrayIndexOutOfBoundsException is thrown.
		cardGroup.getCardArray()[arrayIndex] = card;
	}
	
	public PlayerFragment getAttachedFragMent() {
		return attachedFragMent;
	}
	public void setAttachedFragMent(PlayerFragment attachedFragMent) {
		this.attachedFragMent = attachedFragMent;
	}
	
	public Card getBoosterCard() {
		return boosterCard;
	}
	public void setBoosterCard(Card boosterCard) {
		this.boosterCard = boosterCard;
	}
	
	public CardGroup getCardGroup() {
		return cardGroup;
	}
	/**
	 * Later calls to getCardPlayerArray, setCardPlayerArray and setCard act on the new group.
	 */
	public void setCardGroup(CardGroup cardGroup) {
		this.cardGroup = cardGroup;
	}
	public int getTablePos() {
		return tablePos;
	}
	public void setTablePos(int tablePos) {
		this.tablePos = tablePos;
	}
	public boolean isOnChall() {
		return onChall;
	}
	public void setOnChall(boolean onChall) {
		this.onChall = onChall;
	}
	public boolean isOnSideShow() {
		return onSideShow;
	}
	public void setOnSideShow(boolean onSideShow) {
		this.onSideShow = onSideShow;
	}
	public CardGroup getBestCardGroup() {
		return bestCardGroup;
	}
	/**
	 * Later calls to getBestCardArray and setBestCardArray act on the new group.
	 */
	public void setBestCardGroup(CardGroup bestCardGroup) {
		this.bestCardGroup = bestCardGroup;
	}
	public Card[] getBestCardArray() {
		return bestCardGroup.getCardArray();
	}
	/**
	 * The parameter is a card array despite its name; it replaces the array inside the current
	 * best group.
	 */
	public void setBestCardArray(Card[] bestCardGroup) {
		this.bestCardGroup.setCardArray(bestCardGroup);
	}
	
	
}
