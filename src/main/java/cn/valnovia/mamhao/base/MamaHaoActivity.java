/*
 * Contract reporting which lifecycle path an activity is on: restoring, resuming or launching.
 */
package cn.valnovia.mamhao.base;

public interface MamaHaoActivity {

	public boolean isRestoring();
	
	public boolean isResuming();
	
	public boolean isLaunching();
}
