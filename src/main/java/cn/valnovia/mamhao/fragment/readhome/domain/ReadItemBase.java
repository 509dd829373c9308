/*
 * Fields of one reading list entry on top of its label: content, expert, link and read state.
 */
package cn.valnovia.mamhao.fragment.readhome.domain;

public class ReadItemBase<T extends ReadStageBase<?>> extends LabelBase {

	public String contentId;
	public String title;
	public String desc;
	public String avatarLarge;
	public String avatarSmall;
	
	public String expertId;
	public String expertName;
	public String expertTitle;
	
	public String link;
	public boolean isTitle;
	public boolean isRead;
	/**
	 * Filled by ReadStageData.getDataList with the owning stage's fields; the adapter reads
	 * breedStr from it.
	 */
	public T mReadStageData;
	
}
