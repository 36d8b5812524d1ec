/*
 * Holds one playing card as a deck index, image resource id and rank; setting an index other than
 * -1 derives the other two from it.
 */
package com.calrelix.player;

public class Card 
{
	private int cardIndex;			// 0 - 51
	private int resourceId;			// card image resource id
	private int cardRank;			// card's starting from 2 - 14 where 11 = J , 12 = Q, 13 = K, 14 = A
	
	public Card() {}
	
	public Card(int index,int resourceId,int rank)
	{
		this.cardIndex = index;
		this.resourceId = resourceId;
		this.cardRank = rank;
	}

	public int getCardIndex() 
	{
		return cardIndex;
	}

	public void setCardIndex(int cardIndex)
	{
		this.cardIndex = cardIndex;
		if(cardIndex!=-1)
		{
			resourceId = CardConstants.cardResourceArray[this.cardIndex];
			// Rank repeats every 13 indices: index 0 gives 2, index 12 gives 14 (A), and index 13
			// gives 2 again. Setting -1 leaves the old resource id and rank unchanged.
			cardRank = (this.cardIndex%13)+2;
		}
	}

	public int getResourceId() 
	{
		return resourceId;
	}

	private void setResourceId(int resourceId) 
	{
		this.resourceId = resourceId;
	}

	public int getCardRank() 
	{
		return cardRank;
	}
}
