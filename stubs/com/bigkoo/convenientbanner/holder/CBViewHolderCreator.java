package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder creator (com.bigkoo:convenientbanner, not served by any
 * registry this project reaches): createHolder() makes a new {@link Holder} for a page.
 */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
