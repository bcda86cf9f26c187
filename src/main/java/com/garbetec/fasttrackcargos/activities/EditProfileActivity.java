/*
 * Lets a signed-in user view and change their name and email, replace their profile photo from the
 * camera or gallery, and log out. onCreate reads the stored signup record and server path settings
 * from the local database, fills the fields and loads the photo as a circle. The done button first
 * unlocks the fields, and a later tap hands them to editProfile, which validates them, posts JSON
 * and saves the new values locally on success. A picked or captured photo returns through
 * onActivityResult, is turned into PNG bytes and sent by imageUploadTask, which calls
 * urlConnection off the main thread and stores the returned file name. Some server errors clear
 * the login flag and restart the app at SplashActivity.
 */
package com.garbetec.fasttrackcargos.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.database.DBAccess;
import com.garbetec.fasttrackcargos.model.AbstractImageUpload;
import com.garbetec.fasttrackcargos.model.AbstractLogout;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.tasks.Volley;
import com.garbetec.fasttrackcargos.tasks.VolleyResponseListener;
import com.garbetec.fasttrackcargos.utils.ConnectionUtils;
import com.garbetec.fasttrackcargos.utils.DialogUtils;
import com.garbetec.fasttrackcargos.utils.ImageUtils;
import com.garbetec.fasttrackcargos.utils.L;
import com.garbetec.fasttrackcargos.utils.ScalingUtilities;
import com.garbetec.fasttrackcargos.utils.SharedPreferencesUtils;
import com.garbetec.fasttrackcargos.utils.Util;
import com.garbetec.fasttrackcargos.utils.ValidationUtils;
import com.garbetec.fasttrackcargos.view.SnackBar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, registered in findViews for the capture icon, done button and logout text,
 * dispatches on view id.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ScrollView scrollview;
    private ImageView imgProfile, imgCapture;
    private EditText edtName;
    private TextView txtMobile;
    private EditText edtEmail;
    private LinearLayout lytParent;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private FloatingActionButton imgDone;
    private TextView txtLogout;
    private boolean isEditable=false;

    /**
     * Subfolder of the public Pictures directory where camera shots are written;
     * getOutputMediaFile also uses it as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "CargosCamera";
    /**
     * The only type value for which getOutputMediaFile builds a file; any other value leaves that
     * method returning null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Request codes pair each startActivityForResult call with its branch in onActivityResult.
     */
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    // file url to store image
    private Uri fileUri;
    private Uri outputFileUri;
    private String filePath;
    /**
     * The last prepared photo and its PNG bytes; each camera or gallery result overwrites both
     * before the upload starts.
     */
    private Bitmap uploadBitmap;
    private byte[] byteArray;

    /**
     * Target box for gallery scaling, read from dimension resources in onCreate before any photo
     * can be picked.
     */
    private int mDstHeight;
    private int mDstWidth;
    /**
     * The signup row loaded in onCreate, null when none exists; editProfile updates and re-inserts
     * it, and a photo upload reloads it from the table.
     */
    private LoginResponse userProfile;
    /**
     * Set by each editProfile call; the request is sent only when both are true.
     */
    private boolean isNameValid;
    private boolean isEmailValid;
    /**
     * The trimmed, validated values last accepted, kept so the success callback saves exactly what
     * was sent.
     */
    private String finalUserName = "", finalEmail = "";
    /**
     * Copied from the stored profile in onCreate and sent as access_id in the update request;
     * stays null if no profile row exists.
     */
    private String mAccessId;
    /**
     * True while the fields are locked and the done button shows the edit icon; false while
     * editing, when the next tap submits. It returns to true only after a successful update.
     */
    private boolean isEdit=true;
    private String mAccountDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before toolBar, because toolBar installs mToolbar, which only
        // findViews assigns.
        setContentView(R.layout.activity_user);
        findViews();
        toolBar();
        mDstWidth = getResources().getDimensionPixelSize(R.dimen.destination_width);
        mDstHeight = getResources().getDimensionPixelSize(R.dimen.destination_height);
        // When no signup row exists, the fields keep their layout defaults and mAccessId stays
        // null.
        userProfile = DBAccess.with(this).getSignupTable().getSignup();
        if(userProfile!=null){
            // The literal text "null" counts as no value, so the field is left as laid out instead
            // of showing that word.
            if (!userProfile.getUsername().equals("null")) {
                edtName.setText(userProfile.getUsername());
            }
            if (!userProfile.getMobile().equals("null")) {
                txtMobile.setText(userProfile.getMobile());
            }
            if (!userProfile.getEmail().equals("null")) {
                edtEmail.setText(userProfile.getEmail());
            }

            // The photo URL joins four parts with "/": base path, base folder, profile-photo
            // folder and the user's image name; parts a, b, c and d give "a/b/c/d".
            String imagePath = DBAccess.with(this).getServerPathTable().getServerinfo().getBase_path() + "/" + DBAccess.with(this).getServerPathTable().getServerinfo().getBase_folder() + "/" + DBAccess.with(this).getServerPathTable().getServerinfo().getUser_profile_photo() + "/" + userProfile.getProfile_image();

            // Skipping both Glide caches makes every load fetch from the server. If it fails, a
            // bitmap built from the upper-cased first letter of the username is shown, so a name
            // "driver" gives "D".
            Glide.with(this).load(imagePath).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(ImageUtils.generateBitmap(this, userProfile.getUsername().substring(0, 1).toUpperCase(), getResources().getDimension(R.dimen.space_100))).into(new BitmapImageViewTarget(imgProfile) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overriding setResource wraps each loaded bitmap, fallback included, in a
                    // circular drawable before it reaches the view.
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imgProfile.setImageDrawable(circularBitmapDrawable);
                }
            });
            mAccessId = userProfile.getAccess_id();
        }


        // The keyboard's Done key on the email field submits the same way as the tick button. Only
        // IME_ACTION_DONE is consumed; other actions return false so default handling continues.
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editProfile();
                    consume = true;
                }
                return consume;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void toolBar() {
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // An empty title leaves only the back indicator showing in the toolbar.
        setTitle("");
        // Tapping this indicator arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the activity.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_back_white);
    }


    private void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imgProfile = (ImageView) findViewById(R.id.img_profile);
        imgCapture = (ImageView) findViewById(R.id.img_capture);
        edtName = (EditText) findViewById(R.id.edt_name);
        txtMobile = (TextView) findViewById(R.id.txt_mobile);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        lytParent = (LinearLayout) findViewById(R.id.lyt_parent);
        mProgressBar = (ProgressBar) findViewById(R.id.profile_progress);
        imgDone = (FloatingActionButton) findViewById(R.id.img_done);
        txtLogout = (TextView) findViewById(R.id.txt_logout);

        imgDone.setOnClickListener(this);
        imgCapture.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        // findViews runs before onCreate fills the name. The done-button handler moves the cursor
        // to the end again after unlocking, once the field holds the stored name.
        edtName.setFocusable(true);
        edtName.setSelection(edtName.getText().length());
    }

    /**
     * When the device reports no camera feature, the camera option in the bottom sheet just closes
     * the sheet.
     */
    private boolean isDeviceSupportCamera() {
        if (this.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_capture:
                openImageUploadBottomSheet();
                break;
            case R.id.img_done:
                // The first tap unlocks both fields and turns the button into a tick. Later taps
                // submit. A failed or rejected update leaves editing open, because only the
                // success callback resets isEdit and the icon.
                if(isEdit) {
                    Util.setEditTextEnabled(edtName);
                    Util.setEditTextEnabled(edtEmail);
                    edtName.setSelection(edtName.getText().length());
                    isEdit=false;
                    imgDone.setImageResource(R.drawable.ic_tick);
                }else {
                    editProfile();
                }
                break;
            case R.id.txt_logout:
                // The logout confirmation is shown with an empty title; the network call happens
                // only after the user answers Yes.
                logOutDialog(EditProfileActivity.this, "", getString(R.string.dialog_msg_logout));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            // The camera app writes the full image to fileUri, set just before launch, so the path
            // is read from that field rather than from the returned intent.
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        //Decoding file path to 8 times smaller size to save bitmap memory
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 8 decodes one pixel in eight per side, so a 4000x3000 photo
                        // loads as 500x375, a sixty-fourth of the pixels.
                        options.inSampleSize = 8;
                        final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        // The file path lets ImageUtils.getRotatedBitmap read the file as well as
                        // the decoded bitmap; its result is the bitmap that gets uploaded.
                        uploadBitmap = ImageUtils.getRotatedBitmap(fileUri.getPath(), bitmap);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value of 100; the bytes
                        // are the full pixel data of the sampled image.
                        uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byteArray = stream.toByteArray();
                        // Without a connection the bytes stay in byteArray but are not sent. The
                        // user has to pick a photo again to retry.
                        if (ConnectionUtils.isConnectedNetwork(EditProfileActivity.this))
                            new imageUploadTask().execute(byteArray);
                        else {
                            Util.errorMessage(EditProfileActivity.this, getString(R.string.err_msg_internet), edtEmail, false);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // user cancelled Image capture
                    L.ToastMessage(EditProfileActivity.this, "cancelled image capture");

                } else {
                    // failed to capture image
                    L.ToastMessage(EditProfileActivity.this, "Sorry! Failed to capture image");
                }
                break;
            // Gallery results other than RESULT_OK fall through to the break with no message.
            case GALLERY_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri selectedImage = imageReturnedIntent.getData();
                        // MediaStore returns the picked image at full size. It is scaled next and
                        // then recycled, to free that large pixel buffer early.
                        Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        // ScalingUtilities produces a copy sized from mDstWidth and mDstHeight
                        // using its FIT logic. The original is freed only after this copy exists.
                        Bitmap rotateImage = ScalingUtilities.createScaledBitmap(mBitmap, mDstWidth, mDstHeight, ScalingUtilities.ScalingLogic.FIT);
                        mBitmap.recycle();
                        Matrix matrix = new Matrix();
                        // The orientation comes from the file behind the content Uri and is
                        // applied as a Matrix rotation. If it is 90, a 400x300 scaled bitmap
                        // becomes 300x400.
                        String imagePath = Util.getRealPathFromURI(EditProfileActivity.this, selectedImage);
                        matrix.postRotate(Util.getImageOrientation(imagePath));
                        uploadBitmap = Bitmap.createBitmap(rotateImage, 0, 0, rotateImage.getWidth(), rotateImage.getHeight(), matrix, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byteArray = stream.toByteArray();

                        if (ConnectionUtils.isConnectedNetwork(EditProfileActivity.this))
                            new imageUploadTask().execute(byteArray);
                        else {
                            // The offline message here is a snackbar, while the camera branch uses
                            // Util.errorMessage on the email field.
                            SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_internet), 1).show();
                        }
                    } catch (
                            IOException e
                            )

                    {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back indicator arrives as android.R.id.home and closes the screen; other
        // items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void editProfile() {
        String name = edtName.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        // Both checks always run, so a bad name and a bad email are each reported before the send
        // is refused.
        if (ValidationUtils.isValidUsername(name)) {
            finalUserName = name;
            isNameValid = true;
        } else {
            SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, ValidationUtils.getUsernameError(name), 1).show();
            isNameValid = false;
        }

        // An empty email is accepted and sent as an empty string. Only non-empty text is checked
        // for format.
        if (email.length() > 0) {
            if (ValidationUtils.isValidEmail(email)) {
                finalEmail = email;
                isEmailValid = true;
            } else {
                // An invalid email is reported twice: inline on the field through
                // Util.errorMessage and in a snackbar.
                Util.errorMessage(EditProfileActivity.this, ValidationUtils.getEmailError(email), edtEmail, false);
                SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, ValidationUtils.getEmailError(email), 1).show();
                isEmailValid = false;
            }
        } else {
            finalEmail = email;
            isEmailValid = true;
        }

        if (isNameValid && isEmailValid) {
            if (ConnectionUtils.isConnectedNetwork(EditProfileActivity.this)) {
                // The body has three keys: username, email and access_id. access_id is whatever
                // onCreate copied from the stored profile.
                JSONObject jsonUserAccountObject = new JSONObject();
                try {
                    jsonUserAccountObject.put("username", finalUserName);
                    jsonUserAccountObject.put("email", finalEmail);
                    jsonUserAccountObject.put("access_id", mAccessId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress dialog goes into the field, so both callbacks below can dismiss it
                // before doing anything else.
                mDialog = DialogUtils.with(this).getProgress("Loading...");
                mDialog.show();
                Volley.getInstance().post("https://www.freight-app.example/freight/service/api/user/updateprofile", jsonUserAccountObject, new VolleyResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        mDialog.dismiss();

                        L.d("res" + response.toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        // The update reply is parsed with the AbstractLogout model, which provides
                        // the status, response and error fields read below.
                        AbstractLogout abstractResponse = gson.fromJson(response.toString(), AbstractLogout.class);

                        // Status "1" is the success branch. The response code is turned into user
                        // text through the local response-code table before it is toasted.
                        if (abstractResponse.getStatus().equals("1")) {
                            String responseCode = DBAccess.with(EditProfileActivity.this).getResponseCodeTable().getErrorDesc(abstractResponse.getResponse());
                            L.ToastMessage(EditProfileActivity.this, responseCode);
                            // The in-memory profile is updated and re-inserted into the signup
                            // table, so other screens that read the table see the new name and
                            // email.
                            userProfile.setUsername(finalUserName);
                            userProfile.setEmail(finalEmail);
                            DBAccess.with(EditProfileActivity.this).getSignupTable().insertSignup(userProfile);
                            // Going back to the edit icon, isEdit true and disabled fields
                            // restores the locked state that the first tap of the done button
                            // undid.
                            imgDone.setImageResource(R.drawable.ic_edit);
                            isEdit=true;
                            Util.setEditTextDisabled(edtName);
                            Util.setEditTextDisabled(edtEmail);
                        } else {
                            String responseCode = DBAccess.with(EditProfileActivity.this).getResponseCodeTable().getErrorDesc(abstractResponse.getError());
                            // For error code 3024 the user is logged out locally and sent to
                            // SplashActivity. Every other error code is only shown in a snackbar.
                            if (abstractResponse.getError().equals("3024")) {
                                L.ToastMessage(EditProfileActivity.this, responseCode);
                                SharedPreferencesUtils.with(EditProfileActivity.this).setIsUserLogin(false);
                                startActivity(new Intent(EditProfileActivity.this, SplashActivity.class));
                                finish();
                            } else {

                                SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, responseCode, 1).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        // A failed request shows the generic request-failed message; the fields
                        // stay editable for another try.
                        mDialog.dismiss();
                        SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_request_failed), 1).show();
                    }
                });
            } else {
                SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_internet), 1).show();
            }
        }
    }

    /**
     * BottomSheet dialog for Image Upload Options
     */
    public void openImageUploadBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_image_upload, null);
        TextView txtCamera = (TextView) view.findViewById(R.id.txt_camera);
        TextView txtGallery = (TextView) view.findViewById(R.id.txt_gallery);
        TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable with
        // the same white and grey selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            txtCamera.setBackground(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
            txtGallery.setBackground(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
            txtCancel.setBackground(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
        } else {
            txtCamera.setBackgroundDrawable(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
            txtGallery.setBackgroundDrawable(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
            txtCancel.setBackgroundDrawable(Util.selectorBackgroundColor(EditProfileActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.chrome_grey)));
        }
        // A plain Dialog with this style, full width and pinned to the bottom of the window, acts
        // as the bottom sheet. Each option dismisses it before acting.
        final Dialog mBottomSheetDialog = new Dialog(EditProfileActivity.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if (isDeviceSupportCamera()) {
                    // capture picture
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // fileUri must be set before launch: onActivityResult and onSaveInstanceState
                    // both read it to find the captured file.
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                    // EXTRA_OUTPUT tells the camera app to write the full-size image to that file,
                    // which is why the camera result branch decodes from fileUri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                }
            }
        });
        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri as the result intent's data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, GALLERY_IMAGE_REQUEST_CODE);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /*
     * Here we store the file url
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping fileUri in the bundle lets the camera result still find its file if the activity
        // is recreated while the camera app is open.
        super.onSaveInstanceState(outState);
        // save file url in bundle
        outState.putParcelable("file_uri", fileUri);
    }

    /*
     * Here we restore the fileUri again and upload its image
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The same decode, rotate, encode and upload steps as the camera result branch run here
        // with the restored Uri. When no capture has happened, fileUri is null and the
        // NullPointerException is only printed.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");

        try {
            //Decoding file path to 8 times smaller size to save bitmap memory
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            uploadBitmap = ImageUtils.getRotatedBitmap(fileUri.getPath(), bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
            if (ConnectionUtils.isConnectedNetwork(EditProfileActivity.this))
                new imageUploadTask().execute(byteArray);
            else {
                SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_internet), 1).show();
            }
        } catch (
                NullPointerException e
                )

        {
            e.printStackTrace();
        }
    }

    /*
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*
     * returning image file
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // mkdirs creates any missing parent folders too. On failure the reason is logged and
            // no file is returned.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }
        return mediaFile;
    }

    /**
     * Image Upload Task
     */
    public class imageUploadTask extends AsyncTask<byte[], Void, String> {
        @Override
        protected void onPreExecute() {
          // MULTIPLY blends the accent color into the spinner drawable before it is shown; it is
          // hidden again in onPostExecute whatever the outcome.
          mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(byte[]... params) {
            // Only the first byte array passed to execute is uploaded; callers in this class
            // always pass exactly one.
            String response = urlConnection("https://www.freight-app.example/freight/service/api/driver/upload", params[0]);
            L.i("upload_response:" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            // null means urlConnection could not connect or read. A reply that parses to null is
            // handled the same way, with the request-failed message.
            if (result != null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                AbstractImageUpload abstractResponse = gson.fromJson(result, AbstractImageUpload.class);
                if (abstractResponse != null) {
                    // On status "1", getResponseContent holds the stored image name. It replaces
                    // the profile image name in the URL pattern used by onCreate.
                    if (abstractResponse.getStatus().equals("1")) {
                        String imagePath = DBAccess.with(EditProfileActivity.this).getServerPathTable().getServerinfo().getBase_path() + "/" + DBAccess.with(EditProfileActivity.this).getServerPathTable().getServerinfo().getBase_folder() + "/" + DBAccess.with(EditProfileActivity.this).getServerPathTable().getServerinfo().getUser_profile_photo() + "/" + abstractResponse.getResponseContent();
                        Glide.with(EditProfileActivity.this).load(imagePath).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(ImageUtils.generateBitmap(EditProfileActivity.this, userProfile.getUsername().substring(0, 1).toUpperCase(), getResources().getDimension(R.dimen.space_100))).into(new BitmapImageViewTarget(imgProfile) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgProfile.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                        // The new image name is written to the signup row for this access id, and
                        // userProfile is reloaded so it carries the updated photo name.
                        DBAccess.with(EditProfileActivity.this).getSignupTable().updateProfilePhoto(abstractResponse.getResponseContent(), userProfile.getAccess_id());
                        userProfile = DBAccess.with(EditProfileActivity.this).getSignupTable().getSignup();
                        SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, "Success", 1).show();
                    } else {
                        String responseCode = DBAccess.with(EditProfileActivity.this).getResponseCodeTable().getErrorDesc(abstractResponse.getError());
                        // Error code 3024 logs the user out locally and restarts at
                        // SplashActivity, as in editProfile; other errors show their translated
                        // text.
                        if (abstractResponse.getError().equals("3024")) {
                            L.ToastMessage(EditProfileActivity.this, responseCode);
                            SharedPreferencesUtils.with(EditProfileActivity.this).setIsUserLogin(false);
                            startActivity(new Intent(EditProfileActivity.this, SplashActivity.class));
                            finish();
                        } else {

                            SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, responseCode, 1).show();
                        }
                    }
                } else {
                    SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_request_failed), 1).show();
                }
            } else {
                SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_request_failed), 1).show();
            }
        }
    }

    /**
     * Posts the photo bytes as the raw request body, not as multipart form data, and returns the
     * reply text or null on any failure.
     */
    private String urlConnection(String postUrl, byte[] byteArray) {
        String result = null;
        try {
            URL url = new URL(postUrl);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // Connecting has 4000 ms; a slower connect throws and the outer catch returns null.
            http.setConnectTimeout(4000);
            http.setDoInput(true);
            // the photo goes in the request body, which needs doOutput on every platform
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            // The access_id and upload_type headers go along only when there are bytes to send.
            // With null bytes the POST has no body and no headers.
            if (byteArray != null) {
                http.setRequestProperty("access_id", userProfile.getAccess_id());
                http.setRequestProperty("upload_type", "4");
                DataOutputStream dos = new DataOutputStream(http.getOutputStream());
                dos.write(byteArray);
                dos.flush();
                dos.close();
            }
            // getInputStream throws for HTTP error statuses, so a server-side rejection also ends
            // in this catch with result left null.
            try {
                InputStream is = http.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line JSON reply comes back with
                    // one "\n" added, which Gson parses without trouble.
                    sb.append(line).append("\n");
                }
                is.close();
                result = sb.toString();
                L.v("Response:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                L.e("Error:", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Logout Alert Box
     */
    private void logOutDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // Connectivity is checked after the user confirms, so offline users see the
                // internet message instead of a request.
                if (ConnectionUtils.isConnectedNetwork(EditProfileActivity.this)) {
                    JSONObject jsonLogoutObject = new JSONObject();
                    try {
                        // The access id comes straight from the signup table here, not from
                        // mAccessId, so it matches whatever the table currently holds.
                        jsonLogoutObject.put("access_id", DBAccess.with(EditProfileActivity.this).getSignupTable().getAccessId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This local dialog shadows the mDialog field, so dismissing it here never
                    // touches the profile-update progress dialog.
                    final Dialog mDialog = DialogUtils.with(EditProfileActivity.this).getProgress("Loading...");
                    Volley.getInstance().post("https://www.freight-app.example/freight/service/api/user/logout", jsonLogoutObject, new VolleyResponseListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            mDialog.dismiss();
                            // A null response does nothing: the dialog is already dismissed and no
                            // message is shown.
                            if (response != null) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.serializeNulls();
                                Gson gson = gsonBuilder.create();
                                AbstractLogout abstractLogout = gson.fromJson(response.toString(), AbstractLogout.class);
                                if (abstractLogout != null) {
                                    // On success, the login flag and saved current page are
                                    // cleared and DBAccess.logOut runs before finish. No new
                                    // screen is started, so the app returns to whatever activity
                                    // lies below.
                                    if (abstractLogout.getStatus().equals("1")) {
                                        String responseCode = DBAccess.with(EditProfileActivity.this).getResponseCodeTable().getErrorDesc(abstractLogout.getResponse());
                                        L.ToastMessage(EditProfileActivity.this, responseCode);
                                        SharedPreferencesUtils.with(EditProfileActivity.this).setIsUserLogin(false);
                                        SharedPreferencesUtils.with(EditProfileActivity.this).setCurrentPage("");
                                        DBAccess.with(EditProfileActivity.this).logOut();
                                        finish();
                                    } else {
                                        String responseCode = DBAccess.with(EditProfileActivity.this).getResponseCodeTable().getErrorDesc(abstractLogout.getError());
                                        // Logout checks a different error code from the update and
                                        // upload paths. For 3027 it logs out locally and restarts
                                        // at SplashActivity without calling DBAccess.logOut.
                                        if (abstractLogout.getError().equals("3027")) {
                                            L.ToastMessage(EditProfileActivity.this, responseCode);
                                            SharedPreferencesUtils.with(EditProfileActivity.this).setIsUserLogin(false);
                                            startActivity(new Intent(EditProfileActivity.this, SplashActivity.class));
                                            finish();
                                        } else {

                                            SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, responseCode, 1).show();
                                        }
                                    }
                                } else {
                                    SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_request_failed), 1).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            mDialog.dismiss();
                            SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_request_failed), 1).show();
                        }
                    });
                } else {
                    SnackBar.with(EditProfileActivity.this).getSnackBar(EditProfileActivity.this, txtMobile, getString(R.string.err_msg_internet), 1).show();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
