package com.hik.hui.zaindex.list;

/**
 * Stand-in for the vendor HUI A–Z index's entry kinds (not served): SEARCH is the entry drawn as
 * a magnifier instead of a letter.
 */
public enum IndexType {
    SEARCH
}
