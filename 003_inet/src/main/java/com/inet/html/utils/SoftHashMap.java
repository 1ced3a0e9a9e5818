package com.inet.html.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds its values softly, so that the garbage collector may drop them under memory
 * pressure. An entry whose value was dropped reads as absent.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, SoftValue<K, V>> map = new HashMap<>();

    private final ReferenceQueue<V> dropped = new ReferenceQueue<>();

    @Override
    public V get( Object key ) {
        return valueOf( live().get( key ) );
    }

    @Override
    public V put( K key, V value ) {
        return valueOf( live().put( key, new SoftValue<>( key, value, dropped ) ) );
    }

    @Override
    public V remove( Object key ) {
        return valueOf( live().remove( key ) );
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        Map<K, V> copy = new HashMap<>();
        live().forEach( ( key, ref ) -> {
            V value = ref.get();
            if( value != null ) {
                copy.put( key, value );
            }
        } );
        return copy.entrySet();
    }

    /**
     * @return the map after the entries whose values were dropped are removed
     */
    @SuppressWarnings( "unchecked" )
    private Map<K, SoftValue<K, V>> live() {
        SoftValue<K, V> ref;
        while( (ref = (SoftValue<K, V>)dropped.poll()) != null ) {
            map.remove( ref.key, ref );
        }
        return map;
    }

    private static <V> V valueOf( SoftValue<?, V> ref ) {
        return ref == null ? null : ref.get();
    }

    /**
     * A softly held value that knows its key, so that its entry can be removed once it is dropped.
     */
    private static class SoftValue<K, V> extends SoftReference<V> {

        private final K key;

        SoftValue( K key, V value, ReferenceQueue<V> queue ) {
            super( value, queue );
            this.key = key;
        }
    }
}
