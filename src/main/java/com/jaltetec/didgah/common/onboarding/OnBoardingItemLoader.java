/*
 * A static helper that opens a named asset, decodes it as UTF-8 and lets Gson build an array of
 * items. Any read or parse failure is logged and becomes null.
 */
package com.jaltetec.didgah.common.onboarding;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads onboarding items from a JSON array in the app's assets.
 */
public final class OnBoardingItemLoader {

    private OnBoardingItemLoader() {
    }

    /**
     * Null when the asset is missing or not a JSON array of items.
     */
    public static ArrayList<OnBoardingItem> loadItems(Context context, String assetName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8)) {
            OnBoardingItem[] items = new Gson().fromJson(reader, OnBoardingItem[].class);
            // An empty asset makes Gson return null, which is passed on; the copy into an
            // ArrayList gives callers a resizable list.
            return items != null ? new ArrayList<>(Arrays.asList(items)) : null;
        } catch (IOException | RuntimeException e) {
            Log.e("OnBoardingItemLoader", "Cannot read " + assetName, e);
            return null;
        }
    }
}
