/*
 * Shows one user's favorites grid inside a dialog-sized window. onCreate reads the user id and
 * name from the launching intent and closes at once if the id is not positive. Otherwise it adds a
 * FragmentNetMangaGrid to the frgGrid container, passing the id and name as arguments along with a
 * shared callback. The window size is applied on creation and again whenever the orientation
 * changes.
 */
package cn.elvetro.manga.hd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.DialogSizes;
import cn.elvetro.manga.util.Dimension;

public class HDActivityUserFavoriteGrid extends BukaHDBaseFragmentActivity {
	private FavoriteGridCallback favoriteListener=
		new FavoriteGridCallback(this);
	
	private int orientation;
	private int userId;
	private String userName;
	
	private void applyWindowSize() {
		Dimension dm=DialogSizes.getDialogSize(this, 450);
		
		WindowManager.LayoutParams wp=getWindow().getAttributes();
		
		wp.width=dm.width;
		wp.height=dm.height;
		
		getWindow().setAttributes(wp);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Resize only on a real orientation change, then store the new value so that later calls
		// compare against the orientation that is current.
		if(orientation!=newConfig.orientation) {
			applyWindowSize();
			orientation=newConfig.orientation;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.hd_activity_user_favorite_grid);
		
		orientation=this.getResources().getConfiguration().orientation;
		
		applyWindowSize();
		
		userId=this.getIntent().getIntExtra("uid", 0);
		userName=this.getIntent().getStringExtra("username");
		
		// getIntExtra falls back to 0 when "uid" is absent, so a missing extra also finishes the
		// activity before any fragment is created.
		if(userId<=0) {
			this.finish();
			return;
		}
		
		FragmentNetMangaGrid favoriteFragment=new FragmentNetMangaGrid();
		
		Bundle fragmentParams=new Bundle();
		fragmentParams.putInt("uid", userId);
		fragmentParams.putString("title", userName);
		
		favoriteFragment.setArguments(fragmentParams);
		favoriteFragment.setCallback(favoriteListener);
		
		FragmentManager fragmentManager=this.getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		
		transaction.add(R.id.frgGrid, 
				favoriteFragment);
		transaction.commit();
	}
}
