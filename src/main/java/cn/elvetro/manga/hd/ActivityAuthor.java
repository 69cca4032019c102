/*
 * Grid of manga by one author: it searches on the "author" intent extra and opens details tagged
 * with an author referral.
 */
package cn.elvetro.manga.hd;

import android.content.Intent;
import android.os.Bundle;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.RequestData_Search;

public class ActivityAuthor extends ActivityMangaGrid {
	private String authorName = "";

	@Override
	final public RequestData_Search createRequest(int page) {
		// Searches by author name with an empty second term, 36 results per page.
		return new ApiClient().searchManga(authorName, "", page, 36, false, 1);
	}

	@Override
	protected final String getTitleText() {
		return String.format(getString(R.string.format_author), getExtraString("author"));
	}

	@Override
	public final void openDetail(int listIndex, int mangaId) {
		Intent detailIntent = new Intent();
		detailIntent.setClass(this, ActivityDetail.class);
		detailIntent.putExtra("mangaId", mangaId);
		detailIntent.putExtra("ref", Constants.REF_AUTHOR);
		detailIntent.putExtra("ref_param", authorName);
		startActivity(detailIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The name must be set before startLoading, because createRequest reads it.
		authorName = getExtraString("author");
		startLoading();
	}
}
