/*
 * Holds a stop name and, under keys 0 and 1, lists of integer pairs that WebActivityJava reads as
 * line index and stop position.
 */
package sk.nornelor.mhdmt;

import java.util.ArrayList;
import java.util.Hashtable;

public final class ZastavkaData 
{
	public final Hashtable<Integer, ArrayList<Integer[]>> pos = new Hashtable<Integer, ArrayList<Integer[]>>();
	public final String nazov;
	
	public ZastavkaData(String nazov)
	{
		this.nazov = nazov;
		pos.put(0, new ArrayList<Integer[]>());
		pos.put(1, new ArrayList<Integer[]>());
	}
}
