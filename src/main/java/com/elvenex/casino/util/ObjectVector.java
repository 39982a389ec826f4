/*
 * A libGDX Array with a splice helper that removes a run of items by start index and count.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.utils.Array;

public class ObjectVector<V> extends Array<V> {

    public ObjectVector() {
    }

    public ObjectVector(int capacity) {
        super(capacity);
    }

    public ObjectVector(ObjectVector<V> array) {
        super(array);
    }

    public ObjectVector<V> splice(int startIndex, int deleteCount) {
        // removeRange takes an inclusive end here, so splice(2, 3) removes indices 2 through 4;
        // returns this so calls can be chained.
        removeRange(startIndex, startIndex + deleteCount - 1);
        return this;
    }

}
