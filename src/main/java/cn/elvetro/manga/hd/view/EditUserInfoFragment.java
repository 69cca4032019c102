/*
 * Lets the logged-in user edit their nickname, signature, birthday, gender, address and head
 * image. onCreateView binds five input rows, fills them from the UserSessionManager session and
 * asks a PageLoader for the avatar. hasChanges compares the fields with that session to decide
 * whether saving or leaving needs action. Saving starts an UpdateUserInfoTask with the current
 * values. A new head image goes through a system image picker, and for media documents a crop
 * activity, both writing to headTempPath, and then an UploadHeadImageTask. Static helpers take the
 * fragment as an argument to mark changes, show errors, toggle loading and open dialogs;
 * onDestroyView unregisters, releases the loader and cancels unfinished tasks.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.ListItemState;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.FileUtils;

public final class EditUserInfoFragment extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Scratch file for the chosen head image; createHeadTempFile recreates it empty before each
   * picker or crop intent names it as output.
   */
  static final String headTempPath = AppPaths.getTempDir() + "headTemp.jpg";
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
   * picker result from the crop result.
   */
  public static int REQUEST_PICK_IMAGE = 100;
  public static int REQUEST_CROP_IMAGE = 102;
  private AlertDialog discardDialog;
  private AlertDialog editDialog;
  Button saveButton;
  ImageView headImage;
  /**
   * Registered with UserSessionManager in onCreateView and removed in onDestroyView.
   */
  private RefreshListener dataListener = new RefreshListener(this);
  /**
   * Created with an AvatarCallback in onCreateView and asked for the avatar in loadUserInfo;
   * released and nulled in onDestroyView, and stays null when the user is not logged in.
   */
  private PageLoader loader;
  HDViewLoadingBox loadingBox;
  InputViewHolder nicknameRow;
  private InputViewHolder signatureRow;
  InputViewHolder genderRow;
  InputViewHolder birthdayRow;
  private InputViewHolder addressRow;
  /**
   * rows[i] is bound to the layout container whose id is rowIds[i], so the two arrays are paired
   * by index.
   */
  private InputViewHolder[] rows;
  private int[] rowIds;
  AlertDialog birthdayPicker;

  /**
   * Set by markChanged and cleared by loadUserInfo and by a save click that finds nothing to save;
   * the save button's enabled state is switched together with it.
   */
  boolean changed = false;
  /**
   * At most one upload and one save run at a time: starting a new one cancels the previous task if
   * it has not finished.
   */
  private UploadHeadImageTask uploadTask;
  private UpdateUserInfoTask saveTask;

  /**
   * Maps a stored gender code to display text: 1 gives male, 2 female, and any other value, such
   * as 0 or 3, unspecified.
   */
  String getGenderText(int gender)
  {
    int resId;
    switch (gender)
    {
      case 1:
        resId = R.string.gender_male;
        break;
      case 2:
        resId = R.string.gender_female;
        break;
      default:
        resId = R.string.gender_unspecified;
        break;
    }
    return getActivity().getString(resId);
  }

  // shows the nickname error for the given code, or the server's message if there is one
  static void showNicknameError(EditUserInfoFragment fragment, int code, String message)
  {
    int resId;
    switch (code)
    {
      case 1:
        resId = R.string.nickname_sensitive;
        break;
      case 2:
        resId = R.string.nickname_taken;
        break;
      case 3:
        resId = R.string.nickname_change_failed;
        break;
      default:
        resId = R.string.nickname_invalid;
        break;
    }
    // A non-empty server message wins over the code's string; for example code 2 with an empty
    // message shows nickname_taken.
    if (TextUtils.isEmpty(message))
      fragment.nicknameRow.hint.setText(resId);
    else
      fragment.nicknameRow.hint.setText(message);
    // Marking the row as edited is what makes updateRow draw the error line and show the hint.
    fragment.nicknameRow.edited = true;
    updateRow(fragment.nicknameRow, false);
  }

  /**
   * An edited (error) row gets the error line background and stays selected even without focus.
   * The hint is VISIBLE (0) only then and otherwise INVISIBLE (4), so it keeps its space in the
   * layout.
   */
  static void updateRow(InputViewHolder row, boolean focused)
  {
    row.panel.setBackgroundResource(row.edited ? R.drawable.hd_edit_line_err : R.drawable.hd_edit_line);
    row.panel.setSelected(focused || row.edited);
    row.hint.setVisibility(!row.edited ? 4 : 0);
  }

  void showToast(String text)
  {
    // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER, so the toast appears
    // mid-screen.
    Toast toast = Toast.makeText(getActivity(), text, 0);
    toast.setGravity(17, 0, 0);
    toast.show();
  }

  /**
   * Fills every row from the saved session and requests the avatar from the session's URL. Gender
   * is shown as text through getGenderText, so the gender edit text holds no numeric tag yet.
   */
  final void loadUserInfo()
  {
    ListItemState session = UserSessionManager.getInstance().getSession();
    loader.requestPage(0, session.getUrl());
    nicknameRow.editText.setText(session.getDesc());
    signatureRow.editText.setText(session.getTag());
    birthdayRow.editText.setText(session.getExtra());
    genderRow.editText.setText(getGenderText(session.getStatus()));
    addressRow.editText.setText(session.getNote());
    // Clearing changed after the setText calls undoes any marking that those calls may cause
    // through the rows' listeners.
    this.changed = false;
    this.saveButton.setEnabled(false);
  }

  static void markChanged(EditUserInfoFragment fragment)
  {
    fragment.changed = true;
    fragment.saveButton.setEnabled(true);
  }

  /**
   * Hides the soft keyboard using the nickname field's window token, then pops the back stack; if
   * there is nothing to pop, the fragment removes itself directly.
   */
  final void closeScreen()
  {
    ((InputMethodManager)getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.nicknameRow.editText.getWindowToken(), 0);
    if (!getActivity().getSupportFragmentManager().popBackStackImmediate())
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
  }

  /**
   * True when any field differs from the saved session. Gender goes through getSelectedGender,
   * which falls back to the saved status when no choice was made, so an untouched gender row never
   * counts as a change.
   */
  private boolean hasChanges()
  {
    ListItemState session = UserSessionManager.getInstance().getSession();
    return (!session.getDesc().equals(nicknameRow.editText.getText().toString())) || (!session.getTag().equals(signatureRow.editText.getText().toString())) || (!session.getExtra().equals(birthdayRow.editText.getText().toString())) || (session.getStatus() != getSelectedGender()) || (!session.getNote().equals(addressRow.editText.getText().toString()));
  }

  /**
   * Deletes any earlier file and makes sure its directory exists before creating a new empty one.
   * An IOException from createNewFile is ignored, so the returned File may not exist on disk.
   */
  private static File createHeadTempFile()
  {
    FileUtils.deleteFile(headTempPath);
    FileUtils.ensureParentDir(headTempPath);
    File file = new File(headTempPath);
    try
    {
      file.createNewFile();
    }
    catch (IOException e)
    {
    }
    return file;
  }

  private void startUpload()
  {
    if ((this.uploadTask != null) && (this.uploadTask.getStatus() != AsyncTask.Status.FINISHED))
      this.uploadTask.cancel(true);
    this.uploadTask = new UploadHeadImageTask(this);
    this.uploadTask.executeCompat(new Void[0]);
  }

  /**
   * Asks the loading box to appear after 1000 ms; without a loading box nothing happens.
   */
  static void showLoadingDelayed(EditUserInfoFragment fragment)
  {
    if (fragment.loadingBox != null)
      fragment.loadingBox.showLoadingDelayed(1000L);
  }

  /**
   * The gender edit text's tag holds the picked gender as an Integer; a null or non-Integer tag
   * means nothing was picked, and the session's status is used instead.
   */
  private int getSelectedGender()
  {
    Object tag = genderRow.editText.getTag();
    int gender;
    if ((tag == null) || (!(tag instanceof Integer)))
    	gender = UserSessionManager.getInstance().getSession().getStatus();
	else
		gender = ((Integer)tag).intValue();
    
    return gender;
  }

  static void hideLoading(EditUserInfoFragment fragment)
  {
    if (fragment.loadingBox != null)
      fragment.loadingBox.hideLoading();
  }

  static void showFailureToast(EditUserInfoFragment fragment)
  {
    fragment.showToast(fragment.getActivity().getString(R.string.save_failed));
  }

  /**
   * The checked item comes from the session's saved status, not from an unsaved pick: status 1
   * checks item 0, 2 checks item 1, 0 checks item 2, and any other status leaves nothing checked
   * (-1).
   */
  static void showGenderDialog(EditUserInfoFragment fragment)
  {
    int checkedItem = -1;
    switch (UserSessionManager.getInstance().getSession().getStatus())
    {
      case 0:
        checkedItem = 2;
        break;
      case 1:
        checkedItem = 0;
        break;
      case 2:
        checkedItem = 1;
        break;
      default:
        break;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setTitle(R.string.gender_dialog_title);
    builder.setSingleChoiceItems(R.array.hd_user_genders, checkedItem, new ModeChoiceListener(fragment));
    builder.setNegativeButton(R.string.dialog_cancel, null);
    builder.show();
  }

  /**
   * Builds the dialog only while birthdayPicker is null. The start date is the session's birthday
   * parsed as yyyy-MM-dd; if that fails, it is January 1 twenty years before the current year.
   */
  static void showBirthdayPicker(EditUserInfoFragment fragment)
  {
    if (fragment.birthdayPicker == null)
    {
      Calendar calendar = Calendar.getInstance();
      Date date = null;
      try
      {
        date = new SimpleDateFormat("yyyy-MM-dd").parse(UserSessionManager.getInstance().getSession().getExtra());
      }
      catch (ParseException e)
      {
        // an unparsable birthday falls back to the default date below
      }
      if (date != null)
        calendar.setTime(date);
      else
        calendar.set(Calendar.getInstance().get(1) - 20, 0, 1);
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, as
      // DatePickerDialog expects.
      int year = calendar.get(1);
      int month = calendar.get(2);
      int day = calendar.get(5);
      DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), new DateSetListener(fragment), year, month, day);
      // Button -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; DatePickerClickListener handles
      // both.
      dialog.setButton(-1, fragment.getActivity().getString(R.string.dialog_ok), new DatePickerClickListener(fragment));
      dialog.setButton(-2, fragment.getActivity().getText(R.string.dialog_cancel), new DatePickerClickListener(fragment));
      dialog.show();
    }
  }

  /**
   * Returns true only when there are unsaved changes and the discard dialog was shown. The dialog
   * is built once and reused, and confirming it goes to ConfirmDiscardListener.
   */
  public final boolean confirmDiscard()
  {
    boolean shown;
    if (hasChanges())
    {
      if (discardDialog == null)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_notice);
        builder.setMessage(R.string.edit_discard_confirm);
        builder.setPositiveButton(R.string.dialog_ok, new ConfirmDiscardListener(this));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        discardDialog = builder.create();
      }
      discardDialog.show();
      shown = true;
    }
    else
    {
      shown = false;
    }
    return shown;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PICK_IMAGE)
    {
      // -1 is Activity.RESULT_OK; a cancelled pick does nothing.
      if (resultCode == -1)
      {
        Uri uri = data.getData();
        // A null URI, or one that is not a document URI, goes straight to upload. A document URI
        // is handled only when its host is the media documents provider; any other host leads to
        // no action.
        if ((uri != null) && (BuildCompat.isKitKatOrLater()) && (DocumentsContract.isDocumentUri(getActivity(), uri)))
        {
          if ("com.android.providers.media.documents".equals(uri.getHost()))
          {
            // Media document ids have the form type:id, so the part after the colon is the
            // MediaStore _id; for example image:42 yields 42.
            String idString = DocumentsContract.getDocumentId(uri).split(":")[1];
            String[] projection = { "_data" };
            // Looks up the file path (_data column) of that image so the crop activity can be
            // given a file URI.
            Cursor cursor = this.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id = ?", new String[] { idString }, null);
            try
            {
            int columnIndex = cursor.getColumnIndex(projection[0]);

            // An empty cursor or an empty path starts no crop and no upload.
            if (cursor.moveToFirst())
            {
              String filepath = cursor.getString(columnIndex);
              if (!TextUtils.isEmpty(filepath))
              {
                File file = new File(filepath);
                Uri imageUri = Uri.fromFile(file);
                Uri u = Uri.fromFile(createHeadTempFile());
                // Asks for a square (1:1) 200 by 200 JPEG crop written to a freshly emptied temp
                // file; its result comes back as REQUEST_CROP_IMAGE.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("output", u);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                this.startActivityForResult(intent, REQUEST_CROP_IMAGE);
              }
            }
            }
            finally
            {
              cursor.close();
            }
          }
        }
        else
        {
          this.startUpload();
        }
      }
    }
    else if ((requestCode == REQUEST_CROP_IMAGE) && (resultCode == -1))
    {
    	this.startUpload();
    }
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    // With unsaved changes, Back shows the discard dialog instead of closing.
    case R.id.header_back:
      if (hasChanges()){
    	  confirmDiscard();
      }
      else {
          closeScreen();
        }
      break;

    case R.id.toolbar_right_button:
      // Cancels an unfinished save before starting a new one, so only the latest values are sent.
      if (hasChanges())
      {
        if ((this.saveTask != null) && (this.saveTask.getStatus() != AsyncTask.Status.FINISHED))
          this.saveTask.cancel(true);
        String nickname = nicknameRow.editText.getText().toString();
        String sign = signatureRow.editText.getText().toString();
        String birth = birthdayRow.editText.getText().toString();
        int selectedGender = getSelectedGender();
        String addr = addressRow.editText.getText().toString();
        this.saveTask = new UpdateUserInfoTask(this, nickname, sign, birth, selectedGender, addr);
        this.saveTask.executeCompat(new Void[0]);
        break;
      }

      // With nothing changed, the click only resets the flag and disables the button.
      changed = false;
      saveButton.setEnabled(false);
      break;

    case R.id.head_img:
      // Opens an image picker that is asked to crop to a 200 by 200 JPEG and write it to the temp
      // file instead of returning data.
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("image/*");
      intent.putExtra("crop", "true");
      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
      intent.putExtra("outputX", 200);
      intent.putExtra("outputY", 200);
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
      intent.putExtra("return-data", false);
      intent.putExtra("output", Uri.fromFile(createHeadTempFile()));
      this.startActivityForResult(intent, REQUEST_PICK_IMAGE);
      break;

    // Shows the logout confirmation, which is built once; its OK button goes to
    // ExitConfirmListener.
    case R.id.editgroup_instruction:
    	if (editDialog == null)
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
          builder.setTitle(R.string.dialog_title_notice);
          builder.setMessage(R.string.logout_confirm);
          builder.setPositiveButton(R.string.dialog_ok, new ExitConfirmListener(this));
          builder.setNegativeButton(R.string.dialog_cancel, null);
          this.editDialog = builder.create();
        }
        editDialog.show();
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v;
    View view = null;
    // When no user is logged in, the method returns null, and no listener, loader or rows are set
    // up.
    if (!UserSessionManager.getInstance().isLoggedIn()) 
    {
    	v = view;     
    }
   
    else
    {
      UserSessionManager.getInstance().addListener(this.dataListener);
      this.loader = new PageLoader();
      this.loader.init(1, new AvatarCallback(this));

      view = inflater.inflate(R.layout.hd_fragment_edit_user_info, container, false);

      v = view;

      this.loadingBox = (HDViewLoadingBox)view.findViewById(R.id.loading_box);
      view.findViewById(R.id.header_back).setOnClickListener(this);
      view.findViewById(R.id.editgroup_instruction).setOnClickListener(this);
      this.saveButton = ((Button)view.findViewById(R.id.toolbar_right_button));
      this.saveButton.setOnClickListener(this);
      this.headImage = ((ImageView)view.findViewById(R.id.head_img));
      this.headImage.setOnClickListener(this);
  	
      this.nicknameRow = new InputViewHolder(this);
      this.signatureRow = new InputViewHolder(this);
      this.birthdayRow = new InputViewHolder(this);
      this.genderRow = new InputViewHolder(this);
      this.addressRow = new InputViewHolder(this);
      this.rows = new InputViewHolder[] { this.nicknameRow, this.signatureRow, this.birthdayRow, this.genderRow, this.addressRow };
      int[] tmpI = new int[5];
      tmpI[0]=R.id.nickname_row;
      tmpI[1]=R.id.address_row;
      tmpI[2]=R.id.birthday_row;
      tmpI[3]=R.id.gender_row;
      tmpI[4]=R.id.signature_row;
      this.rowIds = tmpI;
      // Each row gets its container by id and then finds its edit text, panel and hint inside that
      // container, so all rows share the same child ids.
      for (int i = 0; i < this.rows.length; ++i)
      {
        this.rows[i].container = ((ViewGroup)view.findViewById(this.rowIds[i]));
        this.rows[i].editText = ((EditText)this.rows[i].container.findViewById(R.id.input_edit));
        this.rows[i].panel = this.rows[i].container.findViewById(R.id.input_panel);
        this.rows[i].hint = ((TextView)this.rows[i].container.findViewById(R.id.input_hint));
      }
      // Gender and birthday open pickers on click. Only nickname, signature and address get focus
      // and text listeners.
      this.genderRow.editText.setOnClickListener(new GenderRowClickListener(this));
      this.birthdayRow.editText.setOnClickListener(new ButtonClickListener(this));
      this.nicknameRow.editText.setOnFocusChangeListener(new InputFocusListener(this ,this.nicknameRow));
      this.signatureRow.editText.setOnFocusChangeListener(new InputFocusListener(this ,this.signatureRow));
      this.addressRow.editText.setOnFocusChangeListener(new InputFocusListener(this,this.addressRow));
      this.nicknameRow.editText.addTextChangedListener(new InputTextWatcher(this,this.nicknameRow));
      this.signatureRow.editText.addTextChangedListener(new InputTextWatcher(this,this.signatureRow));
      this.addressRow.editText.addTextChangedListener(new InputTextWatcher(this,this.addressRow));    
      loadUserInfo();
    }
    return v;
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // Runs even when onCreateView returned no view; the loader null check covers that case.
    UserSessionManager.getInstance().removeListener(this.dataListener);
    if (this.loader != null)
      this.loader.release();
    this.loader = null;
    if ((this.uploadTask != null) && (this.uploadTask.getStatus() != AsyncTask.Status.FINISHED))
      this.uploadTask.cancel(true);
    this.uploadTask = null;
    if ((this.saveTask != null) && (this.saveTask.getStatus() != AsyncTask.Status.FINISHED))
      this.saveTask.cancel(true);
    this.saveTask = null;
  }
}
