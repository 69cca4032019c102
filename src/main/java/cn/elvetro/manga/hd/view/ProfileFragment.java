/*
 * Shows another user's profile, whose uid comes from the "uid" argument. onCreateView binds the
 * views, creates a PageLoader for the avatar that caches in the user head directory, and starts an
 * InfoLoadTask. showUserInfo requests the avatar and sets the name, gender icon and the two action
 * labels, enabling or disabling each action by the mask bits. The avatar bitmap arrives in
 * onPageLoaded, the loading box retries through onRetry, and the two action buttons report uid and
 * name to the ProfileActionListener. onDestroyView releases the loader and cancels an unfinished
 * load.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserInfoResponse;

public final class ProfileFragment extends BaseFragment implements
		View.OnClickListener, RetryListener, PageLoadListener {
	private ImageView avatar;
	TextView nameText;
	TextView leftText;
	TextView rightText;
	LinearLayout leftButton;
	LinearLayout rightButton;

	ImageView leftIcon;
	ImageView rightIcon;
	UserInfoResponse userInfo;
	HDViewLoadingBox loadingBox;
	/**
	 * Holds the user id from the arguments. It is also the avatar request id, which onPageLoaded
	 * compares against incoming bitmaps.
	 */
	int uid;
	PageLoader imageLoader;
	private ProfileActionListener listener;
	private InfoLoadTask loadTask;

	private void loadUserInfo() {
		// A task that has not finished is cancelled before it is replaced, so loadTask only ever
		// refers to the newest load.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new InfoLoadTask(this);
		loadTask.executeCompat(new Void[0]);
	}

	/**
	 * Expects onCreateView to have set the views and imageLoader. The avatar is requested under
	 * uid, which matches the check in onPageLoaded.
	 */
	static void showUserInfo(ProfileFragment fragment, UserInfoResponse info) {
		fragment.imageLoader.requestPage(fragment.uid, info.head);
		fragment.nameText.setText(info.name);
		// Gender 2 shows the female icon and gender 1 the male icon. Any other value leaves the
		// name's drawables as they were.
		if (info.gender == 2) {
			fragment.nameText.setCompoundDrawablesWithIntrinsicBounds(null,
					null, fragment.getResources().getDrawable(R.drawable.female), null);
		} else if (info.gender == 1) {
			fragment.nameText.setCompoundDrawablesWithIntrinsicBounds(null,
					null, fragment.getResources().getDrawable(R.drawable.male), null);
		}
		// Only gender 2 uses the "her" pronoun; 1, 0 and any other value use "his".
		int genderTextId = info.gender == 2 ? R.string.profile_pronoun_her : R.string.profile_pronoun_his;
		String genderText = fragment.getActivity().getString(genderTextId);
		// bit 1 disables the left action, bit 2 the right one
		if ((info.mask & 1) == 0) {
			fragment.leftText.setText(fragment.getActivity().getString(
					R.string.profile_favorites, genderText));
			fragment.leftText.setEnabled(true);
			fragment.leftButton.setClickable(true);
			fragment.leftIcon.setEnabled(true);
		} else {
			fragment.leftText.setText(fragment.getActivity().getString(
					R.string.profile_favorites_hidden, genderText));
			fragment.leftText.setEnabled(false);
			fragment.leftButton.setClickable(false);
			fragment.leftIcon.setEnabled(false);
		}
		// For example, mask 2 keeps the left action enabled but disables this one, while mask 3
		// disables both and shows both hidden labels.
		if ((info.mask & 2) == 0) {
			fragment.rightText.setText(fragment.getActivity().getString(
					R.string.profile_comments, genderText));
			fragment.rightText.setEnabled(true);
			fragment.rightButton.setClickable(true);
			fragment.rightIcon.setEnabled(true);
		} else {
			fragment.rightText.setText(fragment.getActivity().getString(
					R.string.profile_comments_hidden, genderText));
			fragment.rightText.setEnabled(false);
			fragment.rightButton.setClickable(false);
			fragment.rightIcon.setEnabled(false);
		}
	}

	@Override
	public final void onPageLoaded(int id, Bitmap bitmap) {
		// Only a non-null bitmap whose id equals uid replaces the avatar, so results for any other
		// id are ignored.
		if (avatar != null && bitmap != null && id == uid) {
			avatar.setImageBitmap(bitmap);
		}
	}

	public final void setListener(ProfileActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onRetry() {
		loadUserInfo();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.hdBackButton:
			// Pops the back stack when it has an entry. Otherwise the fragment removes itself, so
			// the back button closes the profile either way.
			if (!getActivity().getSupportFragmentManager()
					.popBackStackImmediate()) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(this).commit();
			}
			break;
		case R.id.leftButton:
			// Passes uid and the loaded user's name. Without a listener the click does nothing.
			if (listener != null)
				listener.onPrimaryAction(uid, userInfo.name);
			break;
		case R.id.rightButton:
			if (listener != null)
				listener.onSecondaryAction(uid, userInfo.name);
			break;
		default:
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		Bundle args = getArguments();
		if (args != null) {
			uid = args.getInt("uid");
		}
		// Without arguments, or with a uid of zero or less, no view is inflated and null is
		// returned.
		if (uid <= 0) {
			return view;
		}
		view = inflater.inflate(R.layout.view_friends_profile, container,
				false);

		view.findViewById(R.id.hdBackButton).setOnClickListener(this);

		avatar = (ImageView) view.findViewById(R.id.profileAvatar);
		nameText = (TextView) view.findViewById(R.id.profileNameText);
		leftText = (TextView) view.findViewById(R.id.profileLeftNumText);
		rightText = (TextView) view.findViewById(R.id.profileRightNumText);
		leftButton = (LinearLayout) view.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		rightButton = (LinearLayout) view.findViewById(R.id.rightButton);
		rightButton.setOnClickListener(this);
		leftIcon = (ImageView) view.findViewById(R.id.profileLeftIcon);
		rightIcon = (ImageView) view.findViewById(R.id.profileRightIcon);
		loadingBox = (HDViewLoadingBox) view
				.findViewById(R.id.profileLoadingBox);
		loadingBox.setCallback(this);

		// A new loader is made for each view. It sends results to onPageLoaded and keeps images in
		// the user head directory.
		imageLoader = new PageLoader();
		imageLoader.init(1, this);
		imageLoader.setCacheDir(AppPaths.getUserHeadDir());

		loadUserInfo();
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (imageLoader != null) {
			imageLoader.release();
		}
		imageLoader = null;
		// An unfinished load is cancelled and both references are cleared, so a new onCreateView
		// starts from scratch.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = null;
	}

}
