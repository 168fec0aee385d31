/*
 * Collects a feedback kind, text, contact number and pictures, and submits them in one request.
 * initView marks the first tag as chosen and attaches the adapter. The add button starts a system
 * content picker, and onActivityResult appends the returned Uri to pictures, a list the activity
 * and PictureAdapter share. Commit checks that the text is not blank, shows a loading dialog and
 * calls submit, which Base64-encodes the pictures on the calling thread before the request starts;
 * both callbacks dismiss the dialog.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.core.request.EvaApi;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.widget.GridViewForScrollView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback: a kind (one of three tags), the text, an optional phone number and up to four
 * pictures, sent through the same submission call as the survey.
 */
public class FeedBackActivity extends BaseActivity {
    private static final int PICK_PICTURE = 1001;
    private static final int MAX_PICTURES = 4;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.first_tag)
    TextView firstTag;
    @BindView(R.id.second_tag)
    TextView secondTag;
    @BindView(R.id.third_tag)
    TextView thirdTag;
    @BindView(R.id.m_feedback_et)
    EditText mFeedbackEt;
    @BindView(R.id.m_mobile_et)
    EditText mMobileEt;
    @BindView(R.id.m_pic_gv)
    GridViewForScrollView mPicGv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_commit_tv)
    TextView mCommitTv;

    /**
     * The tag whose text is sent as the feedback kind; it is not null after initView, since
     * selectTag(firstTag) runs there.
     */
    TextView selectedTag;
    /**
     * Content Uris from the picker, in the order added; picking the same picture twice keeps both
     * entries.
     */
    final List<Uri> pictures = new ArrayList<>();
    PictureAdapter pictureAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("意见反馈");
        selectTag(firstTag);
        pictureAdapter = new PictureAdapter();
        mPicGv.setAdapter(pictureAdapter);
    }

    @OnClick({R.id.m_back_iv, R.id.first_tag, R.id.second_tag, R.id.third_tag, R.id.m_pic_iv, R.id.m_commit_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.first_tag:
            case R.id.second_tag:
            case R.id.third_tag:
                selectTag((TextView) view);
                break;
            case R.id.m_pic_iv:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PICTURE);
                break;
            case R.id.m_commit_tv:
                // Trimmed, so text made only of spaces counts as empty and no request is sent.
                String content = mFeedbackEt.getText().toString().trim();
                if (AppUtils.isEmpty(content)) {
                    ToastHelper.showToast(this, "请输入反馈内容!");
                    return;
                }
                showLoading("提交中...");
                submit(content);
                break;
        }
    }

    private void selectTag(TextView tag) {
        // Restyles all three tags on every call, so exactly one shows the theme background and
        // white text.
        for (TextView t : new TextView[]{firstTag, secondTag, thirdTag}) {
            t.setBackgroundResource(t == tag ? R.drawable.rect_theme_5 : R.drawable.rect_gray_5);
            t.setTextColor(getResources().getColor(t == tag ? R.color.white : R.color.third_txt));
        }
        selectedTag = tag;
    }

    private void submit(String content) {
        new EvaApi(this).submit("意见反馈", selectedTag.getText().toString(), content,
                mMobileEt.getText().toString().trim(), encodePictures(), new ConfirmListener() {
                    @Override
                    public void onSuccess(String message) {
                        dismissLoading();
                        ToastHelper.showToast(FeedBackActivity.this, "反馈已提交，感谢您的支持!");
                        // The page closes only on success; on failure the text and pictures stay
                        // for another try.
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissLoading();
                        ToastHelper.showToast(FeedBackActivity.this, AppUtils.isEmpty(msg) ? "反馈提交失败!" : msg);
                    }
                });
    }

    /** The pictures as JPEG in Base64, scaled to at most 800 pixels a side, joined by "|". */
    private String encodePictures() {
        StringBuilder sb = new StringBuilder();
        for (Uri uri : pictures) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size, without allocating pixels.
                options.inJustDecodeBounds = true;
                InputStream in = getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                options.inSampleSize = 1;
                // Doubles the sample size until the longer side fits 800. For 3000x2000: 3000/1
                // and 3000/2=1500 exceed 800, 3000/4=750 does not, so sampling is 4 and the bitmap
                // comes out about 750x500. An unreadable image leaves outWidth at -1 and sampling
                // at 1.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                in = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                // A picture that cannot be decoded is skipped, so the joined string can hold fewer
                // entries than pictures.
                if (bitmap == null) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                // The separator goes only between entries, so one picture gives no '|' and no
                // pictures give an empty string.
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // A failure here only drops this one picture; the rest are still encoded.
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, adds nothing.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pictures.add(data.getData());
            pictureAdapter.notifyDataSetChanged();
            // The add button hides once four pictures are chosen; a removal in the adapter shows
            // it again.
            mPicIv.setVisibility(pictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
        }
    }

    /** The chosen pictures; tapping one removes it. */
    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(FeedBackActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(72)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Glide.with(FeedBackActivity.this).load(pictures.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position bound here; notifyDataSetChanged then rebinds the
                    // remaining views with their new positions.
                    pictures.remove(position);
                    notifyDataSetChanged();
                    // After any removal there are fewer than four pictures, so the add button can
                    // always be shown.
                    mPicIv.setVisibility(View.VISIBLE);
                }
            });
            return imageView;
        }
    }
}
