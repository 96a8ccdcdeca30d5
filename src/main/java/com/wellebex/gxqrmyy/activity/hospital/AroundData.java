/*
 * Serializable row model pairing a facility label with a drawable resource id.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import java.io.Serializable;

public class AroundData implements Serializable {
	private static final long serialVersionUID = -5191926342094553920L;
	public String name;
	public int image;
}
