/*
 * Wraps the private SharedPreferences file "coins" as a singleton holding the coin balance and the
 * sync index. Reads return 0 when nothing has been stored yet.
 */
package com.welnoria.jmggly.userdata.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local coin balance of the signed-in user and the server update index it was last synced at.
 */
public class ShareManager {
    private static ShareManager instance;
    private final SharedPreferences prefs;

    private ShareManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("coins", Context.MODE_PRIVATE);
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    public int getCoins() {
        return prefs.getInt("coins", 0);
    }

    public void setCoins(int coins) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // getCoins sees the new balance right away.
        prefs.edit().putInt("coins", coins).apply();
    }

    public void setCoinsIndex(int index) {
        prefs.edit().putInt("coinsIndex", index).apply();
    }
}
