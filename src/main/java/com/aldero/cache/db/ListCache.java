/*
 * Keeps in-memory lists of Game objects, grouped in a map from a group name to a map whose one
 * key, HOT, holds the list. getList fetches a group's list, addFlowhelperGame adds to the
 * flowhelper_games list without duplicates, and modifyGameInfo writes an updated game into each
 * group's list. The instance is created on the first getInstance call.
 */
package com.aldero.cache.db;

import com.aldero.model.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public final class ListCache {
	private static ListCache instance = null;
	
	private HashMap cache = null;//<cacheName,<listKey,list>>
	private Hashtable gameTable = null;
	
	private Game selectedGame = null;
	private HashMap listMap = null;
	
	private ListCache()
	{
		cache = new HashMap();
		HashMap flowhelperCache = new HashMap();
		HashMap bottomButtonCache = new HashMap();
		HashMap itemListCache = new HashMap();
		HashMap uninstallCache = new HashMap();
		HashMap downloadCache = new HashMap();
		HashMap downloadTempCache = new HashMap();
		HashMap pushGameCache = new HashMap();
		HashMap installCache = new HashMap();
		HashMap recommendCache = new HashMap();
		HashMap pointGamesCache = new HashMap();
		gameTable = new Hashtable();
		
		cache.put("flowhelper_games", flowhelperCache);
		cache.put("PLAYINGGAME", itemListCache);
		cache.put("uninstall", uninstallCache);
		cache.put("download_list", downloadCache);
		cache.put("download_list_temp", downloadTempCache);
		cache.put("PUSH_GAME", pushGameCache);
		cache.put("show_install", installCache);
		cache.put("recommend_list", recommendCache);
		cache.put("buttom_button_ads", bottomButtonCache);
		cache.put("point_game_list", pointGamesCache);
		
		flowhelperCache.put("HOT", new ArrayList());
		itemListCache.put("HOT", new ArrayList());
		uninstallCache.put("HOT", new ArrayList());
		downloadCache.put("HOT", new ArrayList());
		downloadTempCache.put("HOT", new ArrayList());
		pushGameCache.put("HOT", new ArrayList());
		installCache.put("HOT", new ArrayList());
		recommendCache.put("HOT", new ArrayList());
		pointGamesCache.put("HOT", new ArrayList());
		bottomButtonCache.put("HOT", new ArrayList());
		
		listMap = new HashMap();
	}
	
	public static ListCache getInstance()
	{
		if(instance==null)
		{
			instance = new ListCache();
		}
		return instance;
	}
	
	public static void addFlowhelperGame(Game game)
	{
		ArrayList list = getInstance().getList("flowhelper_games");
		// contains uses Game's equals, so when an equal game is already listed the new object is
		// not added and the stored one stays.
		if(!list.contains(game))
		{
			list.add(game);
		}
		else
		{
			list.get(list.indexOf(game));
		}
	}
	
	public ArrayList getList(String cacheKey)
	{
		ArrayList cacheList = null;
		try
		{
			// An unknown cacheKey makes group null; the exception is caught and null is returned,
			// so callers must check.
			HashMap group = (HashMap)cache.get(cacheKey);
			cacheList = (ArrayList)group.get("HOT");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cacheList;
	}
	
	/**
	 * Puts the changed game in place of its equal in every cached list, so that each list shows
	 * its new install state.
	 */
	public void modifyGameInfo(Game game)
	{
		Iterator groups = cache.values().iterator();
		while (groups.hasNext())
		{
			ArrayList list = (ArrayList) ((HashMap) groups.next()).get("HOT");
			// indexOf finds only the first equal entry, so a later duplicate in the same list
			// keeps the old object.
			int index = list.indexOf(game);
			if (index >= 0)
			{
				list.set(index, game);
			}
		}
	}
	
	public Hashtable getGameTable()
	{
		// Returns the table itself, so changes a caller makes are seen by every other user of the
		// cache.
		return gameTable;
	}
	
	public void setSelectedGame(Game selectedGame) {
		this.selectedGame = selectedGame;
	}
}
