/*
 * Wraps a commons-pool2 GenericObjectPool of Spawn objects built by SpawnFactory; the count
 * constructor sets the starting maxTotal, and released objects are reset by the factory.
 */
package com.xy.pool;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class SpawnPool<T extends Spawn> {
    private GenericObjectPool<Spawn> pool;


    public SpawnPool(Class<? extends Spawn> clazz) {
        SpawnFactory<Spawn> sf = new SpawnFactory<Spawn>(clazz);
        pool = new GenericObjectPool<Spawn>(sf);
    }

    public SpawnPool(Class<? extends Spawn> clazz, int count) {
        GenericObjectPoolConfig config = new GenericObjectPoolConfig();
        config.setMaxTotal(count);
        SpawnFactory<Spawn> sf = new SpawnFactory<Spawn>(clazz);
        pool = new GenericObjectPool<Spawn>(sf, config);
    }

    public T get() throws Exception {
        // When every allowed object is out, maxTotal doubles before borrowing, so 8 active out of
        // 8 raises the limit to 16.
        if (pool.getMaxTotal() == pool.getNumActive()) {
            pool.setMaxTotal(pool.getMaxTotal() * 2);
        }
        return (T) pool.borrowObject();
    }

    public void release(Spawn spawn) {
        if (spawn == null) {
            return;
        }
        pool.returnObject(spawn);
    }
}
