package com.hik.hui.zaindex.list;

/**
 * Stand-in for the vendor HUI A–Z index's item constants (not served): SEARCH is the same search
 * entry as {@link IndexType#SEARCH}.
 */
public final class IndexItem {

    public static final IndexType SEARCH = IndexType.SEARCH;

    private IndexItem() {
    }
}
