/*
 * Pooled object contract: born on checkout, reset on release, tag holds its slot.
 */
package com.xy.pool;

public interface Spawn {
    void born();
    void reset();
    int getTag();
    void setTag(int tag);
}
