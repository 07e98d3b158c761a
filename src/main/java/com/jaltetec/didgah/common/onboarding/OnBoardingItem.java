/*
 * A plain holder that Gson fills from the asset JSON; version sets the order used by
 * OnBoardingItemComparator.
 */
package com.jaltetec.didgah.common.onboarding;

import java.io.Serializable;

/**
 * One item of an onboarding screen, read from an asset: the app version that brought it, its
 * title and its description.
 */
public class OnBoardingItem implements Serializable {
    public int version;
    public String title;
    public String description;
}
