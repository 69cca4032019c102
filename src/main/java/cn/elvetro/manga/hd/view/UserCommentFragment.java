/*
 * Shows one user's comment list inside a fragment. onCreate reads uid and an optional username
 * from the arguments. onCreateView builds the list only for a positive uid, wiring
 * CommentForwarder for clicks and EmptyViewToggler for load states before refreshing. The back
 * button pops the back stack or removes the fragment, and onDestroyView clears the list adapter.
 */
package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

public final class UserCommentFragment extends BaseFragment implements View.OnClickListener
{
	private int uid;
	private String username;
	private HDViewUserCommentList commentList;
	/**
	 * May stay null; CommentForwarder checks it on every event.
	 */
	CommentListener listener;
	TextView emptyView;
	private CommentForwarder commentCallback;
	private EmptyViewToggler loadCallback;

	/**
	 * Both callbacks are made once and reused each time the view is recreated.
	 */
	public UserCommentFragment()
	{
		username = "";
		commentCallback = new CommentForwarder(this);
		loadCallback = new EmptyViewToggler(this);
	}

	public final void setListener(CommentListener Listener)
	{
		listener = Listener;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnHeadBack:
		{
			// popBackStackImmediate returns false when nothing was popped, and the fragment then
			// removes itself.
			if(!getActivity().getSupportFragmentManager().popBackStackImmediate())
			{
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}
			break;
		}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// getInt yields 0 when uid is absent, and onCreateView then returns no view.
			uid = bundle.getInt("uid");
			if(bundle.containsKey("username"))
			{
				username = bundle.getString("username");
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;
		if(uid <= 0)
		{
			view = null;
		}
		else
		{
			view = inflater.inflate(R.layout.usercommentfragment, container,  false);
			Button btnBack = (Button) view.findViewById(R.id.btnHeadBack);
			btnBack.setOnClickListener(this);
			btnBack.setText(username);
			emptyView = (TextView) view.findViewById(R.id.txtLoadError);
			commentList = (HDViewUserCommentList) view.findViewById(R.id.usercommentlist);
			commentList.setUserId(uid);
			commentList.setActionListener(commentCallback);
			commentList.setStateListener(loadCallback);
			
			commentList.setupGrid((BaseAdapter)null);
			// Listeners are attached first so events from this first load reach the fragment.
			commentList.refresh();
		}
		
		return view;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		if(commentList != null)
		{
			commentList.clearAdapter();
			commentList = null;
		}
	}
}
