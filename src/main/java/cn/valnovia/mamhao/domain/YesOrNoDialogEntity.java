/*
 * Carries the texts for a two-button dialog: one title line plus the cancel and confirm button
 * labels.
 */
package cn.valnovia.mamhao.domain;

public class YesOrNoDialogEntity {
	public String titleOne; // 第一行文字
	public String btnCancelLabel; // “取消” 按钮文字
	public String btnOkLabel; // 确定按钮文字

	public YesOrNoDialogEntity(String titleOne, String btnCancelLabel, String btnOkLabel) {
		super();
		this.titleOne = titleOne;
		this.btnCancelLabel = btnCancelLabel;
		this.btnOkLabel = btnOkLabel;
	}
}
