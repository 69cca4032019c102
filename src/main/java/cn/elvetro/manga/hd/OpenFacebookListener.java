/*
 * Positive-button handler for the retry dialog in ProfileCallback: it opens the Facebook mobile
 * site through an ACTION_VIEW intent started from FacebookLogin's stored activity, so that field
 * must still be set when clicked.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenFacebookListener implements DialogInterface.OnClickListener {
  final FacebookLogin owner;

  OpenFacebookListener(FacebookLogin facebookLogin) {
    owner = facebookLogin;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Uri uri = Uri.parse("https://m.facebook.com/");
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    owner.activity.startActivity(i);
  }
}
