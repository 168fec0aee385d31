/*
 * Keeps the anchor catalogue in memory as a list of Anchor objects plus a type list, both filled
 * by parse from one of three sources: the cached JSON, a catalogue built from AppConfig's voice
 * list, or the server reply. instance() builds the singleton, parses the cache at once, then
 * starts the network load. A reply that parses is written back to the same cache path and
 * announced on the bus. Lookups by id, name and type, and the price sum, all scan whichever list
 * parse last stored.
 */
package com.welnoria.jmggly.bl.tts;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorTypes;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor catalogue (voices, their types and prices). The first instance() reads the cached
 * catalogue and asks the server (scene "anchors") for a fresh one; "refresh" "anchor_updata" is
 * posted when it arrives. Until then the built-in voice list of AppConfig stands in.
 */
public class AnchorManager {
    private static final String TAG = "AnchorManager";
    private static AnchorManager instance;

    /**
     * Recomputed by every successful parse. It is true when the parsed list is empty or holds an
     * anchor whose id is "al_sijia".
     */
    public boolean isSiJiaEnable = true;
    private List<Anchor> anchors = new ArrayList<>();
    private AnchorTypes anchorTypes;

    /**
     * Order matters: readCache fills the list before loadAnchors runs, so the first caller already
     * gets a usable catalogue, and the server reply may replace it later.
     */
    public static synchronized AnchorManager instance() {
        if (instance == null) {
            instance = new AnchorManager();
            instance.readCache();
            instance.loadAnchors();
        }
        return instance;
    }

    /**
     * Scene "anchors": {"types":[{name,type,tag}], "anchors":[{"anchor":{id,name,issvip,lg,
     * character,tag,url}, "sample":[{name,style,degree,url}], "type":"0,9", "price":"2"}]}.
     */
    public void loadAnchors() {
        HttpClient.call(MyApplication.getInstance(), "anchors", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                String json = body.toString();
                // Only a reply that parses is cached and announced; a malformed one keeps the
                // current list and the old cache file.
                if (parse(json)) {
                    SamplesManager.write(StoragePaths.getAnchorsPath(), json);
                    RxBus.get().post("refresh", new RefreshEvent<>("anchor_updata"));
                }
            }

            @Override
            public void onFailed(String message) {
                Log.w(TAG, "anchors not loaded: " + message);
            }
        });
    }

    /**
     * Returns the field itself, not a copy; parse assigns a new list, so a reference held by a
     * caller keeps the catalogue it had.
     */
    public List getAnchors() {
        return anchors;
    }

    /** Type "0" lists every anchor. */
    public List<Anchor> getAnchorsByType(String type) {
        List<Anchor> list = new ArrayList<>();
        for (Anchor anchor : anchors) {
            // Wrapping both sides in commas matches whole entries only: type "1" matches "0,1" but
            // not "10,11".
            if ("0".equals(type) || ("," + anchor.type + ",").contains("," + type + ",")) {
                list.add(anchor);
            }
        }
        return list;
    }

    public AnchorTypes getAnchorTypes() {
        return anchorTypes;
    }

    public Anchor getAnchorById(String id) {
        for (Anchor anchor : anchors) {
            // Stored ids are never null, because parse skips anchors without one; a null argument
            // therefore finds nothing.
            if (anchor.getDetail().getAnchor().getId().equals(id)) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * The first anchor with that name wins when names repeat.
     */
    public Anchor getAnchorByName(String name) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getName().equals(name)) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * {coins, 1 for an SVIP anchor else 0} for a text of textLength characters read by the anchor
     * of that id or name; null when the anchor is unknown or free.
     */
    public int[] getAnchorPriceById(String idOrName, int textLength) {
        // The argument is tried as an id first, then as a name.
        Anchor anchor = getAnchorById(idOrName);
        if (anchor == null) {
            anchor = getAnchorByName(idOrName);
        }
        if (anchor == null || anchor.price <= 0) {
            return null;
        }
        // Charges per started block of 1000 characters, at least one block. For example, price 2
        // with 2500 characters gives (2500+999)/1000 = 3 blocks, so 6 coins; 0 characters still
        // costs one block, 2 coins.
        int coins = anchor.price * Math.max(1, (textLength + 999) / 1000);
        return new int[]{coins, "1".equals(anchor.getDetail().getAnchor().getIssvip()) ? 1 : 0};
    }

    private void readCache() {
        String cached = SamplesManager.read(StoragePaths.getAnchorsPath());
        // A cache that is missing or fails to parse falls through to the built-in list.
        if (cached != null && parse(cached)) {
            return;
        }
        // Built-in voices, one type.
        Gson gson = new Gson();
        // Each built-in voice becomes an item with no type or price, so it is free and is listed
        // only under type "0".
        JsonArray list = new JsonArray();
        for (AnchorDetail.AnchorBean bean : AppConfig.getInstance().getVoiceList()) {
            JsonObject item = new JsonObject();
            item.add("anchor", gson.toJsonTree(bean));
            item.add("sample", new JsonArray());
            list.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("anchors", list);
        parse(root.toString());
    }

    /**
     * Synchronized because it runs both from instance() and from the reply callback.
     */
    private synchronized boolean parse(String json) {
        try {
            Gson gson = new Gson();
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            List<Anchor> list = new ArrayList<>();
            // A body without an "anchors" array throws here and is reported as not parsed.
            for (JsonElement e : root.getAsJsonArray("anchors")) {
                JsonObject item = e.getAsJsonObject();
                Anchor anchor = new Anchor(gson.fromJson(item, AnchorDetail.class));
                // An item without an anchor object or id is skipped instead of rejecting the whole
                // catalogue.
                if (anchor.getDetail().getAnchor() == null || anchor.getDetail().getAnchor().getId() == null) {
                    continue;
                }
                if (item.has("type")) {
                    anchor.type = item.get("type").getAsString();
                }
                if (item.has("price")) {
                    // The price usually arrives as a string such as "2", which getAsInt parses; a
                    // non-number throws and rejects the whole catalogue.
                    anchor.price = item.get("price").getAsInt();
                }
                list.add(anchor);
            }
            JsonObject types = new JsonObject();
            JsonArray typeItems = root.has("types") ? root.getAsJsonArray("types") : new JsonArray();
            // With no server types, a single "全部" entry of type "0" stands in, which
            // getAnchorsByType treats as every anchor.
            if (typeItems.size() == 0) {
                JsonObject all = new JsonObject();
                all.addProperty("name", "全部");
                all.addProperty("type", "0");
                all.addProperty("tag", "");
                typeItems.add(all);
            }
            types.add("items", typeItems);
            anchorTypes = gson.fromJson(types, AnchorTypes.class);
            // Assigned only after every item and the types have been read, so any exception above
            // leaves the previous list in place.
            anchors = list;
            isSiJiaEnable = list.isEmpty() || getAnchorById("al_sijia") != null;
            // The type list gets its own cache file on each successful parse, the built-in
            // fallback included.
            SamplesManager.write(StoragePaths.getTypeDataPath(), types.toString());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "bad anchor catalogue", e);
            return false;
        }
    }
}
