/*
 * Adapts a Spawn class to Apache Commons Pool. create() instantiates the class reflectively
 * through its no-argument constructor, wrap() gives the pool its bookkeeping wrapper, and
 * passivateObject() resets each object as it is returned.
 */
package com.xy.pool;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

class SpawnFactory<T extends Spawn> extends BasePooledObjectFactory<T> {
    Class<? extends Spawn> clazz;

    public SpawnFactory(Class<? extends Spawn> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T create() throws Exception {
        return (T) clazz.newInstance();
    }

    @Override
    public void passivateObject(PooledObject<T> obj) throws Exception {
        obj.getObject().reset();
    }

    @Override
    public PooledObject<T> wrap(T spawn) {
        return new DefaultPooledObject<T>(spawn);
    }


}
