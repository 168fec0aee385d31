/*
 * Lets the user pick a reading for each polyphonic Chinese character in text passed in the "input"
 * extra. initView shows the text and starts recognition. buildSpans runs on a pool thread and
 * marks existing [char=pinyin] annotations and bare polyphones with red clickable PinyinSpans,
 * then posts showSpannedText. Clicking a span opens a PronunciationDialog, and choosing a reading
 * writes an annotation into the text and runs recognition again on the new string. Confirm stores
 * the annotated text under "cache" and posts a refresh event before finishing.
 */
package com.welnoria.jmggly.ui.tts;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.bl.common.CachedThreadPool;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.PronunciationDialog;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.text.pinyin.core.PinyinHelper;
import common.util.common.PreferenceUtils;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PolyphonicActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_tv)
    TextView mInputTv;

    /**
     * Rebuilt on every recognition pass. PinyinSpan callbacks edit it, and its string then becomes
     * the new inputText.
     */
    SpannableStringBuilder spannableText;
    /**
     * Current text including any annotations. It is what each pass scans and what confirm saves.
     */
    String inputText;

    // Start positions that already carry a clickable span
    HashMap<Integer, Boolean> spanPositions = new HashMap<>();

    private void showSpannedText() {
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; dismissLoading runs
        // on every pass, whatever the text length.
        mInputTv.setMovementMethod(LinkMovementMethod.getInstance());
        mInputTv.setText(spannableText);
        dismissLoading();
    }

    private void recognizePolyphones() {
        // Only texts longer than 1500 characters show the loading message, but recognition runs on
        // the pool for any length.
        if (inputText.length() > 1500) {
            showLoading("多音字识别中...");
        }
        CachedThreadPool.getInstance().execute(() -> buildSpans());
    }

    private void buildSpans() {
        // A [char=pinyin] annotation made earlier, e.g. "[行=hang2]"
        Matcher matcher = Pattern.compile("\\[.=[a-z:]+[0-9]\\]").matcher(inputText);
        spannableText = new SpannableStringBuilder(inputText);
        spannableText.clearSpans();
        while (matcher.find()) {
            String polyphone = matcher.group();
            int start = matcher.start();
            ForegroundColorSpan highlightSpan =
                    new ForegroundColorSpan(Color.parseColor("#FF3661"));
            // The third argument is the match length. onSelected replaces start to
            // start+length.
            PinyinSpan clickableSpan = new PinyinSpan(polyphone, start, polyphone.length());
            // Records the '[' position so the second loop skips the character right after it: for
            // "[行=hang2]" at 0, the 行 at index 1 is not spanned again.
            spanPositions.put(start, true);
            spannableText.setSpan(clickableSpan, start, start + polyphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(highlightSpan, start, start + polyphone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Single polyphonic characters not directly following an already spanned match
        for (int i = 0; i < inputText.length(); i++) {
            char polyphone = inputText.charAt(i);
            if (PinyinHelper.isPolyphone(polyphone)) {
                // A null entry means no span starts at i-1. At i = 0 the key is -1, which is never
                // stored, so the first character is always eligible. Two adjacent bare polyphones
                // such as "行行" get a span only at index 0.
                if (spanPositions.get(i - 1) == null || spanPositions.get(i - 1).equals(false)) {
                    ForegroundColorSpan highlightSpan =
                            new ForegroundColorSpan(Color.parseColor("#FF3661"));
                    // A length of 0 marks a single-character span, and onSelected then replaces
                    // exactly one character.
                    PinyinSpan clickableSpan = new PinyinSpan(String.valueOf(inputText.charAt(i)), i, 0);
                    spanPositions.put(i, true);
                    spannableText.setSpan(clickableSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(highlightSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The TextView is updated only through post, not directly from the pool thread that built
        // the spans.
        post(() -> {
            showSpannedText();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_polyphonic;
    }

    @Override
    protected void initView() {
        applyTitleBar(findViewById(R.id.m_root_ll));
        mTitleTv.setText("纠正发音");
        // The text arrives in the "input" extra and is shown plain until the spans are ready.
        inputText = getIntent().getStringExtra("input");
        mInputTv.setText(inputText);
        recognizePolyphones();
    }

    @OnClick({R.id.m_back_iv, R.id.m_confirm_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_confirm_tv:
                // The annotated text, brackets included, is stored under the "cache" preference
                // before the "refresh" event is posted with tag "muiltInput".
                PreferenceUtils.put(this, "cache", inputText);
                RxBus.get()
                        .post("refresh", new RefreshEvent<>("muiltInput"));
                finish();
                break;
        }
    }

    /**
     * start is the index in the text. length is the match length, or 0 for a single character.
     */
    public class PinyinSpan extends ClickableSpan {
        /**
         * The clicked text, either a whole annotation such as "[行=hang2]" or one character.
         */
        String text;
        int start;
        int length;

        public PinyinSpan(String text, int start, int length) {
            this.text = text;
            this.start = start;
            this.length = length;
        }

        @Override
        public void onClick(View view) {
            // For a multi-character match the character sits at index 1
            char capturedChar;
            // For "[行=hang2]", charAt(1) is 行; a single-character span uses charAt(0).
            if (text.length() > 1) {
                capturedChar = text.charAt(1);
            } else {
                capturedChar = text.charAt(0);
            }
            String[] pinyins =
                    PinyinHelper.toHanyuPinyinStringArray(capturedChar, HanyuPinyinToneType.WITH_TONE_NUMBER);
            // Neutral tone is written as 0 instead of 5
            for (int i = 0; i < pinyins.length; i++) {
                // For example "de5" becomes "de0"; entries ending in other digits are left as they
                // are.
                if (pinyins[i].endsWith("5")) {
                    pinyins[i] = pinyins[i].replace("5", "0");
                }
            }
            PronunciationDialog pronunciationDialog = new PronunciationDialog(PolyphonicActivity.this);
            // The index later passed to onSelected picks an entry of this same array.
            pronunciationDialog.setPinyins(pinyins);
            pronunciationDialog.setOnClickListener(new DialogClickListener() {
                @Override
                public void onSelected(int index) {
                    // Replace the clicked text with a [char=pinyin] annotation and recognize again
                    if (length > 0) {
                        // Choosing "xing2" for "[行=hang2]" at 0 replaces indices 0 to 8 with
                        // "[行=xing2]". A bare 行 at 5 replaces only index 5, so the text grows by
                        // the annotation length minus one.
                        spannableText.replace(start, start + length, "[" + capturedChar + "=" + pinyins[index] + "]");
                    } else {
                        spannableText.replace(start, start + 1, "[" + capturedChar + "=" + pinyins[index] + "]");
                    }
                    inputText = spannableText.toString();
                    spannableText.clearSpans();
                    // Positions shift after the replace, so the map is emptied before the next
                    // pass fills it again.
                    spanPositions.clear();
                    recognizePolyphones();
                }
            });
            pronunciationDialog.show();
        }
    }
}
