/*
 * Plain holder of a public slot number and a bound string, defaulting to 0 and "0".
 */
package com.box.satrizon.widget.view.dvr;

public class GLViewInformation {

	public int intSlot = 0;//Slot No
	public String strBound = "0";
	
	
	public GLViewInformation(){
	}
	
	
}
