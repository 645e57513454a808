/*
 * Account page that shows the stored login name and logo, with rows that open the name and
 * password pages or replace the logo. Its static helpers form the picture-upload flow shared with
 * CertificationActivity. choosePicture starts the camera or the gallery, getPicture turns the
 * returned result into a file, and uploadPicture posts that file. Both this page and
 * CertificationActivity call the three in that order, with getPicture called from their own
 * onActivityResult.
 */
package com.example.yimicompany.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yimicompany.BaseActivity;
import com.example.yimicompany.R;
import com.example.yimicompany.config.YimiUrl;
import com.example.yimicompany.https.Network;
import com.example.yimicompany.utils.BitmapUtils;
import com.example.yimicompany.utils.SpfsUtil;
import com.example.yimicompany.utils.TitleManager;
import com.example.yimicompany.utils.Tools;
import com.example.yimicompany.view.ActionSheetDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 账户信息：logo、登录名、修改密码
 */
public class UserinfoActivity extends BaseActivity implements View.OnClickListener {

	/** 拍照 */
	public static final int TAKE_PHOTO = 1;
	/** 相册 */
	public static final int PICK_PHOTO = 2;

	private RelativeLayout rL_icon, rL_username, rL_pwd;
	private SimpleDraweeView iv_user_icon;
	private TextView tv_userName;

	public static void actionStart(BaseActivity context) {
		Intent intent = new Intent(context, UserinfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		initView();
	}

	private void initView() {
		titleManager = new TitleManager(self);
		titleManager.showOneTitle().setTitleText("账户信息").showOneBack(true);

		rL_icon = (RelativeLayout) findViewById(R.id.rL_icon);
		rL_username = (RelativeLayout) findViewById(R.id.rL_username);
		rL_pwd = (RelativeLayout) findViewById(R.id.rL_pwd);
		iv_user_icon = (SimpleDraweeView) findViewById(R.id.iv_user_icon);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		rL_icon.setOnClickListener(this);
		rL_username.setOnClickListener(this);
		rL_pwd.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录名和logo在修改后回到此页时重新显示
		tv_userName.setText(SpfsUtil.getUserName());
		loadImgesFresco(SpfsUtil.getUserLogo(), iv_user_icon, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rL_icon:
			choosePicture(self);
			break;
		case R.id.rL_username:
			UpdateUsernameActivity.actionStart(self);
			break;
		case R.id.rL_pwd:
			UpdatePasswordActivity.actionStart(self);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = getPicture(self, requestCode, resultCode, data);
		// Null covers a cancelled picker, an unknown request code and a failed copy; in each case
		// the logo stays as it is.
		if (file == null) {
			return;
		}
		uploadPicture(self, YimiUrl.upload_logo, file, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				if (code == 200) {
					// 与我的页面一样，保存CDN全路径
					String logo = YimiUrl.CDN_URL + Tools.getJStr(jsonObject, "data");
					// Saved before display, so the next onResume shows the new logo as well.
					SpfsUtil.setUserLogo(logo);
					loadImgesFresco(logo, iv_user_icon, true);
					Tools.showToast(self, "上传成功");
				} else {
					// On any other status the server's codeInfo text is shown, and the stored logo
					// is unchanged.
					Tools.showToast(self, Tools.getJStr(jsonObject, "codeInfo"));
				}
			}
		});
	}

	/**
	 * Asks for the camera or the gallery. The answer comes back to the activity's
	 * onActivityResult with TAKE_PHOTO or PICK_PHOTO; pass it to getPicture.
	 */
	public static void choosePicture(final BaseActivity activity) {
		new ActionSheetDialog(activity).builder()
				.setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 照片写入SD卡上的临时文件
								File file = BitmapUtils.getTempImage();
								// Without a temp file the camera is not started, and a toast shows
								// the sdcarderror string.
								if (file == null) {
									Tools.showToast(activity, activity.getString(R.string.sdcarderror));
									return;
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// With EXTRA_OUTPUT the camera writes the image into that file, so
								// the result Intent need not carry the picture; getPicture reads
								// the file instead.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
								activity.startActivityForResult(intent, TAKE_PHOTO);
							}
						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								activity.startActivityForResult(intent, PICK_PHOTO);
							}
						})
				.show();
	}

	/**
	 * Returns the file of the picture that was taken or picked, or null when nothing was chosen.
	 * A picked picture is copied into the app's cache directory first.
	 */
	public static File getPicture(BaseActivity activity, int requestCode, int resultCode, Intent data) {
		// Checked first, so a cancelled picker yields null whatever its request code.
		if (resultCode != RESULT_OK) {
			return null;
		}
		if (requestCode == TAKE_PHOTO) {
			// The camera case ignores data: the photo is in the file from
			// BitmapUtils.getTempImage, the same call choosePicture used for the camera output.
			return BitmapUtils.getTempImage();
		}
		if (requestCode != PICK_PHOTO || data == null || data.getData() == null) {
			return null;
		}
		// Every pick overwrites the same upload.jpg in the cache directory, so a returned file
		// holds only the latest pick.
		File file = new File(activity.getCacheDir(), "upload.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(data.getData());
			out = new FileOutputStream(file);
			// Copies in chunks of up to 8192 bytes until read returns -1. A 20,000-byte image can
			// take three reads of 8192, 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Any failure while opening or copying, a null stream included, shows a toast and
			// returns null.
			Tools.catchException(e);
			Tools.showToast(activity, "图片读取失败");
			return null;
		} finally {
			// Closes whichever streams were opened; an exception raised while closing is
			// swallowed.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		return file;
	}

	/**
	 * Posts the picture as the multipart field "file" to one of the upload paths of YimiUrl. The
	 * server answers the stored relative path in "data".
	 */
	public static void uploadPicture(BaseActivity activity, String path, File file, Network.NetworkJsonCallback callback) {
		AjaxParams params = new AjaxParams();
		try {
			// AjaxParams.put throws FileNotFoundException when the file is missing; in that case
			// no request is sent and the callback is never called.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			Tools.catchException(e);
			Tools.showToast(activity, "图片读取失败");
			return;
		}
		// The relative path is made absolute through YimiUrl.toAbsolute, and the request goes
		// through the activity's own netControl.
		activity.postJSON(YimiUrl.toAbsolute(path), callback, activity.netControl, params);
	}
}
