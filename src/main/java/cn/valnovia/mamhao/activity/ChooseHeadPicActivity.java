/*
 * Declares an empty class with no fields or methods.
 */
package cn.valnovia.mamhao.activity;

public class ChooseHeadPicActivity {
	
}
