/*
 * Two app-wide static lists, one of NewsFeed items and one of Wanted items.
 */
package com.brasatix.devbd.hello_ct.data;

import java.util.ArrayList;

public class AppData {
	
	public static ArrayList<NewsFeed> newsList = new ArrayList<NewsFeed>();
	
	public static ArrayList<Wanted> wantedList = new ArrayList<Wanted>();

}
