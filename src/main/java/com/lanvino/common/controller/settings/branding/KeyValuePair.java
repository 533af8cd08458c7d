/*
 * Holds a key fixed at construction and a value that can be replaced, with equality and hashing
 * based on both, so pairs can be compared or used as keys in hash collections.
 */
package com.lanvino.common.controller.settings.branding;

public class KeyValuePair<K,V>
{
	private final K mKey;
	private V mValue;

	public KeyValuePair(K mKey, V mValue)
	{
		this.mKey = mKey;
		this.mValue = mValue;
	}

	public KeyValuePair(KeyValuePair<? extends K, ? extends V> pair)
	{
		mKey = pair.getKey();
		mValue = pair.getValue();
	}

	public K getKey()
	{
		return mKey;
	}

	public V getValue()
	{
		return mValue;
	}

	/**
	 * Returns the previous value so the caller can see what was overwritten.
	 */
	public V setValue(V value)
	{
		V oldValue = mValue;
		mValue = value;
		return oldValue;
	}

	@Override
	@SuppressWarnings("unchecked") 
	public boolean equals(Object o)
	{
		if (!(o instanceof KeyValuePair)) return false;
		// The cast is unchecked, so pairs with different type arguments still compare by their key
		// and value.
		KeyValuePair<K, V> pair = (KeyValuePair<K, V>)o;
		return eq(mKey, pair.getKey()) && eq(mValue, pair.getValue());
	}

	private boolean eq(Object o1, Object o2)
	{
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	@Override
	public int hashCode()
	{
		// XOR of both hashes, with null counting as 0, so pairs that are equal hash alike.
		return  (mKey == null ? 0 : mKey.hashCode()) ^
				(mValue == null ? 0 : mValue.hashCode());
	}

	@Override
	public String toString()
	{
		return mKey + "=" + mValue;
	}
}
