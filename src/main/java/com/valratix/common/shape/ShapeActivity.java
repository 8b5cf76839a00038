/*
 * Runs the screen where the user picks one of five outline shapes, tunes stamp spacing and size
 * with two seek bars, and shares the result. The shape buttons pass an index to SpView and mirror
 * it in updateSelection, and the seek bars pass spacing and scale; SpView redraws from those
 * values. The send button has SpView render a PNG and shows it in a share dialog, where the tapped
 * button picks the target package for an ACTION_SEND intent. Menu items open the store listing or
 * a text share, and the analytics calls in onStart and onStop bracket the visible lifetime.
 */
package com.valratix.common.shape;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valratix.animatedlovestickers.MainActivity;
import com.valratix.animatedlovestickers.R;
import com.valratix.common.config.AppLinks;
import com.valratix.common.controller.BaseActivity;
import com.valratix.common.setting.MessengerApps.MessengerApp;
import com.valratix.common.ui.AppUtils;
import com.valratix.common.ui.DialogFactory;
import com.valratix.common.ui.DialogFactory.ButtonType;

import java.io.File;

public class ShapeActivity extends BaseActivity {
	private RelativeLayout progressBar;
	private SpView shapeView;
	private SeekBar dpSeekBar, sizeSeekBar;
	private TextView sizeNumbers, dpNumbers;
	private ImageButton heartButton, starButton, star2Button, smileButton, smile2Button;
	/**
	 * Drawable resource id read from the launching intent in onCreate and handed once to
	 * SpView.setBitmapSrc; nothing reads it afterwards.
	 */
	private int bitmapResId = 0;

	/**
	 * Clears all five buttons, then selects the one whose index matches SpView's shape constants
	 * (0 heart to 4 second smiley); an index outside 0 to 4 leaves every button unselected.
	 */
	private void updateSelection(int selectedIndex) {
		this.heartButton.setSelected(false);
		this.starButton.setSelected(false);
		this.star2Button.setSelected(false);
		this.smileButton.setSelected(false);
		this.smile2Button.setSelected(false);
		if (selectedIndex == 0) {
			this.heartButton.setSelected(true);
		} else if (selectedIndex == 1) {
			this.starButton.setSelected(true);
		} else if (selectedIndex == 2) {
			this.star2Button.setSelected(true);
		} else if (selectedIndex == 3) {
			this.smileButton.setSelected(true);
		} else if (selectedIndex == 4) {
			this.smile2Button.setSelected(true);
		}
	}

	/**
	 * REORDER_TO_FRONT brings an existing MainActivity instance forward in the task rather than
	 * stacking a new one, so leaving this screen does not grow the back stack.
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Public with a single View parameter so a layout onClick attribute can call it; it finishes
	 * this screen after bringing MainActivity forward.
	 */
	public void onBackBtn(View v) {
		this.openMainActivity();
		finish();
	}

	/**
	 * Each shape handler passes the same index to SpView and to updateSelection so the highlighted
	 * button matches the drawn shape; the star button maps to 1, which SpView draws as a star
	 * inside a circle, and the second star button to 2, the plain five-point star.
	 */
	public void onClickHeartBtn(View btn) {
		this.shapeView.setCurrentShapeType(0);
		this.updateSelection(0);
	}

	public void onClickSmily02Btn(View btn) {
		this.shapeView.setCurrentShapeType(4);
		this.updateSelection(4);
	}

	public void onClickSmilyBtn(View btn) {
		this.shapeView.setCurrentShapeType(3);
		this.updateSelection(3);
	}

	public void onClickStar02Btn(View btn) {
		this.shapeView.setCurrentShapeType(2);
		this.updateSelection(2);
	}

	public void onClickStarBtn(View btn) {
		this.shapeView.setCurrentShapeType(1);
		this.updateSelection(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shape_main);
		this.progressBar = (RelativeLayout) findViewById(R.id.shape_progress_bar);
		this.progressBar.setVisibility(View.GONE);
		this.heartButton = (ImageButton) findViewById(R.id.shape_menubar_heart_btn);
		this.starButton = (ImageButton) findViewById(R.id.shape_menubar_star_btn);
		this.star2Button = (ImageButton) findViewById(R.id.shape_menubar_star2_btn);
		this.smileButton = (ImageButton) findViewById(R.id.shape_menubar_smile_btn);
		this.smile2Button = (ImageButton) findViewById(R.id.shape_menubar_smile2_btn);
		Intent intent = getIntent();
		// Falls back to the launcher icon when the caller supplied no "src_bp_id" extra.
		this.bitmapResId = intent.getIntExtra("src_bp_id", R.drawable.ic_launcher);
		this.shapeView = (SpView) findViewById(R.id.shapeView);
		this.shapeView.setBackgroundColor(Color.WHITE);
		// The downsampled bitmap is decoded now, while the outline paths that depend on the view
		// size are only built later in SpView.onDraw.
		this.shapeView.setBitmapSrc(this.bitmapResId);
		this.dpSeekBar = (SeekBar) findViewById(R.id.dpSeekBar);
		this.sizeSeekBar = (SeekBar) findViewById(R.id.sizeSeekBar);
		this.sizeNumbers = (TextView) findViewById(R.id.sizeSeekNumbers);
		this.dpNumbers = (TextView) findViewById(R.id.dpSeekNumbers);
		// The listener is attached only after this call, so the value 50 updates the label but not
		// the view; SpView keeps its own default spacing until the user moves the bar.
		this.dpSeekBar.setProgress(50);
		this.dpNumbers.setText(String.valueOf(50));
		this.dpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// At progress 0 both the label and the spacing keep their previous values, so
				// spacing never drops to zero from this bar.
				if (progress != 0) {
					dpNumbers.setText(String.valueOf(progress));
					// Spacing is the extra path length between stamped bitmaps: progress 50 gives
					// 75 pixels, so stamps land at distances 1, 77, 153 and so on along each path.
					shapeView.setSpacing(progress * 1.5f);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// 25 maps to a scale of 25 / 50 = 0.5, the value SpView starts with, so the label and the
		// drawing agree before any touch.
		this.sizeSeekBar.setProgress(25);
		this.sizeNumbers.setText(String.valueOf(25));
		this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sizeNumbers.setText(String.valueOf(progress));
				// Scale is progress / 50, so progress 50 draws the bitmap at its decoded size and
				// 0 shrinks it to nothing.
				shapeView.setScale(progress / 50.0f);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Index 0 matches SpView's initial heart shape, so only the highlight needs setting here.
		this.updateSelection(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two handled items and becomes false for any other, letting the
		// framework pass those on.
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.marketAppLink)));
			} catch (ActivityNotFoundException e) {
				// When no app handles the store link, the same listing opens through its web
				// address instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.webAppLink)));
			}
		} else if (id == R.id.action_share_this) {
			// Tell a friend
			Intent smsIntent = new Intent(Intent.ACTION_SEND);
			smsIntent.setType("text/plain");
			smsIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			// The share text is a formatted string resource with the package name inserted.
			smsIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_a_friend_sms, AppLinks.packageName));
			startActivity(Intent.createChooser(smsIntent, getString(R.string.tell_a_friend)));
		} else {
			result = false;
		}
		return result;
	}

	public void onSendBtn(View v) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			// saveImage returns null when the output file cannot be opened; a null or empty path
			// ends the send without any dialog.
			String filePath = shapeView.saveImage();
			progressBar.setVisibility(View.GONE);
			if (filePath == null || "".equals(filePath)) {
				return;
			}
			final File file = new File(filePath);
			if (file != null && file.exists()) {
				int layoutId = -1;
				// The listener runs when a share target is tapped, with which carrying that
				// target's ButtonType code; the file is final so the anonymous listener can
				// capture it.
				Dialog dialog = DialogFactory.showDialog(context, 0, context.getString(R.string.send_dialog_title), null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						// The read-permission flag lets the receiving app open the URI built from
						// the saved file.
						shareIntent.putExtra(Intent.EXTRA_STREAM, DialogFactory.getFileUri(BaseActivity.context, file));
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						shareIntent.setType("image/*");
						// Each matched button code records an analytics event and pins the intent
						// to one app's package, so the chooser offers only that app's matching
						// activities.
						if (which == ButtonType.WHATSAPP.code) {
							AppUtils.trackEvent(BaseActivity.context, "appname", "DIY", "whatsapp");
							shareIntent.setPackage(MessengerApp.WHATSAPP.packageName);
						} else if (which == ButtonType.FBMESSENGER.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "fbmessenger");
							shareIntent.setPackage(MessengerApp.FACEBOOK_MESSENGER.packageName);
						} else if (which == ButtonType.INSTAGRAM.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "instagram");
							shareIntent.setPackage(MessengerApp.INSTAGRAM.packageName);
						} else if (which == ButtonType.KAKAOTALK.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "kakaotalk");
							shareIntent.setPackage(MessengerApp.KAKAO.packageName);
						} else if (which == ButtonType.LINE.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "line");
							shareIntent.setPackage(MessengerApp.LINE.packageName);
						} else if (which == ButtonType.FB.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "fb");
							shareIntent.setPackage(MessengerApp.FACEBOOK.packageName);
						} else if (which == ButtonType.SMS.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "sms");
							// Above KitKat the system's default SMS app package is used; older
							// versions fall back to the package held by MessengerApp.MESSANGER.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
								shareIntent.setPackage(Telephony.Sms.getDefaultSmsPackage(BaseActivity.context));
							} else {
								shareIntent.setPackage(MessengerApp.MESSANGER.packageName);
							}
						} else if (which == ButtonType.OTHER.code) {
							AppUtils.trackEvent(BaseActivity.context, "send", "DIY", "other");
						}
						try {
							startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(ShapeActivity.this, "There are no social apps installed.", Toast.LENGTH_SHORT).show();
						}
					}
				}, layoutId);
				// Only a non-null dialog is filled in and shown; the preview is loaded straight
				// from the saved file.
				if (dialog != null) {
					ImageView img = (ImageView) dialog.findViewById(R.id.preview_img);
					img.setImageURI(Uri.fromFile(file));
					// INVISIBLE hides the seventh button while keeping its space, so the remaining
					// buttons keep their positions.
					dialog.findViewById(R.id.common_dialog_seventh_btn_layout).setVisibility(View.INVISIBLE);
					dialog.show();
				}
			}
		} catch (Exception e) {
			// Any exception while saving or building the dialog returns the user to MainActivity
			// and closes this screen.
			this.openMainActivity();
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Start and stop are reported to Google Analytics in pairs; a failure is logged as a
			// custom event so the lifecycle call still completes.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		} catch (Exception e) {
			AppUtils.trackEvent(this, "Exception", "ShapeActivity.onStart().reportActivityStart", e.getMessage());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		} catch (Exception e) {
			AppUtils.trackEvent(this, "Exception", "ShapeActivity.onStop().reportActivityStop", e.getMessage());
		}
	}

}
