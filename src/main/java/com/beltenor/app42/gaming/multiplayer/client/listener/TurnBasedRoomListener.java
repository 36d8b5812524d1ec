/*
 * Callbacks for turn-based room requests: sending a move, starting or stopping a game, and
 * fetching move history, each reported with a result byte.
 */
package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.MoveEvent;

public interface TurnBasedRoomListener 
{
	void onSendMoveDone(byte result, String moveData);
	void onStartGameDone(byte result, String moveData);
	void onStopGameDone(byte result, String moveData);
	void onGetMoveHistoryDone(byte result, MoveEvent[] moves);
}
