/*
 * Keeps a process-wide, thread-safe map from friend key to the avatar URL and bitmap last loaded
 * for that friend, so a friend object can get its bitmap back without loading it again. Callers
 * save an entry once a friend has both a URL and a bitmap, restore it later only while the URL is
 * unchanged, and prune entries for friends that are no longer present.
 */
package com.lanvino.common.util.genband;

import android.text.TextUtils;

import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PabAvatarCache {
	/*
	 * The key is the friend key
	 * The value holds the avatar URL and the loaded bitmap
	 */
	private static Map<String, PabAvatarInfo> mPabAvatarsCacheMap = new ConcurrentHashMap<String, PabAvatarInfo>();
	
	public static void clearCache(){
		mPabAvatarsCacheMap.clear();
	}
	
	public static void putAll(ConcurrentHashMap<String, PabAvatarInfo> pabAvatars){
		mPabAvatarsCacheMap.putAll(pabAvatars);
	}
	/*
	 * Remove cached avatars of friends that are no longer in the given map
	 */
	public static void removeRedundantFromCache(ConcurrentHashMap<String, GenbandFriendDataObject> friends){
		ArrayList<String> removalFromCache = new ArrayList<String>();
		// Keys to drop are gathered first and removed in a second pass; an empty friends map
		// empties the whole cache.
		for(String key : mPabAvatarsCacheMap.keySet()){
			if(!friends.containsKey(key)){
				removalFromCache.add(key);
			}
		}
		for(String key : removalFromCache){
			mPabAvatarsCacheMap.remove(key);
		}
	}
	
	public static boolean loadAvatarFromCache(GenbandFriendDataObject friend){
		if (friend == null){
			return false;
		}
		String key = FriendUtils.getFriendKey(friend);
		if (mPabAvatarsCacheMap.containsKey(key)){
			PabAvatarInfo pabAvatarInfo = mPabAvatarsCacheMap.get(key);
			// A friend that already holds a bitmap, or has no URL, is left untouched and reported
			// as a miss.
			if(friend.getLoadedPhotoBitmap() != null || TextUtils.isEmpty(friend.getPhotoURL())){
				return false;
			}
			// A changed URL is a miss: the stale bitmap is not applied, and the entry stays until
			// it is overwritten or pruned.
			boolean isTheSame = TextUtils.equals(pabAvatarInfo.getAvatarUrl(), friend.getPhotoURL());
			if(isTheSame){
				friend.setPhotoBitmap(pabAvatarInfo.getAvatar());
				return true;
			}
		}
		return false;
	}
	
	public static boolean savePabAvatar2Cache(GenbandFriendDataObject friend){
		
		if(friend == null){
			return false;
		}
		
		if(TextUtils.isEmpty(friend.getPhotoURL()) || friend.getLoadedPhotoBitmap() == null){
			return false;
		}
		// Any earlier entry under the same key is replaced.
		mPabAvatarsCacheMap.put(FriendUtils.getFriendKey(friend), new PabAvatarInfo(friend));
		return true;
	}
}
