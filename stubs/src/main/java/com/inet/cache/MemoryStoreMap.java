/*
 * Stand-in for the platform's memory cache map of the same name, which is not available here. It
 * keeps each entry for a given number of seconds; expired entries are dropped when the map is used.
 */
package com.inet.cache;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose entries expire a given time after they were put, or last read if reading renews them.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class MemoryStoreMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, Timed<V>> entries = new HashMap<>();

    private final long lifeMillis;

    private final boolean renewOnRead;

    /**
     * @param seconds how long an entry is kept
     * @param renewOnRead true if reading an entry starts its time again
     */
    public MemoryStoreMap( int seconds, boolean renewOnRead ) {
        this.lifeMillis = seconds * 1000L;
        this.renewOnRead = renewOnRead;
    }

    @Override
    public V get( Object key ) {
        Timed<V> timed = live().get( key );
        if( timed == null ) {
            return null;
        }
        if( renewOnRead ) {
            timed.expires = System.currentTimeMillis() + lifeMillis;
        }
        return timed.value;
    }

    @Override
    public V put( K key, V value ) {
        return valueOf( live().put( key, new Timed<>( value, System.currentTimeMillis() + lifeMillis ) ) );
    }

    @Override
    public V remove( Object key ) {
        return valueOf( live().remove( key ) );
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        Map<K, V> copy = new HashMap<>();
        live().forEach( ( key, timed ) -> copy.put( key, timed.value ) );
        return copy.entrySet();
    }

    /**
     * @return the entries after the expired ones are dropped
     */
    private Map<K, Timed<V>> live() {
        long now = System.currentTimeMillis();
        entries.values().removeIf( timed -> timed.expires <= now );
        return entries;
    }

    private static <V> V valueOf( Timed<V> timed ) {
        return timed == null ? null : timed.value;
    }

    /**
     * A value with its expiry time.
     */
    private static class Timed<V> {

        private final V value;

        private long expires;

        Timed( V value, long expires ) {
            this.value = value;
            this.expires = expires;
        }
    }
}
