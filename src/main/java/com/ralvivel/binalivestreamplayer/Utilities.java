package com.ralvivel.binalivestreamplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utilities {
	private Context context;
	
	public Utilities(Context context) {
		this.context = context;
	}
	
	public boolean CheckNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
	
	//index of the n-th occurrence of c in str, counting from 1; -1 when there is none
	public static int ordinalIndexOf(String str, char c, int n) {
		int pos = -1;
		for (int i = 0; i < n; i++) {
			pos = str.indexOf(c, pos + 1);
			if (pos == -1) {
				break;
			}
		}
		return pos;
	}
}
