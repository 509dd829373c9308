/*
 * Gives access to the selected year, month and day and to the wheel views showing them.
 */
package cn.valnovia.mamhao.widget.dateview;

public interface OverFlowCall {

	public int getYear();

	public int getMonth();

	public int getDay();

	public WheelView getWheel();
	
	public WheelView getWheelYear();
	
	public WheelView getWheelMonth();
	
	public WheelView getWheelDay();
}
