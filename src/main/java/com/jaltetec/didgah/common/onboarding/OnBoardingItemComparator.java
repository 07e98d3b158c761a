/*
 * Compares versions with the arguments swapped, so higher versions sort first; equal versions
 * compare as 0 and keep their order in a stable sort.
 */
package com.jaltetec.didgah.common.onboarding;

import java.util.Comparator;

/**
 * Kind 0 orders onboarding items newest version first.
 */
public final class OnBoardingItemComparator implements Comparator<OnBoardingItem> {
    public final int kind;

    public OnBoardingItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(OnBoardingItem first, OnBoardingItem second) {
        return Integer.compare(second.version, first.version);
    }
}
