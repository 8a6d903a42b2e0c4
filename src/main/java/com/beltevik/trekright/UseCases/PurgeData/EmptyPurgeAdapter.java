package com.beltevik.trekright.UseCases.PurgeData;

import b.a.a.k.a_2;

/**
 * Adapter built with no items and no parent; the protected constructor limits creation to this
 * package and subclasses.
 */
public class EmptyPurgeAdapter extends b.a.a.b_2<a_2> implements b.a.a.b_2.o {

    protected EmptyPurgeAdapter() {
        super(null, null, false);
    }
}
