/*
 * Full-screen image viewer that shows a swipeable pager of pictures, with captions and a page
 * counter chosen by the integer "from" Intent extra. initPic reads that value and runs one loader,
 * which reads an "images" extra of a type specific to that mode, sets the pager adapter and start
 * page, and fills mTotalPicCount. registerEvents then adds the page-change listener for the same
 * value, so the two switches must stay in step; values with no case in either switch, such as
 * FROM_INTENTION or 0, leave the pager without an adapter. Grouped modes flatten several picture
 * groups into one list and map each flat page back to its group to show that group's dimensions
 * and text. Every page closes the screen on tap and offers to save its image on long press: showP
 * checks storage permissions, and savePic downloads the URL into the image cache directory.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImage.Pic;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UploadCommonImageResult;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.ViewPagerKz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class HousePicDetailActivity extends BaseActivity {
	/**
	 * Values of the "from" extra. initPic uses them to pick a loader and registerEvents uses them
	 * to pick a page listener.
	 */
	public static final int FROM_HOUSE_DETAIL = 1;
	public static final int FROM_ADD_HOUSE = 2;
	public static final int FROM_MODIFY_HOUSE = 3;
	public static final int FROM_SURVEY_TRACK = 4;
	public static final int FROM_INTENTION = 5;
	public static final int FROM_SURVEY_TRACK_DETAIL = 6;
	public static final int FROM_SURVEY_TABLE_IMAGE = 7;
	public static final int FROM_SURVEY_TRACK_DETAIL_IMAGE = 8;
	public static final int FROM_INTRUST_IMAGE = 9;
	public static final int FROM_BARGAIN_IMAGE = 10;
	public static final int FROM_LOG = 11;
	public static final int FROM_LOOKAT_DETAIL = 12;
	public static final int FROM_NEW_HOUSE_TRACK = 15;
	public static final int FROM_TRACK_DETAIL = 16;

	/**
	 * Shows "page/total". In FROM_NEW_HOUSE_TRACK it is hidden and the same text goes to the title
	 * bar instead.
	 */
	@ViewInject(R.id.txt_page_num)
	TextView mPageNumTxt;

	@ViewInject(R.id.vp_pic)
	ViewPagerKz mPicViewPager;

	/**
	 * Dimension line for the current group. It is hidden when the group title is "户型图" and in the
	 * flat-list modes.
	 */
	@ViewInject(R.id.txt_size)
	TextView mSizeTxt;

	@ViewInject(R.id.txt_summary)
	TextView mSummaryTxt;

	/**
	 * Group title, filled only in FROM_HOUSE_DETAIL.
	 */
	@ViewInject(R.id.type)
	TextView type;

	@ViewInject(R.id.layout_title)
	View mTitleView;

	@ViewInject(R.id.save)
	TextView mSaveTxt;

	@ViewInject(R.id.framelayout)
	FrameLayout framelayout;

	/**
	 * Denominator of the page counter. houseDetailPic and trackDetailPic add to it with +=, so
	 * they rely on it starting at 0 and on each loader running only once.
	 */
	private int mTotalPicCount = 0;

	/**
	 * Must be built before any adapter instantiates a page, because every page passes it to
	 * ImageLoader.
	 */
	private DisplayImageOptions mImageOptions;

	/**
	 * Groups in their original order. Only the two grouped loaders set it, and only their page
	 * listeners read it.
	 */
	private List<SourceImage> mSourceDetailImages;

	private int mFrom;
	/**
	 * Request code sent by showP and matched in onRequestPermissionsResult.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_pic_detail);
	}

	@Override
	public void init() {
		super.init();
		// Loading, empty and failed images all show the placeholder, and results are cached in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_placeholder)
				.showImageForEmptyUri(R.mipmap.icon_placeholder)
				.showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Runs after mImageOptions is set, because setAdapter can instantiate pages that read it.
		initPic();
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		// mFrom is set by initPic. If this ran before init, mFrom would still be 0 and no listener
		// would be added.
		switch (mFrom) {
		case FROM_HOUSE_DETAIL:
			mPicViewPager
					.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Stays 0 if no group contains the page.
							int titleIndex = 0;

							// map the flat pager position to its group and the index inside that group
							for (int i = 0; i < mSourceDetailImages.size(); i++) {
								SourceImage s = mSourceDetailImages.get(i);

								// Empty groups are skipped without using up any position, matching
								// houseDetailPic, which adds no pictures for them.
								if (s.pics == null || s.pics.size() == 0) {
									continue;
								}

								// Example: with group sizes 3, 0, 2, page 4 is not below 3, so
								// position becomes 1. The empty group is skipped, and 1 < 2 gives
								// titleIndex 2 and the counter "2/2".
								if (position < s.pics.size()) {
									titleIndex = i;
									break;
								}

								position = position - s.pics.size();
							}

							SourceImage sourceImage = mSourceDetailImages
									.get(titleIndex);

							LogUtil.i("tester", "po=" + position + " tt="
									+ titleIndex);
							// Floor-plan groups have no dimensions, so the size line is hidden.
							if ("户型图".equals(sourceImage.title)) {
								mSizeTxt.setVisibility(View.GONE);
							} else {
								mSizeTxt.setVisibility(View.VISIBLE);
								// Each missing dimension shows "未知". A present one is followed by
								// "米".
								String size = "长: "
										+ (TextUtils.isEmpty(sourceImage.length) ? "未知"
												: sourceImage.length + "米")
										+ "   宽: "
										+ (TextUtils.isEmpty(sourceImage.width) ? "未知"
												: sourceImage.width + "米")
										+ "   高: "
										+ (TextUtils.isEmpty(sourceImage.height) ? "未知"
												: sourceImage.height + "米");
								mSizeTxt.setText(size);
							}

							mSummaryTxt.setText(sourceImage.summary);

							// In this mode the counter is relative to the group, not to all
							// pictures.
							if (sourceImage.pics != null
									&& sourceImage.pics.size() > 0) {
								mPageNumTxt.setText((position + 1) + "/"
										+ sourceImage.pics.size());
								type.setText(sourceImage.title);
							}
						}
					});
			break;
		case FROM_ADD_HOUSE:
		case FROM_MODIFY_HOUSE:
		case FROM_SURVEY_TRACK:
		case FROM_SURVEY_TRACK_DETAIL:
		case FROM_SURVEY_TABLE_IMAGE:
		case FROM_SURVEY_TRACK_DETAIL_IMAGE:
		case FROM_INTRUST_IMAGE:
		case FROM_BARGAIN_IMAGE:
		case FROM_LOG:
		case FROM_LOOKAT_DETAIL:
			// Flat-list modes: the page index is already the overall index, so the counter uses
			// mTotalPicCount directly.
			mPicViewPager
					.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							mPageNumTxt.setText((position + 1) + "/"
									+ mTotalPicCount);
						}
					});
			break;
		// The counter goes to the title bar, and the page is kept in currentPosition so the delete
		// button knows which picture to remove.
		case FROM_NEW_HOUSE_TRACK:
			mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					setTitleText((position + 1) + "/" + mTotalPicCount);
					currentPosition = position;
				}
			});
			// The message view acts as a delete button, shown with the trash icon by
			// initNewHouseTrackImage.
			message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerAdapter adapter = mPicViewPager.getAdapter();
					List<UploadCommonImageResult.Image> dataSource =
							((BasePagerAdapter<UploadCommonImageResult.Image>) adapter).getDataSource();
					// The item is removed from the adapter's own list, so the pager and the
					// returned result see the same data. Example: 3 images, currentPosition 1 is
					// removed, and the title becomes "2/2" for the image that moved into index 1.
					dataSource.remove(currentPosition);
					// The result is set after every deletion, so the caller receives the current
					// list however the screen is closed later.
					setResult(1, new Intent().putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>)dataSource));
					mTotalPicCount = dataSource.size();
					// Deleting the last picture closes the viewer.
					if (dataSource.isEmpty()) {
						finish();
					} else {
						// getItemPosition returns POSITION_NONE, so this call rebuilds every page
						// instead of keeping stale views.
						mPicViewPager.getAdapter().notifyDataSetChanged();
						setTitleText((currentPosition + 1) + "/" + mTotalPicCount);
					}
				}
			});
			break;
		case FROM_TRACK_DETAIL:
			mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					int count = 0;
					int index = 0;
					// count is the running total of pictures up to and including group i. Example:
					// sizes 3, 2. Page 2 gives count 3 > 2, so index 0. Page 3 gives count 3, not
					// > 3, so the next non-empty group, index 1, is matched with count 5.
					for (int i = 0; i < mSourceDetailImages.size(); i++) {
						SourceImage s = mSourceDetailImages.get(i);

						if (s.pics == null || s.pics.size() == 0) {
							continue;
						}
						// count only grows for non-empty groups, matching how trackDetailPic
						// flattens them.
						count += s.pics.size();

						if (count > position) {
							index = i;
							break;
						}
					}
					LogUtil.i("tester", "index=" + index);
					SourceImage sourceImage = mSourceDetailImages.get(index);
					if ("户型图".equals(sourceImage.title)) {
						mSizeTxt.setVisibility(View.GONE);
					} else {
						mSizeTxt.setVisibility(View.VISIBLE);
						String size = "长: "
								+ (TextUtils.isEmpty(sourceImage.length) ? "未知"
								: sourceImage.length + "米")
								+ "   宽: "
								+ (TextUtils.isEmpty(sourceImage.width) ? "未知"
								: sourceImage.width + "米")
								+ "   高: "
								+ (TextUtils.isEmpty(sourceImage.height) ? "未知"
								: sourceImage.height + "米");
						mSizeTxt.setText(size);
					}

					// This mode shows the group title, not the summary, in the summary line.
					mSummaryTxt.setText(sourceImage.title);
					LogUtil.i("tester", "position=" + position);
					// Unlike FROM_HOUSE_DETAIL, the counter here is overall: page 3 of sizes 3 and
					// 2 shows "4/5".
					mPageNumTxt.setText((position + 1) + "/" + mTotalPicCount);
				}
			});
			break;
		default:
			break;
		}
	}


	/**
	 * Current page for the delete button. It is set from the "position" extra and updated by the
	 * page listener.
	 */
	private int currentPosition;

	private void initPic() {
		// A missing extra gives 0, which matches no case, so nothing is loaded.
		mFrom = getIntent().getIntExtra("from", 0);
		switch (mFrom) {
		case FROM_HOUSE_DETAIL:
			houseDetailPic();
			break;
		case FROM_SURVEY_TRACK:
		case FROM_SURVEY_TRACK_DETAIL:
		case FROM_ADD_HOUSE:
		case FROM_MODIFY_HOUSE:
			housePicList();
			break;
		case FROM_SURVEY_TABLE_IMAGE:
			surveyTableImage();
			break;
		case FROM_SURVEY_TRACK_DETAIL_IMAGE:
			surveyTableImage();
			break;
		case FROM_INTRUST_IMAGE:
			initIntrustImage();
			break;
		// Bargain images arrive as a plain list of URL strings, like the log images, so they share
		// that loader.
		case FROM_BARGAIN_IMAGE:
			initLogImage();
			break;
		case FROM_LOG:
		case FROM_LOOKAT_DETAIL:
			initLogImage();
			break;
		case FROM_NEW_HOUSE_TRACK:
			initNewHouseTrackImage();
			break;
		case FROM_TRACK_DETAIL:
			trackDetailPic();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the deletable image list. Dimensions, summary and the in-pager counter are hidden, and
	 * the title bar carries the counter.
	 */
	private void initNewHouseTrackImage() {
		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
		mTitleView.setVisibility(View.VISIBLE);
		message.setVisibility(View.VISIBLE);
		message.setImageResource(R.mipmap.trash_basket);
		mSizeTxt.setVisibility(View.GONE);
		mSummaryTxt.setVisibility(View.GONE);
		mPageNumTxt.setVisibility(View.GONE);

		List<UploadCommonImageResult.Image> images = getIntent()
				.getParcelableArrayListExtra("images");

		int position = getIntent().getIntExtra("position", 0);
		// Set before the empty check, so currentPosition holds the start index even when no
		// adapter is set.
		currentPosition = position;
		if (images == null || images.isEmpty()) {
			return;
		}
		mPicViewPager.setAdapter(new BasePagerAdapter<UploadCommonImageResult.Image>(
				mContext, images) {

			@Override
			public Object instantiateItem(final ViewGroup container, final int position) {
				View view = getLayoutInflater().inflate(
						R.layout.item_house_picdetail_pager, null);

				PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
				LogUtil.i("tester", "position=" + position);
				// The "!t1000" suffix is added only for display. Saving uses the bare url.
				ImageLoader.getInstance().displayImage(mDataList.get(position).url + "!t1000",
						imageView, mImageOptions);
				// A tap anywhere on the page closes the viewer.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Returning true consumes the long press, so it does not also count as the tap
				// that closes the screen.
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("保存图片");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
										// The URL is kept in a field because, when permission has
										// to be requested first, onRequestPermissionsResult calls
										// savePic later and reads it from there.
										showurl = mDataList.get(position).url;
										showP();
									}
								});
						builder.show();
						return true;
					}
				});
				container.addView(view);

				return view;
			}

			// forces the pager to rebuild pages after an image is removed
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});

		// Called after setAdapter so the pager has items to move to.
		mPicViewPager.setCurrentItem(position);

		mTotalPicCount = images.size();
		setTitleText((position + 1) + "/"
				+ mTotalPicCount);
	}

	/**
	 * URL waiting to be saved. Each positive dialog button sets it, then showP or
	 * onRequestPermissionsResult passes it to savePic.
	 */
	private String showurl;

	/**
	 * Saves at once only when both storage permissions are already granted. Otherwise it asks for
	 * both, and the save continues in onRequestPermissionsResult.
	 */
	public void showP() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {

				savePic(showurl);
		} else {
			ActivityCompat.requestPermissions(this, new String[]
							{Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE},

					BAIDU_READ_PHONE_STATE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i("tester","requestcode="+requestCode);
		switch (requestCode) {


			case BAIDU_READ_PHONE_STATE:

				// grantResults is empty when the request is interrupted. Only the first entry, the
				// write permission, decides whether the save goes ahead.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					LogUtil.i("tester","33333333");
					savePic(showurl);
				} else {
					LogUtil.i("tester","666666=");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by FROM_LOG, FROM_LOOKAT_DETAIL and FROM_BARGAIN_IMAGE. "images" is a String list of
	 * URLs, and the counter is flat over that list.
	 */
	private void initLogImage() {
		mSizeTxt.setVisibility(View.GONE);
		mSummaryTxt.setVisibility(View.GONE);

		List<String> images = getIntent()
				.getStringArrayListExtra("images");

		int position = getIntent().getIntExtra("position", 0);

		if (images == null || images.isEmpty()) {
			return;
		}
		LogUtil.i("tester", "hhhhhhhh");
		mPicViewPager.setAdapter(new BasePagerAdapter<String>(
				mContext, images) {

			@Override
			public Object instantiateItem(final ViewGroup container,
					final int position) {
				View view = getLayoutInflater().inflate(
						R.layout.item_house_picdetail_pager, null);

				PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
				ImageLoader.getInstance().displayImage(mDataList.get(position)+"!t1000",
						imageView, mImageOptions);
				LogUtil.i("tester", "position="+position);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("保存图片");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
										// The list item is already the URL, so it is saved as it
										// is.
										showurl = mDataList.get(position);
										showP();
									}
								});
						builder.show();
						return true;
					}
				});
				container.addView(view);

				return view;
			}
		});

		mPicViewPager.setCurrentItem(position);

		mTotalPicCount = images.size();

		mPageNumTxt.setText((position + 1) + "/"
				+ mTotalPicCount);
	}

	/**
	 * "images" holds OnlyLink items, and each one's img_url is both shown and saved.
	 */
	private void initIntrustImage() {
		mSizeTxt.setVisibility(View.GONE);
		mSummaryTxt.setVisibility(View.GONE);

		List<OnlyLink> images = getIntent().getParcelableArrayListExtra(
				"images");

		int position = getIntent().getIntExtra("position", 0);

		if (images == null || images.isEmpty()) {
			return;
		}

		mPicViewPager.setAdapter(new BasePagerAdapter<OnlyLink>(mContext,
				images) {

			@Override
			public Object instantiateItem(final ViewGroup container,
					final int position) {
				View view = getLayoutInflater().inflate(
						R.layout.item_house_picdetail_pager, null);

				PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
				ImageLoader.getInstance().displayImage(
						mDataList.get(position).img_url + "!t1000", imageView,
						mImageOptions);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("保存图片");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();

										showurl=""+mDataList.get(position).img_url;
										showP();
									}
								});
						builder.show();
						return true;
					}
				});
				container.addView(view);

				return view;
			}
		});

		mPicViewPager.setCurrentItem(position);

		mTotalPicCount = images.size();

		mPageNumTxt.setText((position + 1) + "/"
				+ mTotalPicCount);
	}

	/**
	 * Inner class, so it uses the activity's inflater, mImageOptions, showurl and finish. Shared
	 * by the three SourceImage loaders: housePicList, houseDetailPic and trackDetailPic.
	 */
	class PicPagerAdapter extends BasePagerAdapter<Pic> {
		PicPagerAdapter(Context context, List<Pic> dataList) {
			super(context, dataList);
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			View view = getLayoutInflater().inflate(
					R.layout.item_house_picdetail_pager, null);

			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			String url;
			if (CommonUtils.isDefaultImage(mDataList.get(position).url)) {
				url = ""+ mDataList.get(position).url;
			} else {
				url = "" + mDataList.get(position).url;
			}

			ImageLoader.getInstance().displayImage(url+"!t1000", imageView, mImageOptions);
			// Unlike the other adapters, the tap listener is on the image view and not on the page
			// view.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i("tester","hhdhf");
					finish();
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("保存图片");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The URL saved has no display suffix, the same as in the
									// other adapters.
									showurl=mDataList.get(position).url;
									showP();
								}
							});
					builder.show();
					return true;
				}
			});
			container.addView(view);

			return view;
		}
	}

	/**
	 * Shows one SourceImage group passed as a single Parcelable. The page counter covers only that
	 * group.
	 */
	private void housePicList() {
		SourceImage sourceImage = getIntent().getParcelableExtra("images");

		int position = getIntent().getIntExtra("position", 0);

		if (sourceImage == null) {
			return;
		}
		mPicViewPager.setAdapter(new PicPagerAdapter(mContext,
				sourceImage.pics));

		mPicViewPager.setCurrentItem(position);

		if ("户型图".equals(sourceImage.title)) {
			mSizeTxt.setVisibility(View.GONE);
		} else {
			mSizeTxt.setVisibility(View.VISIBLE);
			String size = "长: "
					+ (TextUtils.isEmpty(sourceImage.length) ? "未知"
							: sourceImage.length + "米")
					+ "   宽: "
					+ (TextUtils.isEmpty(sourceImage.width) ? "未知"
							: sourceImage.width + "米")
					+ "   高: "
					+ (TextUtils.isEmpty(sourceImage.height) ? "未知"
							: sourceImage.height + "米");
			mSizeTxt.setText(size);
		}

		mSummaryTxt.setText(sourceImage.summary);

		// The counter is only set when the group has a list, so mTotalPicCount stays 0 otherwise.
		if (sourceImage.pics != null) {
			mTotalPicCount = sourceImage.pics.size();
			mPageNumTxt.setText((position + 1) + "/"
					+ mTotalPicCount);
		}
	}

	/**
	 * Shows every group in one pager, starting at the first picture of the group chosen by
	 * "title_index". The header starts out with that group's dimensions, summary and "1/size"
	 * counter.
	 */
	private void houseDetailPic() {

		List<SourceImage> images = getIntent()
				.getParcelableArrayListExtra("images");
		final int titleIndex = getIntent().getIntExtra("title_index", 0);

		if (images == null || images.size() == 0) {
			return;
		}

		mSourceDetailImages = images;

		SourceImage sourceImage = images.get(titleIndex);

		if ("户型图".equals(sourceImage.title)) {
			mSizeTxt.setVisibility(View.GONE);
		} else {
			mSizeTxt.setVisibility(View.VISIBLE);
			String size = "长: "
					+ (TextUtils.isEmpty(sourceImage.length) ? "未知"
							: sourceImage.length + "米")
					+ "   宽: "
					+ (TextUtils.isEmpty(sourceImage.width) ? "未知"
							: sourceImage.width + "米")
					+ "   高: "
					+ (TextUtils.isEmpty(sourceImage.height) ? "未知"
							: sourceImage.height + "米");
			mSizeTxt.setText(size);
		}

		mSummaryTxt.setText(sourceImage.summary);
		type.setText(sourceImage.title);

		if (sourceImage.pics != null) {

			if (sourceImage.pics.size() > 0) {
				mPageNumTxt.setText("1/" + sourceImage.pics.size());
				type.setText(sourceImage.title);
			}
		}

		List<Pic> pics = new ArrayList<>();

		int position = 0;

		// flatten all groups; the pager starts at the first picture of the selected group
		for (int i = 0; i < images.size(); i++) {
			SourceImage s = images.get(i);

			if (s.pics == null || s.pics.size() == 0) {
				continue;
			}

			// Only groups before the chosen one move the start page forward.
			if (i < titleIndex) {
				position += s.pics.size();
			}

			mTotalPicCount += s.pics.size();
			pics.addAll(s.pics);
		}

		// The adapter is set only after the flat list is complete, so the pager sees every
		// picture.
		mPicViewPager.setAdapter(new PicPagerAdapter(mContext, pics));

		mPicViewPager.setCurrentItem(position);
	}

	/**
	 * Same flattening as houseDetailPic, but the counter is overall: with sizes 3, 0, 2 and
	 * titleIndex 2 it starts at "4/5". The summary line shows the chosen group's title.
	 */
	private void trackDetailPic() {
		List<SourceImage> images = getIntent()
				.getParcelableArrayListExtra("images");

		final int titleIndex = getIntent().getIntExtra("title_index", 0);

		if (images == null || images.size() == 0) {
			return;
		}

		mSourceDetailImages = images;

		SourceImage sourceImage = images.get(titleIndex);

		if ("户型图".equals(sourceImage.title)) {
			mSizeTxt.setVisibility(View.GONE);
		} else {
			mSizeTxt.setVisibility(View.VISIBLE);
			String size = "长: "
					+ (TextUtils.isEmpty(sourceImage.length) ? "未知"
					: sourceImage.length + "米")
					+ "   宽: "
					+ (TextUtils.isEmpty(sourceImage.width) ? "未知"
					: sourceImage.width + "米")
					+ "   高: "
					+ (TextUtils.isEmpty(sourceImage.height) ? "未知"
					: sourceImage.height + "米");
			mSizeTxt.setText(size);
		}

		mSummaryTxt.setText(sourceImage.title);

		List<Pic> pics = new ArrayList<>();

		int position = 0;

		for (int i = 0; i < images.size(); i++) {
			SourceImage s = images.get(i);

			if (s.pics == null || s.pics.size() == 0) {
				continue;
			}

			if (i < titleIndex) {
				position += s.pics.size();
			}

			mTotalPicCount += s.pics.size();
			pics.addAll(s.pics);
		}
		mPageNumTxt.setText((position + 1) + "/"
				+ mTotalPicCount);
		LogUtil.i("tester", "size=" + pics.size() + "url=" + pics.get(0).url);
		mPicViewPager.setAdapter(new PicPagerAdapter(mContext, pics));

		mPicViewPager.setCurrentItem(position);
	}

	/**
	 * Used for both survey image modes. It shows a flat SurveyTableImage list starting at
	 * "position".
	 */
	private void surveyTableImage() {
		mSizeTxt.setVisibility(View.GONE);
		mSummaryTxt.setVisibility(View.GONE);

		List<SurveyTableImage> images = getIntent().getParcelableArrayListExtra(
				"images");

		int position = getIntent().getIntExtra("position", 0);

		if (images == null || images.isEmpty()) {
			return;
		}

		mPicViewPager.setAdapter(new BasePagerAdapter<SurveyTableImage>(
				mContext, images) {

			@Override
			public Object instantiateItem(final ViewGroup container,
					final int position) {
				View view = getLayoutInflater().inflate(
						R.layout.item_house_picdetail_pager, null);

				PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
				ImageLoader.getInstance().displayImage(
						mDataList.get(position).url + "!t1000", imageView,
						mImageOptions);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("保存图片");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
										showurl=mDataList.get(position).url;
										showP();
									}
								});
						builder.show();
						return true;
					}
				});
				container.addView(view);

				return view;
			}
		});

		mPicViewPager.setCurrentItem(position);

		mTotalPicCount = images.size();

		mPageNumTxt.setText((position + 1) + "/"
				+ mTotalPicCount);
	}

	/**
	 * Returns without any message if external storage is not mounted, the URL is empty, or there
	 * is no network.
	 */
	private void savePic(String avatarUrl) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		if (TextUtils.isEmpty(avatarUrl)) {
			return;
		}
		if (!OkHttpUtil.checkNet(mContext)) {
			return;
		}

		final String avatarFileDir = CommonParameter.BASE_IMAGE_CACHE;
		// The file name comes from the current time in milliseconds, so each save writes a new
		// file in the image cache directory.
		final String avatarFileName = System.currentTimeMillis() + ".jpg";
		// The download runs asynchronously, and FileCallBack writes the body to the directory and
		// name given above.
		OkHttpUtils
				.get()
				.url(avatarUrl)
				.build()
				.execute(new FileCallBack(avatarFileDir, avatarFileName) {
					@Override
					public void onError(Call call, Exception e, int id) {
						AlertToast("保存失败，请稍后再试");
					}

					@Override
					public void onResponse(File response, int id) {
						// The media-scan broadcast makes the saved file appear in gallery apps.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://"
												+ response.getAbsolutePath())));

						// Two toasts follow: the saved file path, then the success message.
						AlertToast("file://" + response.getAbsolutePath());
						AlertToast("保存成功");
					}
				});
	}
}
