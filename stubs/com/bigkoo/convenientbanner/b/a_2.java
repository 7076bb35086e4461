package com.bigkoo.convenientbanner.b;

/**
 * Stand-in for ConvenientBanner's holder creator (com.bigkoo:convenientbanner, not served by any
 * registry this project reaches), under the obfuscated names the app calls: a() makes a new
 * {@link com.bigkoo.convenientbanner.holder.Holder} for a page.
 */
public interface a_2<T> {
    T a();
}
