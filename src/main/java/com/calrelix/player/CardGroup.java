/*
 * Holds a three-card hand, filled at first with -1 placeholder cards, and turns it into a JSON
 * array of card indices.
 */
package com.calrelix.player;

import org.json.JSONArray;

public class CardGroup 
{
	private Card[] cardArray;
	
	public CardGroup()
	{
		cardArray = new Card[3];
		for(int i=0;i<cardArray.length;i++)
		{
			cardArray[i] = new Card(-1,-1,-1);
		}
	}

	public Card[] getCardArray() 
	{
		return cardArray;
	}

	public void setCardArray(Card[] cardArray) 
	{
		this.cardArray = cardArray;
	}
	
	public JSONArray getCardJSONArray()
	{
		JSONArray cardJsonArray = new JSONArray();
		// Only the first card is checked: if its index is -1, three -1 values are written whatever
		// the other two hold.
		if(cardArray[0].getCardIndex()==-1)
		{
			cardJsonArray.put(-1);
			cardJsonArray.put(-1);
			cardJsonArray.put(-1);
		}
		else
		{
			cardJsonArray.put(cardArray[0].getCardIndex());
			cardJsonArray.put(cardArray[1].getCardIndex());
			cardJsonArray.put(cardArray[2].getCardIndex());
		}
		
		return cardJsonArray;
	}
}
