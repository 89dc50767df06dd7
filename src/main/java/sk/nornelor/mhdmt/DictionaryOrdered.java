package sk.nornelor.mhdmt;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Naive implementation of simple dictionary with fixed ordering of entries
 * @param <X> key type
 * @param <Y> value type
 */ 
public final class DictionaryOrdered<X,Y> {
  
  private Hashtable<X,Y> table;
  /**
   * Keys in insertion order; a repeated key is listed twice here but stored once in table.
   */
  private ArrayList<X> order;
  
  public DictionaryOrdered() {
    this.table = new Hashtable<X,Y>();
    this.order = new ArrayList<X>();
  }
  
  public int size() {
    return table.size();
  }
  
  public Y get(X key) {
    return table.get(key);
  }
  
  public Object[] getOrder() {
    return order.toArray();
  }
  
  /**
   * Put a key and a value into ordered dictionary. Order of entries is preserved
   * @param key a key that must not already be in dictionary, nor should be null
   * @param value must not be null
   */
  public void put(X key, Y value) {
    // any exceptions relayed
    table.put(key, value);
    // Added after table.put, so a null key or value that Hashtable rejects leaves order unchanged.
    order.add(key);
  }
  
}
