/*
 * Tracks bottom and top page numbers for a paged list, and whether the next answer replaces or
 * extends the rows. updataPage moves the counters before a request and isEorror steps them back
 * after a failure. handleDatas and the has-more checks read the same state, so each must be called
 * for the request it belongs to. A new instance starts at currentPage 0, so a first non-reset
 * update asks for page 1.
 */
package cn.valnovia.mamhao.utils;

import java.util.List;

/**
 * Paging state of a list loaded page by page. Before each request the caller calls updataPage,
 * then sends getCurrentPage (or getCurrentTopPage for lists that also load newer content above)
 * and getPageSize; with the answer it calls handleDatas and judgeHasMoreData. Pages start at 1.
 */
public class PageLoadUtil {

	private final int pageSize;
	/** Page asked for by the latest reset or load-more request. */
	private int currentPage = 0;
	/** Page asked for by the latest load of newer content above the list; page 1 is the first load. */
	private int currentTopPage = 1;
	/** True when the latest request restarts the list, so its answer replaces the rows. */
	private boolean resetData = true;

	public PageLoadUtil(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Moves to the page the next request asks for: page 1 (and a list to be replaced) when
	 * isReset, otherwise the next page.
	 */
	public void updataPage(boolean isReset) {
		updataPage(isReset, false);
	}

	/**
	 * As updataPage(isReset), for lists that also load newer content above: isTop moves the top
	 * page on instead of the bottom one. A reset restarts both.
	 */
	public void updataPage(boolean isReset, boolean isTop) {
		// resetData is set on every call, so any top or bottom load after a reset makes the next
		// answer append again.
		resetData = isReset;
		if (isReset) {
			currentPage = 1;
			currentTopPage = 1;
		} else if (isTop) {
			currentTopPage++;
		} else {
			currentPage++;
		}
	}

	/** Undoes the move of the latest updataPage after its request failed, so it can be asked again. */
	public void isEorror(boolean isTop) {
		// Example: after pages 1 and 2, a failed load of page 3 returns currentPage to 2, so the
		// next updataPage(false) asks for 3 again. A failed reset is not stepped back, since page
		// 1 is where it starts.
		if (isTop) {
			if (currentTopPage > 1) {
				currentTopPage--;
			}
		} else if (!resetData && currentPage > 1) {
			currentPage--;
		}
	}

	/** Puts a page's rows into the list: replacing its rows after a reset, appended otherwise. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void handleDatas(List datas, List newDatas) {
		if (datas == null) {
			return;
		}
		// The list is cleared even when newDatas is null, so a reset answer with no rows empties
		// the list.
		if (resetData) {
			datas.clear();
		}
		if (newDatas != null) {
			datas.addAll(newDatas);
		}
	}

	/** True when the page just received is full, so a further page may exist. */
	public boolean judgeHasMoreData(List<?> newDatas) {
		// Example: with pageSize 20, a page of 20 rows means more may follow and 19 means the end;
		// a last page that is exactly full costs one more request, which comes back short or
		// empty.
		return newDatas != null && newDatas.size() >= pageSize;
	}

	/**
	 * True when the list may not be complete yet: it holds as many rows as the pages asked for
	 * so far can give.
	 */
	public boolean isMore(List<?> datas) {
		// Example: pageSize 20 on page 3 needs at least 60 rows. Only bottom pages count;
		// currentTopPage is not used.
		return datas != null && datas.size() >= currentPage * pageSize;
	}

	public boolean isResetData() {
		return resetData;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getCurrentTopPage() {
		return currentTopPage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
