/*
 * Callback taking the assembled list; R2sdkTest shows it is called off the main thread.
 */
package com.example.r2sdk_android;

import java.util.List;

/**
 * Receives the player's Facebook entry first, then the friends, each with the account-server uid
 * bound to it ("0" when none), from R2FB.friendsList.
 */
public interface FriendsList {
	List<Object> friendsList(List<Friends> friends);
}
