/*
 * Drives ShapeActivity under Robolectric: it picks each shape, moves the spacing and size sliders,
 * saves and shares the result through each dialog button, and uses the menu items and the back
 * button. Drawing is observed by handing SpView a Canvas that records every matrix-drawn bitmap as
 * {width, x scale} instead of painting it. Each share is read back from the shadow activity's
 * started-activity queue, then unwrapped from its chooser. A nested ImageDecoder shadow, enabled
 * per test, lets the saved image load, and a separate test checks SpView's sample-size rounding on
 * its own.
 */
package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valratix.common.shape.ShapeActivity;
import com.valratix.common.shape.SpView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ShapeActivityTest extends AppTest {

	@Test
	@Config(shadows = ShadowFileImageDecoder.class)
	public void makeShapeDrawsTunesSendsAndShares() throws Exception {
		launch();
		Intent intent = new Intent().putExtra("src_bp_id", R.drawable.love_1);
		ShapeActivity activity = Robolectric.buildActivity(ShapeActivity.class, intent).setup().get();
		SpView view = (SpView) activity.findViewById(R.id.shapeView);
		int[] shapes = {R.id.shape_menubar_heart_btn, R.id.shape_menubar_star_btn,
				R.id.shape_menubar_star2_btn, R.id.shape_menubar_smile_btn, R.id.shape_menubar_smile2_btn};
		// Shape types follow the button order, 0 to 4, and after each click only the clicked
		// button reports selected.
		for (int shape = 0; shape < 5; shape++) {
			activity.findViewById(shapes[shape]).performClick();
			assertEquals(shape, view.getCurrentShapeType());
			for (int b = 0; b < 5; b++) assertEquals(b == shape, activity.findViewById(shapes[b]).isSelected());
			// the sticker (64 px; the launcher icon is 72) stamped along the outline at half size
			List<float[]> stamps = stamps(view);
			assertTrue(stamps.size() >= 8);
			assertArrayEquals(new float[] {64, 0.5f}, stamps.get(stamps.size() - 1), 0f);
		}
		// The stamp count is taken at the spacing then in effect, so moving the slider to 100 must
		// leave fewer stamps along the same outline.
		int dense = stamps(view).size();
		SeekBar spacing = (SeekBar) activity.findViewById(R.id.dpSeekBar);
		spacing.setProgress(100);
		int sparse = stamps(view).size();
		assertTrue(sparse < dense);
		spacing.setProgress(0); // ignored
		assertEquals(sparse, stamps(view).size());
		// The label still reads 100 because the zero progress left the spacing unchanged.
		assertEquals("100", text(activity, R.id.dpSeekNumbers));
		((SeekBar) activity.findViewById(R.id.sizeSeekBar)).setProgress(50);
		assertEquals("50", text(activity, R.id.sizeSeekNumbers));
		// At size 50 the first stamp is drawn at scale 1, up from the 0.5 seen before.
		assertEquals(1f, stamps(view).get(0)[1], 0f);

		// The fourth dialog button targets the default SMS app, so this package is what targets[3]
		// expects.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
		int[] buttons = {R.id.common_dialog_first_btn_layout, R.id.common_dialog_second_btn_layout,
				R.id.common_dialog_third_btn_layout, R.id.common_dialog_fourth_btn_layout,
				R.id.common_dialog_fifth_btn_layout, R.id.common_dialog_sixth_btn_layout};
		// Each entry is the package expected for the button at the same index; the sixth is null,
		// so its intent names no package and the chooser offers every app.
		String[] targets = {"com.whatsapp", "com.facebook.orca", "com.instagram.android", "com.example.sms",
				"com.facebook.katana", null};
		File png = new File(activity.getCacheDir(), "shape_cus.png");
		for (int i = 0; i < buttons.length; i++) {
			// Deleting first ensures the header and width checks read the file this click wrote,
			// not one left by the previous loop pass.
			png.delete();
			activity.findViewById(R.id.shape_send_btn).performClick();
			byte[] head = new byte[4];
			try (FileInputStream in = new FileInputStream(png)) {
				in.read(head);
			}
			// The first four bytes must be the PNG file signature, read as single-byte characters.
			assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
			assertEquals(480, BitmapFactory.decodeFile(png.getPath()).getWidth());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Only six share targets are offered, so the seventh slot stays hidden but keeps its
			// space.
			assertEquals(View.INVISIBLE, dialog.findViewById(R.id.common_dialog_seventh_btn_layout).getVisibility());
			dialog.findViewById(buttons[i]).performClick();
			Intent send = chosen(activity);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(targets[i], send.getPackage());
			// The shared stream is a FileProvider content URI for the cached file, not a file
			// path.
			assertEquals("content://com.valratix.animatedlovestickers.fileprovider/cache/shape_cus.png",
					send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		}

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().startsWith("market://details?id="));
		shadowOf(activity).clickMenuItem(R.id.action_share_this);
		Intent tell = chosen(activity);
		assertEquals(Intent.ACTION_SEND, tell.getAction());
		assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));

		activity.findViewById(R.id.shape_back_btn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = ShadowFileImageDecoder.class)
	public void thirdShareButtonFollowsLanguage() {
		String[][] cases = {{"ko", "KakaoTalk", "com.kakao.talk"}, {"ja", "Line", "jp.naver.line.android"}};
		for (String[] c : cases) {
			// Switching the locale qualifier before launching makes the activity's resources
			// resolve in that language.
			RuntimeEnvironment.setQualifiers(c[0]);
			launch();
			ShapeActivity activity = Robolectric.buildActivity(ShapeActivity.class).setup().get();
			// Runs pending main-looper work and draws the view before the send button is pressed,
			// as the first test does.
			stamps(activity.findViewById(R.id.shapeView));
			activity.findViewById(R.id.shape_send_btn).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(c[1], ((TextView) dialog.findViewById(R.id.third_btn_txt)).getText().toString());
			dialog.findViewById(R.id.common_dialog_third_btn_layout).performClick();
			assertEquals(c[2], chosen(activity).getPackage());
		}
	}

	@Test
	public void sampleSizeRoundsToPowerOfTwoThenMultipleOfEight() {
		// {side, sample size}: side / 128 before rounding
		int[][] cases = {{128, 1}, {384, 4}, {512, 4}, {1024, 8}, {1152, 16}, {2176, 24}};
		for (int[] c : cases) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = options.outHeight = c[0];
			// The limit 128 * 128 is 16384 pixels, which is where the division by 128 per side
			// comes from.
			assertEquals("side " + c[0], c[1], SpView.calculateSampleSize(options, -1, 128 * 128));
		}
	}

	private static String text(ShapeActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The intent inside the chooser the activity started last. */
	private static Intent chosen(ShapeActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Every share goes through a chooser, so the real intent is its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Draws the view; each stamp is {bitmap width, scale}. */
	private static List<float[]> stamps(View view) {
		// Idling the main looper first lets posted work finish so the draw sees the current shape
		// and settings.
		shadowOf(Looper.getMainLooper()).idle();
		List<float[]> stamps = new ArrayList<>();
		view.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				float[] v = new float[9];
				matrix.getValues(v);
				// Only the matrix overload of drawBitmap is recorded, and MSCALE_X serves as the
				// stamp's scale.
				stamps.add(new float[] {bitmap.getWidth(), v[Matrix.MSCALE_X]});
			}
		});
		return stamps;
	}

	/** Robolectric's legacy ImageDecoder lacks SDK 35's file decoder, which ImageView.setImageURI uses. */
	@Implements(ImageDecoder.class)
	public static class ShadowFileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated,
				ImageDecoder.Source source) {
			// Opens a stream on the descriptor and passes it to the stream-based decoder with an
			// 8192-byte buffer; the length argument is not used.
			return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
		}
	}
}
